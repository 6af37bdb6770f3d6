/*
 * Checks DbDataProvider_ against a database filled directly through CyclingDatabase_.save, with no
 * sync involved. getRiders maps a race's participants to the stored riders, and getTeams turns
 * those riders into their stored teams. Both singletons come from the Robolectric application.
 * tearDown clears them so that the next test gets fresh ones.
 */
package nl.renmelix.cycling.app.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nl.renmelix.cycling.app.TestData;
import nl.renmelix.cycling.app.database.CyclingDatabase;
import nl.renmelix.cycling.app.database.CyclingDatabase_;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Team;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbDataProviderTest {

    @After
    public void tearDown() throws Exception {
        // Without this, a later test in the same class loader would reuse this test's database and
        // its saved riders and team.
        TestData.resetSingletons();
    }

    /**
     * Participants without a stored rider are left out; each stored team of the riders comes
     * once, teams not stored are skipped, and a team sharing a rider's id stays apart from it.
     */
    @Test
    public void ridersOfTheParticipantsAndTheirTeams() {
        CyclingDatabase db = CyclingDatabase_.getInstance_(RuntimeEnvironment.getApplication());
        db.save(rider("1", "1"));
        db.save(rider("2", "1"));
        // Rider 3 points at team 7, which is never saved, so getTeams has to skip it rather than
        // return an empty or null team.
        db.save(rider("3", "7"));
        Team team = new Team();
        team.setId("1");
        team.setName("Polderwind Cycling");
        db.save(team);
        Race race = new Race();
        // Participant 9 has no saved rider, so of these four participants only three should remain
        // in the map.
        race.setParticipants(Arrays.asList(participant("1"), participant("2"), participant("3"), participant("9")));

        DataProvider provider = DbDataProvider_.getInstance_(RuntimeEnvironment.getApplication());
        Map<Participant, Rider> riders = provider.getRiders(race);
        List<Team> teams = provider.getTeams(riders.values());

        assertEquals(3, riders.size());
        for (Map.Entry<Participant, Rider> entry : riders.entrySet()) {
            // Each key has to be paired with the rider of its own rider id, not merely with any
            // three riders.
            assertEquals(entry.getKey().getRiderId(), entry.getValue().getId());
        }
        // Riders 1 and 2 share team 1 and team 7 is absent, which leaves exactly one team. Team 1
        // also shares the id "1" with rider 1 and must still come back as the team.
        assertEquals(1, teams.size());
        assertEquals("Polderwind Cycling", teams.get(0).getName());
    }

    private static Rider rider(String id, String teamId) {
        Rider rider = new Rider();
        rider.setId(id);
        rider.setTeamId(teamId);
        return rider;
    }

    private static Participant participant(String riderId) {
        Participant participant = new Participant();
        // Every participant gets the same race id; only the rider id differs between them.
        participant.setRaceId("2000");
        participant.setRiderId(riderId);
        return participant;
    }
}
