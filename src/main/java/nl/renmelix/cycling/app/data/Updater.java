/*
 * Lets listeners subscribe to a refresh signal that carries no data.
 */
package nl.renmelix.cycling.app.data;

public interface Updater {

    void registerListener(UpdateListener listener);

    void unregisterListener(UpdateListener listener);

    public interface UpdateListener {
        void onUpdate();
    }

}
