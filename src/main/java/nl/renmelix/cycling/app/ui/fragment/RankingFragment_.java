/*
 * Prepares one ranking page before the base class's onCreate runs. onCreate reads the race, stage,
 * navigation option and classification id arguments and the data provider, then calls afterInject.
 * onCreateView keeps or inflates fragment_ranking, and onViewCreated triggers onViewChanged to
 * bind the list and call afterViews. loadResults runs the base query on a background executor, and
 * updateList is posted to the main looper, so the list is only changed on the UI thread.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * Fills the race, stage, navigation option and classification arguments and the data provider,
 * binds the list, loads riders and teams in the background and fills the list on the main thread.
 * Instances come from builder().
 */
public final class RankingFragment_ extends RankingFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys written by the builder and read in injectFragmentArguments_; a value stored
     * under any other key is silently ignored.
     */
    public final static String RACE_ARG = "race";
    public final static String STAGE_ARG = "stage";
    public final static String NAVIGATION_OPTION_ARG = "navigationOption";
    public final static String CLASSIFICATION_ID_ARG = "classificationId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler that updateList posts through.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets init_ register with this fragment's notifier, then restores whatever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first, so afterInject and the base onCreate see the arguments and the data
        // provider.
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
        // A base-class view is kept; fragment_ranking is inflated unattached only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ranking, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        dataProvider = DbDataProvider_.getInstance_(getActivity());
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
        // Bound through findViewById on contentView_, so it is null if the layout has no list id.
        listView = ((ProgressListView) hasViews.findViewById(android.R.id.list));
        afterViews();
    }

    /**
     * Each field changes only when its key exists; missing keys, or no arguments at all, keep the
     * declared values.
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
            if (args_.containsKey(NAVIGATION_OPTION_ARG)) {
                navigationOption = ((RankingsFragment.NavigationOption) args_.getSerializable(NAVIGATION_OPTION_ARG));
            }
            if (args_.containsKey(CLASSIFICATION_ID_ARG)) {
                // Kept as a Serializable, since stage pages pass a null id.
                classificationId = ((Integer) args_.getSerializable(CLASSIFICATION_ID_ARG));
            }
        }
    }

    @Override
    public void updateList() {
        // Touches the list, and loadResults calls it from a background thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.updateList();
            }
        }
        );
    }

    @Override
    public void loadResults() {
        // Runs the base loadResults on an executor thread, so this call returns before anything is
        // loaded; a Throwable there is handed to the default uncaught exception handler from the
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RankingFragment_.super.loadResults();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Collects page arguments; the private constructor leaves builder() as the only way in.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns a RankingFragment_ typed as the base class, so the injection and threading
         * apply; the builder's bundle becomes the fragment's arguments.
         */
        public RankingFragment build() {
            RankingFragment_ fragment_ = new RankingFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentBuilder_ race(Race race) {
            args_.putSerializable(RankingFragment_.RACE_ARG, race);
            return this;
        }

        public FragmentBuilder_ stage(Stage stage) {
            args_.putSerializable(RankingFragment_.STAGE_ARG, stage);
            return this;
        }

        /**
         * Stored as a Serializable and cast back to RankingsFragment.NavigationOption when the
         * fragment is created.
         */
        public FragmentBuilder_ navigationOption(RankingsFragment.NavigationOption navigationOption) {
            args_.putSerializable(RankingFragment_.NAVIGATION_OPTION_ARG, navigationOption);
            return this;
        }

        /**
         * Accepts null: putSerializable then stores a null value under the key, so containsKey is
         * true and injectFragmentArguments_ sets classificationId to null rather than leaving it
         * untouched.
         */
        public FragmentBuilder_ classificationId(Integer classificationId) {
            args_.putSerializable(RankingFragment_.CLASSIFICATION_ID_ARG, classificationId);
            return this;
        }

    }

}
