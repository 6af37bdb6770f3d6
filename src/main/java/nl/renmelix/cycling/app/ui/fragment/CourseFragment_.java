/*
 * Prepares the course fragment before the base class's onCreate runs. onCreate reads the two short
 * unit strings from resources, the stage and race colour arguments and the data provider, then
 * calls afterInject. The inflated fragment_course view is what findViewById searches.
 * onViewCreated triggers onViewChanged, which binds the progress bar, list and profile image
 * before afterViews. updateList and updateStageProgress are queued on the main looper, so callers
 * on any thread reach the base methods on the UI thread.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.app.ui.widget.TextProgressBar;
import nl.renmelix.cycling.model.Stage;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the stage and race colour arguments, the unit strings and the data provider, binds the
 * views, and posts view work to the main thread. Instances come from builder().
 */
public final class CourseFragment_ extends CourseFragment implements HasViews, OnViewChangedListener {

    public static final String STAGE_ARG = "stage";
    public static final String RACE_COLOR_ARG = "raceColor";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler behind updateList and updateStageProgress.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for the duration of init_ so the listener registration
        // lands on it, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView has stored the root yield null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view wins; fragment_course is inflated unattached only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_course, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs an attached activity for its resources, which holds during onCreate.
        Resources resources_ = getActivity().getResources();
        unitKilometers = resources_.getString(R.string.config_unit_kilometers_short);
        unitMiles = resources_.getString(R.string.config_unit_miles_short);
        // Arguments and the provider are set after the unit strings; afterInject runs last, so it
        // sees every injected field.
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
        // Each lookup goes through findViewById on contentView_; an id absent from the layout
        // leaves the field null.
        progressBar = (TextProgressBar) hasViews.findViewById(R.id.progress);
        listView = (ProgressListView) hasViews.findViewById(android.R.id.list);
        profileImageView = (ImageView) hasViews.findViewById(R.id.profile);
        afterViews();
    }

    /**
     * Absent keys leave stage and raceColor unchanged, so a fragment built without raceColor keeps
     * that field's default value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(STAGE_ARG)) {
                stage = (Stage) args_.getSerializable(STAGE_ARG);
            }
            if (args_.containsKey(RACE_COLOR_ARG)) {
                raceColor = args_.getInt(RACE_COLOR_ARG);
            }
        }
    }

    @Override
    public void updateList() {
        // Posted because onUpdate arrives on the sync's thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CourseFragment_.super.updateList();
            }
        });
    }

    @Override
    public void updateStageProgress() {
        // Deferred even when called on the main thread; it runs after anything already queued,
        // such as an earlier updateList.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CourseFragment_.super.updateStageProgress();
            }
        });
    }

    /**
     * Arguments bundle builder; the private constructor keeps builder() as its only entry point.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public CourseFragment build() {
            CourseFragment_ fragment_ = new CourseFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stored as a Serializable that injectFragmentArguments_ casts back to Stage; returns this
         * for chaining.
         */
        public FragmentBuilder_ stage(Stage stage) {
            args_.putSerializable(STAGE_ARG, stage);
            return this;
        }

        /**
         * Stored as an int, which injectFragmentArguments_ reads with getInt under the same key.
         */
        public FragmentBuilder_ raceColor(int raceColor) {
            args_.putInt(RACE_COLOR_ARG, raceColor);
            return this;
        }
    }
}
