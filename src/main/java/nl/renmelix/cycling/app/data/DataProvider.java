/*
 * Declares the queries the app makes for stored data: sync details, races, a race's stages, a
 * stage by id, a race's riders keyed by participant, and the teams for a set of riders.
 */
package nl.renmelix.cycling.app.data;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import nl.renmelix.cycling.app.data.model.SyncDetails;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.cycling.model.Team;

public interface DataProvider {

    SyncDetails getSyncDetails();

    List<Race> getRaces();

    boolean anyRaces();

    List<Stage> getStages(Race race);

    Stage getStage(String stageId);

    Map<Participant, Rider> getRiders(Race race);

    List<Team> getTeams(Collection<Rider> riders);

}
