/*
 * Prepares the tabbed rankings screen before the base class's onCreate runs. onCreate reads the
 * race and stage arguments and the data provider. onViewCreated triggers onViewChanged, which
 * binds the pager, tab strip, navigation header, spinner and the two empty views before
 * afterViews. loadRankings runs the base loading on a background executor. updateRankings is
 * queued on the main looper, so pages and tabs are only built on the UI thread.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.ui.widget.ConfigurableViewPager;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the race and stage arguments and the data provider, binds the pager, tabs, spinner and
 * empty views, loads riders and teams in the background and builds the pages on the main thread.
 * Instances come from builder(); a stage makes it show that stage's results.
 */
public final class RankingsFragment_ extends RankingsFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by the builder and injectFragmentArguments_.
     */
    public final static String RACE_ARG = "race";
    public final static String STAGE_ARG = "stage";

    /**
     * Root view from onCreateView; findViewById returns null until it is set.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler that updateRankings posts through.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment as a listener on the notifier installed here; the previous
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is kept; fragment_rankings is inflated unattached only if it
        // is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_rankings, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // No afterInject call here; the fields are ready by the time the base onCreate runs.
        dataProvider = DbDataProvider_.getInstance_(getActivity());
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
        // All six views come from contentView_; any one missing from the layout stays null, and
        // afterViews runs only after every assignment.
        pager = ((ConfigurableViewPager) hasViews.findViewById(R.id.pager));
        tabs = ((PagerSlidingTabStrip) hasViews.findViewById(R.id.tabs));
        navigationHeader = hasViews.findViewById(R.id.navigation_header);
        navigationSpinner = ((Spinner) hasViews.findViewById(R.id.navigation_spinner));
        emptyView = hasViews.findViewById(android.R.id.empty);
        emptyText = ((TextView) hasViews.findViewById(R.id.empty_text));
        afterViews();
    }

    /**
     * Only present keys overwrite; without a stage key, the stage field keeps its declared value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(RACE_ARG)) {
                race = ((Race) args_.getSerializable(RACE_ARG));
            }
            if (args_.containsKey(STAGE_ARG)) {
                stage = ((Stage) args_.getSerializable(STAGE_ARG));
            }
        }
    }

    @Override
    public void updateRankings() {
        // Builds the pages and tabs, and loadRankings calls it from a background thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RankingsFragment_.super.updateRankings();
            }
        }
        );
    }

    @Override
    public void loadRankings() {
        // Returns at once; the base loadRankings runs on an executor thread, and a Throwable there
        // is forwarded to the thread's default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RankingsFragment_.super.loadRankings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the arguments bundle; it is reachable only through builder().
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Hands the collected bundle to a new RankingsFragment_, returned as the base type.
         */
        public RankingsFragment build() {
            RankingsFragment_ fragment_ = new RankingsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentBuilder_ race(Race race) {
            args_.putSerializable(RankingsFragment_.RACE_ARG, race);
            return this;
        }

        /**
         * Stored as a Serializable and cast back to Stage in injectFragmentArguments_; returns
         * this for chaining.
         */
        public FragmentBuilder_ stage(Stage stage) {
            args_.putSerializable(RankingsFragment_.STAGE_ARG, stage);
            return this;
        }

    }

}
