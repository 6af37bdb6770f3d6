/*
 * Base for fragments that follow one stage: while attached it is registered with Main.get() as a
 * StageUpdater listener, reports the id of its stage, and on each update keeps the new Stage while
 * ignoring the Race passed with it.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import nl.renmelix.cycling.app.Main;
import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.data.StageUpdater;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;

public abstract class BaseStageFragment extends Fragment implements StageUpdater.UpdateListener {

    DataProvider dataProvider;

    Stage stage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain only top-level instances, because the framework throws if a nested fragment asks
        // to be retained.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Main.get().registerListener(this);
    }

    @Override
    public void onDetach() {
        // Unregister before the parent detaches so no stage updates arrive after detachment.
        Main.get().unregisterListener(this);
        super.onDetach();
    }

    @Override
    public String getStageId() {
        // Throws a NullPointerException if stage has not been set yet.
        return stage.getId();
    }

    @Override
    public void onUpdate(Race race, Stage stage) {
        this.stage = stage;
    }
}
