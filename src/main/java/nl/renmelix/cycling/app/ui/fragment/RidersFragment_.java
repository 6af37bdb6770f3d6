/*
 * Prepares the riders list before the base class's onCreate runs. onCreate reads the race argument
 * and the data provider, then calls afterInject. onViewCreated triggers onViewChanged, which binds
 * the list, attaches an item-click listener that hands the clicked adapter item to onItemClicked,
 * and then calls afterViews. loadRiders runs the base query on a background executor, and
 * updateList is posted to the main looper.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.model.Race;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the race argument and the data provider, binds the list and its clicks, loads the riders
 * in the background and updates the list on the main thread. Instances come from builder().
 */
public final class RidersFragment_ extends RidersFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder and injectFragmentArguments_.
     */
    public final static String RACE_ARG = "race";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler used by updateList.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes init_ register on this fragment's notifier; the previous one comes back after
        // super.onCreate.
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
        // Keeps a base-class view; fragment_riders is inflated unattached only when none is
        // returned.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_riders, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        dataProvider = DbDataProvider_.getInstance_(getActivity());
        // By this point race and dataProvider are already set.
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
        listView = ((ProgressListView) hasViews.findViewById(android.R.id.list));
        {
            // Looks up the same list again as an AdapterView so the listener can be attached; if
            // the layout lacks it, no listener is set and listView stays null.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(android.R.id.list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the item at the clicked position from the adapter at click time
                        // and casts it to a raw Pair, so each adapter item must be a Pair or the
                        // click throws ClassCastException.
                        RidersFragment_.this.onItemClicked(((Pair) parent.getAdapter().getItem(position)));
                    }
                }
                );
            }
        }
        // The click listener is already in place when afterViews runs.
        afterViews();
    }

    /**
     * Only a present race key overwrites the field; otherwise race keeps its declared value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(RACE_ARG)) {
                race = ((Race) args_.getSerializable(RACE_ARG));
            }
        }
    }

    @Override
    public void updateList() {
        // Touches the list, and loadRiders calls it from a background thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RidersFragment_.super.updateList();
            }
        }
        );
    }

    @Override
    public void loadRiders() {
        // The base loadRiders runs on an executor thread and this call returns immediately; a
        // Throwable there goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RidersFragment_.super.loadRiders();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the arguments bundle; builder() is the only entry point.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates a new RidersFragment_ with the collected bundle, returned as the base type.
         */
        public RidersFragment build() {
            RidersFragment_ fragment_ = new RidersFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the race as a Serializable and returns this for chaining.
         */
        public FragmentBuilder_ race(Race race) {
            args_.putSerializable(RidersFragment_.RACE_ARG, race);
            return this;
        }

    }

}
