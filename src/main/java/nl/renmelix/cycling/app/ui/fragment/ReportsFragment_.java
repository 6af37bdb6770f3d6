/*
 * Prepares the reports screen before the base class's onCreate runs. onCreate reads the race and
 * stage arguments and the data provider, then calls afterInject. onViewCreated triggers
 * onViewChanged to bind the list, the horizontal groups scroll view, the groups layout and the
 * empty view before afterViews. loadRiders runs the base query on a background executor.
 * updateGroups and updateList are posted to the main looper, so the views are touched only on the
 * UI thread.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the race and stage arguments and the data provider, binds the views, loads the riders in
 * the background and posts view work to the main thread. Instances come from builder().
 */
public final class ReportsFragment_ extends ReportsFragment implements HasViews, OnViewChangedListener {

    /**
     * Keys written by the builder and read by injectFragmentArguments_.
     */
    public static final String RACE_ARG = "race";
    public static final String STAGE_ARG = "stage";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler behind updateGroups and updateList.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Routes the registration in init_ to this fragment's notifier, restoring the previous
        // notifier once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null until onCreateView stores the root, which is why view binding waits for
        // onViewCreated.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Base-class view first; fragment_reports is inflated unattached only when that is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_reports, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        dataProvider = DbDataProvider_.getInstance_(getActivity());
        // Runs after the arguments and the provider are set, and before the base onCreate.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through findViewById on contentView_; ids missing from the layout leave their
        // fields null.
        listView = (ProgressListView) hasViews.findViewById(android.R.id.list);
        scrollView = (HorizontalScrollView) hasViews.findViewById(R.id.groups_scroll);
        groupsLayout = (LinearLayout) hasViews.findViewById(R.id.groups);
        emptyView = hasViews.findViewById(android.R.id.empty);
        afterViews();
    }

    /**
     * Missing keys leave race and stage as declared; a null argument bundle changes nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(RACE_ARG)) {
                race = (Race) args_.getSerializable(RACE_ARG);
            }
            if (args_.containsKey(STAGE_ARG)) {
                stage = (Stage) args_.getSerializable(STAGE_ARG);
            }
        }
    }

    @Override
    public void loadRiders() {
        // The riders query runs off the main thread; failures go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ReportsFragment_.super.loadRiders();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateGroups() {
        // Posted because loadRiders and onUpdate run off the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ReportsFragment_.super.updateGroups();
            }
        });
    }

    @Override
    public void updateList() {
        // Queued behind any updateGroups already posted, so if updateGroups is called first, the
        // groups are redrawn before the list.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ReportsFragment_.super.updateList();
            }
        });
    }

    /**
     * Arguments builder; the private constructor means only builder() creates one.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Passes the builder's bundle to a new ReportsFragment_, returned as the base type.
         */
        public ReportsFragment build() {
            ReportsFragment_ fragment_ = new ReportsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentBuilder_ race(Race race) {
            args_.putSerializable(RACE_ARG, race);
            return this;
        }

        /**
         * Stage is stored as a Serializable; if this is never called, no stage key is written.
         */
        public FragmentBuilder_ stage(Stage stage) {
            args_.putSerializable(STAGE_ARG, stage);
            return this;
        }
    }
}
