/*
 * Lets listeners subscribe to refreshes of one race, named by the id each listener reports.
 */
package nl.renmelix.cycling.app.data;

import nl.renmelix.cycling.model.Race;

public interface RaceUpdater {

    void registerListener(RaceUpdater.UpdateListener listener);

    void unregisterListener(RaceUpdater.UpdateListener listener);

    public interface UpdateListener {
        String getRaceId();

        void onUpdate(Race race);
    }
}
