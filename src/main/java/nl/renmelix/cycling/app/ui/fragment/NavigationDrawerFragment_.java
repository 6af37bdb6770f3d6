/*
 * Wires the drawer fragment into Android. In onCreate it sets preferences, colors, the two view
 * ids from the arguments, config, the data provider and any saved state, then calls afterInject.
 * Once the view exists, it binds the list and its click listener and then calls afterViews. It
 * also changes where the three overridden methods run: loadRaces runs on a background executor,
 * while init and updateList are posted to the main looper. When the base loadRaces calls init and
 * then updateList, both are therefore posted and run on the UI thread in that order.
 * FragmentBuilder_ stores the view ids in the fragment's argument bundle.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import nl.renmelix.cycling.app.Config_;
import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.SharedPreference_;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationDrawerFragment_ extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Argument keys; FragmentBuilder_ writes them and injectFragmentArguments_ reads them back
     * into containerViewId and drawerViewId.
     */
    public final static String CONTAINER_VIEW_ID_ARG = "containerViewId";
    public final static String DRAWER_VIEW_ID_ARG = "drawerViewId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier(); 

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier means registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored the content view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is used if there is one; otherwise the drawer layout
        // is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        sharedPrefs = new SharedPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        // Both colors start at the default action bar color; a saved state restored a few steps
        // later may overwrite currentColor.
        currentColor = resources_.getColor(R.color.default_ab_color);
        defaultABColor = resources_.getColor(R.color.default_ab_color);
        injectFragmentArguments_();
        config = Config_.getInstance_(getActivity());
        dataProvider = DbDataProvider_.getInstance_(getActivity());
        // Saved state is applied after the arguments and before afterInject, so it overrides the
        // field defaults.
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds listView before afterViews uses it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ProgressListView) hasViews.findViewById(android.R.id.list));
        {
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(android.R.id.list));
            if (view!= null) {
                // Each row click forwards its position to onItemClicked.
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        {
                            NavigationDrawerFragment_.this.onItemClicked(position);
                        }
                    }
                }
                );
            }
        }
        // Called last so that listView is already set when afterViews shows progress and fills the
        // list.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CONTAINER_VIEW_ID_ARG)) {
                containerViewId = args_.getInt(CONTAINER_VIEW_ID_ARG);
            }
            if (args_.containsKey(DRAWER_VIEW_ID_ARG)) {
                drawerViewId = args_.getInt(DRAWER_VIEW_ID_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first; the home button is handled here only if the
        // superclass did not consume it.
        boolean handled_ = super.onOptionsItemSelected(item);
        if (handled_) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                actionHomeClicked(item);
                return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones restoreSavedInstanceState_ reads.
        bundle.putBoolean("initialized", initialized);
        bundle.putInt("currentSelectedPosition", currentSelectedPosition);
        bundle.putInt("currentColor", currentColor);
        bundle.putBoolean("didShow", didShow);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            initialized = savedInstanceState.getBoolean("initialized");
            currentSelectedPosition = savedInstanceState.getInt("currentSelectedPosition");
            currentColor = savedInstanceState.getInt("currentColor");
            didShow = savedInstanceState.getBoolean("didShow");
        }
    }

    @Override
    public void updateList() {
        // Posting to the main looper lets background loads rebuild the adapter safely; the rebuild
        // runs later, after loadRaces has already cleared its loading flag.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NavigationDrawerFragment_.super.updateList();
            }
        }
        );
    }

    @Override
    public void init() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NavigationDrawerFragment_.super.init();
            }
        }
        );
    }

    @Override
    public void loadRaces() {
        // The database query in the base loadRaces runs off the UI thread, and its follow-up view
        // work is posted back by the init and updateList overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NavigationDrawerFragment_.super.loadRaces();
                } catch (Throwable e) {
                    // Any failure is passed to the default uncaught-exception handler instead of
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Collects the view ids into a bundle; build attaches that bundle as the arguments of a new
     * fragment.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public NavigationDrawerFragment build() {
            NavigationDrawerFragment_ fragment_ = new NavigationDrawerFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentBuilder_ containerViewId(int containerViewId) {
            args_.putInt(NavigationDrawerFragment_.CONTAINER_VIEW_ID_ARG, containerViewId);
            return this;
        }

        public FragmentBuilder_ drawerViewId(int drawerViewId) {
            args_.putInt(NavigationDrawerFragment_.DRAWER_VIEW_ID_ARG, drawerViewId);
            return this;
        }

    }

}
