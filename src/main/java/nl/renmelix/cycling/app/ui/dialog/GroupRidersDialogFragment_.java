/*
 * Wires GroupRidersDialogFragment into its lifecycle: onCreate reads the race and group arguments
 * and runs afterInject, onCreateView inflates dialog_group_riders unless the superclass returns a
 * view, and onViewCreated binds the list and runs afterViews. loadRiders is moved to a background
 * thread and updateList back to the main looper, so the rider lookup stays off the UI thread while
 * the adapter is only touched on it. Instances should come from builder(), which stores the
 * arguments that injectFragmentArguments_ reads.
 */
package nl.renmelix.cycling.app.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.model.Group;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the race and group arguments and binds the list; the riders are looked up in the
 * background and the list is filled on the main thread. Instances come from builder().
 */
public final class GroupRidersDialogFragment_ extends GroupRidersDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * Shared by FragmentBuilder_ and injectFragmentArguments_.
     */
    public static final String RACE_ARG = "race";
    public static final String GROUP_ARG = "group";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups made before onCreateView give null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; dialog_group_riders is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_group_riders, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs in onCreate, before any view exists, so race and group are set by the time
        // afterViews loads the riders.
        injectFragmentArguments_();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists now, so onViewChanged binds android.R.id.list and calls afterViews,
        // which starts the background load.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(android.R.id.list);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(RACE_ARG)) {
                race = (Race) args_.getSerializable(RACE_ARG);
            }
            if (args_.containsKey(GROUP_ARG)) {
                group = (Group) args_.getSerializable(GROUP_ARG);
            }
        }
    }

    @Override
    public void loadRiders() {
        // getRiders may query the database when the target has not loaded them yet.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The superclass's loadRiders ends by calling updateList, which this class
                    // overrides to post to the main looper.
                    GroupRidersDialogFragment_.super.loadRiders();
                } catch (Throwable e) {
                    // A failure is handed to the process's default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateList(final List<Pair<Participant, Rider>> rows) {
        // The adapter feeds the list view, so its changes are posted to the main thread, because
        // updateList is reached from the background task.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GroupRidersDialogFragment_.super.updateList(rows);
            }
        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call builds a new fragment with the race and group set so far as its arguments.
         */
        public GroupRidersDialogFragment build() {
            GroupRidersDialogFragment_ fragment_ = new GroupRidersDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentBuilder_ race(Race race) {
            args_.putSerializable(RACE_ARG, race);
            return this;
        }

        public FragmentBuilder_ group(Group group) {
            args_.putSerializable(GROUP_ARG, group);
            return this;
        }
    }
}
