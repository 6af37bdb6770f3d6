/*
 * Serves as the application object: on start it begins crash reporting, hooks its own activity
 * lifecycle callbacks and sets up the shared image loader. It keeps three listener lists that
 * notifyUpdateListeners refreshes from dataProvider. It also counts resumed activities so the
 * image loader pauses, resumes and stops with them.
 */
package nl.renmelix.cycling.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.data.RaceUpdater;
import nl.renmelix.cycling.app.data.StageUpdater;
import nl.renmelix.cycling.app.data.Updater;
import nl.renmelix.cycling.app.ui.ExceptionHandlers;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.util.ExceptionHandler;

public class Main extends Application implements Application.ActivityLifecycleCallbacks, RaceUpdater, StageUpdater,
        Updater {

    DataProvider dataProvider;

    ExceptionHandler exceptionHandler;

    /**
     * Rises on each activity resume and falls on each pause, so it tracks activities in the
     * foreground; onActivityDestroyed reads it.
     */
    private int activityCount = 0;

    /**
     * The lists are iterated by for-each during notification, so a listener must not register or
     * unregister from inside onUpdate.
     */
    private List<Updater.UpdateListener> updateListeners = new ArrayList<>();
    private List<RaceUpdater.UpdateListener> raceUpdateListeners = new ArrayList<>();
    private List<StageUpdater.UpdateListener> stageUpdateListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Crashlytics.start(this);
        registerActivityLifecycleCallbacks(this);
        ExceptionHandlers.registerListeners(exceptionHandler);
        initImageLoader();
    }

    public static Main get() {
        return Main_.getInstance();
    }

    private void initImageLoader() {
        // LIFO processing starts the most recently queued image requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getDefaultDisplayImageOptionsBuilder().build())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns a fresh builder so callers can alter these defaults: memory and disc caching are on,
     * and the view keeps its old content while a new image loads.
     */
    public static DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(false);
    }

    public void notifyUpdateListeners() {
        // Races are indexed by id once, so each race listener costs a map lookup; a duplicate id
        // keeps the last race, and with races r1 and r2 a listener asking for r3 gets null.
        Map<String, Race> indexedRaces = new HashMap<>();
        for (Race race : dataProvider.getRaces()) {
            indexedRaces.put(race.getId(), race);
        }
        for (Updater.UpdateListener listener : updateListeners) {
            listener.onUpdate();
        }

        for (RaceUpdater.UpdateListener listener : raceUpdateListeners) {
            listener.onUpdate(indexedRaces.get(listener.getRaceId()));
        }

        for (StageUpdater.UpdateListener listener : stageUpdateListeners) {
            // An unknown stage id gives a null stage and so a null race; the listener is still
            // called with both.
            Stage stage = dataProvider.getStage(listener.getStageId());
            Race race = stage == null ? null : indexedRaces.get(stage.getRaceId());
            listener.onUpdate(race, stage);
        }
    }

    @Override
    public void registerListener(Updater.UpdateListener listener) {
        // Membership uses equals, so registering the same listener twice leaves one entry.
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(Updater.UpdateListener listener) {
        updateListeners.remove(listener);
    }

    @Override
    public void registerListener(RaceUpdater.UpdateListener listener) {
        if (!raceUpdateListeners.contains(listener)) {
            raceUpdateListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(RaceUpdater.UpdateListener listener) {
        raceUpdateListeners.remove(listener);
    }

    @Override
    public void registerListener(StageUpdater.UpdateListener listener) {
        if (!stageUpdateListeners.contains(listener)) {
            stageUpdateListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(StageUpdater.UpdateListener listener) {
        stageUpdateListeners.remove(listener);
    }

    // Activity Lifecycle

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ImageLoader.getInstance().resume();
        activityCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ImageLoader.getInstance().pause();
        activityCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Stops the loader once no activity is resumed; a closing last activity has already
        // paused, so the count is 0 when its destroy arrives.
        if (activityCount <= 0) {
            onDestroy();
        }
    }

    private void onDestroy() {
        ImageLoader.getInstance().stop();
    }
}
