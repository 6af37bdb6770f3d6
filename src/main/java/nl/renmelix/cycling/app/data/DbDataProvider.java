/*
 * Answers the DataProvider queries from CyclingDatabase as lookups by id. Races come straight from
 * the database, and stages and teams are fetched by ids taken from a race or from riders. Riders
 * are matched back to their participants.
 */
package nl.renmelix.cycling.app.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nl.renmelix.cycling.app.data.model.SyncDetails;
import nl.renmelix.cycling.app.database.CyclingDatabase;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.cycling.model.Team;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class DbDataProvider implements DataProvider {

    /**
     * Must be set before any query; DbDataProvider_ sets it in init_.
     */
    CyclingDatabase db;

    @Override
    public SyncDetails getSyncDetails() {
        // Sync details are one record kept under the fixed key SyncDetails.ID.
        return db.get(SyncDetails.class, SyncDetails.ID);
    }

    @Override
    public List<Race> getRaces() {
        return db.getAll(Race.class);
    }

    @Override
    public boolean anyRaces() {
        return db.any(Race.class);
    }

    @Override
    public List<Stage> getStages(final Race race) {
        return db.getMany(Stage.class, race.getStageIds());
    }

    @Override
    public Stage getStage(String stageId) {
        return db.get(Stage.class, stageId);
    }

    @Override
    public Map<Participant, Rider> getRiders(Race race) {

        // Keyed by rider id so each loaded rider finds its participant; a rider listed twice keeps
        // the last participant.
        Map<String, Participant> indexedParticipants = new TreeMap<>();
        for (Participant participant : race.getParticipants()) {
            indexedParticipants.put(participant.getRiderId(), participant);
        }

        List<Rider> riders = db.getRiders(indexedParticipants.keySet());

        Map<Participant, Rider> mapped = new HashMap<>();
        // Riders the database does not return are missing from the result, so it can have fewer
        // entries than there are participants.
        for (Rider rider : riders) {
            mapped.put(indexedParticipants.get(rider.getId()), rider);
        }

        return mapped;
    }

    @Override
    public List<Team> getTeams(Collection<Rider> riders) {
        // The HashSet drops repeats: riders on teams A, A and B ask the database for A and B once
        // each, in no fixed order.
        Collection<String> teamIds = new HashSet<>(CollectionUtils.collect(riders, new Transformer() {
            @Override
            public Object transform(Object rider) {
                return ((Rider) rider).getTeamId();
            }
        }));
        return db.getMany(Team.class, new ArrayList<>(teamIds));
    }
}
