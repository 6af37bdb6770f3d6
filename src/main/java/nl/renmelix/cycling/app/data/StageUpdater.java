/*
 * Lets listeners subscribe to refreshes of one stage; each update also passes the stage's race.
 */
package nl.renmelix.cycling.app.data;

import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;

public interface StageUpdater {

    void registerListener(UpdateListener listener);

    void unregisterListener(UpdateListener listener);

    public interface UpdateListener {
        String getStageId();

        void onUpdate(Race race, Stage stage);
    }

}
