/*
 * Main screen that shows the selected race as a stages, riders or rankings fragment. For
 * multi-stage races, an action bar list selects which of these is shown. Picking a race in the
 * drawer stores it and reloads the active fragment; restoreActionBar then applies the race's
 * title, colour and navigation mode. Sync runs in the background on launch when the data is stale,
 * and again from the refresh item or pull gesture. The loading flag stops runs from overlapping,
 * and showRefreshing mirrors the state in the swipe layout and the menu item. Banner ads are added
 * when an ad unit id is configured and follow the activity lifecycle.
 */
package nl.renmelix.cycling.app.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

import nl.renmelix.cycling.app.Config;
import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.data.model.SyncDetails;
import nl.renmelix.cycling.app.service.SyncService;
import nl.renmelix.cycling.app.ui.dialog.InfoDialogFragment;
import nl.renmelix.cycling.app.ui.dialog.InfoDialogFragment_;
import nl.renmelix.cycling.app.ui.fragment.BaseNavigationDrawerFragment;
import nl.renmelix.cycling.app.ui.fragment.BaseRaceFragment;
import nl.renmelix.cycling.app.ui.fragment.NavigationDrawerFragment;
import nl.renmelix.cycling.app.ui.fragment.NavigationDrawerFragment_;
import nl.renmelix.cycling.app.ui.fragment.RankingsFragment_;
import nl.renmelix.cycling.app.ui.fragment.RidersFragment_;
import nl.renmelix.cycling.app.ui.fragment.StagesFragment_;
import nl.renmelix.cycling.app.ui.itemview.ABSpinnerDropdownItemView;
import nl.renmelix.cycling.app.ui.itemview.ABSpinnerItemView;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.util.ExceptionHandler;
import nl.renmelix.widget.adapter.CollectionAdapter;

@EActivity
public class MainActivity extends BaseNavigationDrawerActivity
        implements ActionBar.OnNavigationListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    @ViewById(R.id.refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bean
    SyncService syncService;
    /**
     * Race chosen in the drawer; null until the first selection, and read by restoreActionBar and
     * loadFragment.
     */
    Race race;
    @Bean
    DataProvider dataProvider;
    @Bean
    Config config;
    @Bean
    ExceptionHandler exceptionHandler;
    @ColorRes(R.color.default_ab_color)
    int defaultABColor;

    /**
     * Kept across race changes, so a new race opens on the same tab that was showing.
     */
    NavigationOption activeNavigationOption = NavigationOption.STAGES;
    View emptyView;
    private MenuItem refreshMenuItem;
    private CollectionAdapter adapter;
    /**
     * Set when a different race is chosen and cleared by restoreActionBar; while set, it forces
     * initNavigation and lets onNavigationItemSelected reload even the same option.
     */
    boolean raceChanged = false;
    /**
     * compareAndSet in sync lets only one caller at a time run the sync body.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    private final Handler handler = new Handler();
    private AdView adView;

    @AfterInject
    void afterInject() {
        // Runs after bean injection but possibly before views are bound or the menu exists, which
        // is why showRefreshing null-checks both targets.
        autoSync();
    }

    @Override
    @AfterViews
    void afterViews() {
        super.afterViews();

        // The pull gesture is disabled; setRefreshing still shows the spinner while a sync runs.
        swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.default_ab_color,
                android.R.color.white,
                R.color.default_ab_color,
                android.R.color.white);

        if (showBanners()) {
            loadBanners();
        }
    }

        /** Called when leaving the activity */
        @Override
        public void onPause() {
            // adView stays null when banners are disabled, hence the checks in these lifecycle
            // methods.
            if (adView != null) {
                adView.pause();
            }
            super.onPause();
        }

        /** Called when returning to the activity */
        @Override
        public void onResume() {
            super.onResume();
            if (adView != null) {
                adView.resume();
            }
        }

        /** Called before the activity is destroyed */
        @Override
        public void onDestroy() {
            if (adView != null) {
                adView.destroy();
            }
            super.onDestroy();
        }

    @Override
    int getMenuRes() {
        return R.menu.activity_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the drawer is open, super does not inflate activity_main, so findItem returns null
        // and showRefreshing skips the menu item.
        super.onCreateOptionsMenu(menu);
        refreshMenuItem = menu.findItem(R.id.action_refresh);
        // Returns true whatever super returned, so the menu is always shown.
        return true;
    }

    @Override
    int getDrawerContainerViewId() {
        return R.id.navigation_drawer;
    }

    @Override
    NavigationDrawerFragment getNavigationDrawerFragment() {
        return (NavigationDrawerFragment) super.getNavigationDrawerFragment();
    }

    @Override
    BaseNavigationDrawerFragment buildNavigationDrawerFragment() {
        return NavigationDrawerFragment_.builder()
                .containerViewId(getDrawerContainerViewId())
                .drawerViewId(R.id.drawer_layout)
                .build();
    }

    @Override
    Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentByTag(BaseRaceFragment.class.getSimpleName());
    }

    // Syncs when no sync has finished yet or the last one ended more than a minute ago
    private void autoSync() {
        // No sync details, or no end time, means no completed sync yet, so it syncs
        // unconditionally.
        SyncDetails lastSyncDetails = dataProvider.getSyncDetails();
        if (lastSyncDetails != null && lastSyncDetails.getSyncEnd() != null) {
            long diff = new Date().getTime() - lastSyncDetails.getSyncEnd().getTime();
            // toMinutes truncates: a sync that ended 119,999 ms ago counts as 1 minute, and the
            // comparison is strictly greater than the configured age.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            if (diffMinutes > config.AUTO_SYNC_MAX_AGE_ON_LAUNCH) {
                sync();
            }
        } else {
            sync();
        }
    }

    @Override
    public void onRefresh() {
        sync();
    }

    @Background
    void sync() {
        // A second call while a sync is in progress returns without doing anything.
        if (loading.compareAndSet(false, true)) {
            Log.d("NAV_DRAWER", "Sync");
            showRefreshing(true);
            try {
                syncService.sync(new SyncService.OnCompleteListener() {
                    @Override
                    public void onComplete(boolean newDataAvailable) {
                        // The indicator is cleared from the completion callback; the catch path
                        // clears it itself because this callback may never fire.
                        showRefreshing(false);
                    }
                });
            } catch (Throwable tr) {
                Log.e(TAG, "Failed to sync", tr);
                exceptionHandler.handle(this, tr);
                showRefreshing(false);
            }
            // Reset after syncService.sync returns or throws, so a later refresh can start again.
            loading.set(false);
        }
    }

    @UiThread
    void showRefreshing(boolean refreshing) {
        // Both targets can still be null, because sync may start from afterInject before views and
        // the menu exist.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
        if (refreshMenuItem != null) {
            if (refreshing) {
                refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                refreshMenuItem.setActionView(null);
            }
        }
    }

    @Override
    @UiThread
    public void restoreActionBar() {
        Log.d("NAV_DRAWER", "Restore ActionBar");
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        String title = getOriginalTitle();
        boolean showTitle = true;
        int newColor = defaultABColor;

        // With no race yet, the original title and default colour are used in standard navigation
        // mode.
        if (race != null) {
            if (race.getName() != null) {
                title = race.getName();
            }
            // Multi-stage races show the title inside the list navigation items instead, so the
            // plain title is blanked below.
            if (race.isMultiStage()) {
                showTitle = false;
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

                // The list is rebuilt only for a new race or on first use, so the items carry the
                // current race name.
                if (raceChanged || adapter == null) {
                    initNavigation(title);
                }
            }

            if (race.getColor() != null) {
                newColor = race.getColor();
            }
        }

        if (!showTitle) {
            title = "";
        }
        actionBar.setTitle(title);

        // The colour change starts from defaultABColor every time, not from the colour currently
        // shown.
        Utilities.changeActionBarColor(this, defaultABColor, newColor, handler);
        getNavigationDrawerFragment().setCurrentColor(newColor);

        raceChanged = false;
    }

    @OptionsItem(R.id.action_settings)
    void actionSettingsClicked() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @OptionsItem(R.id.action_refresh)
    void actionRefreshClicked() {
        onRefresh();
    }

    @OptionsItem(R.id.action_info)
    void actionInfoClicked() {
        InfoDialogFragment dialogFragment = InfoDialogFragment_.builder().build();
        dialogFragment.show(getFragmentManager(), InfoDialogFragment.class.getSimpleName());
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, Object item) {
        if (item instanceof Race) {
            Race race = (Race) item;


            // Treated as a change only if there was no race, or the new item is a different object
            // with a different id; re-selecting the same race does nothing.
            if (this.race == null || (race != this.race && !race.getId().equals(this.race.getId()))) {
                boolean raceWasNull = this.race == null;

                this.race = race;
                raceChanged = true;

                if (raceWasNull) {
                    // On the first selection the refresh state is shown again, since a sync may
                    // have started before any race was set.
                    showRefreshing(loading.get());
                    if (!getNavigationDrawerFragment().isDrawerOpen()) {
                        restoreActionBar();
                    }
                    // Cleared so that the list navigation callback for the already active option
                    // does not load the fragment a second time after loadFragment below.
                    raceChanged = false;
                }

                loadFragment(activeNavigationOption);
            }
        }
    }

    /**
     * Builds one item per NavigationOption, each a Pair of the race title and the option, then
     * selects the active one. For example, if RIDERS is active, the loop records index 1, and the
     * action bar selects item 1.
     */
    private void initNavigation(String title) {
        if (adapter == null) {
            adapter = new CollectionAdapter(this);
            adapter.registerItemType(Pair.class, ABSpinnerItemView.class, ABSpinnerDropdownItemView.class);
            getActionBar().setListNavigationCallbacks(adapter, this);
        }

        // Notifications are paused while the list is refilled and sent once by
        // notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        int index = 0;
        int activeNavigationOptionIndex = 0;

        for (NavigationOption option : NavigationOption.values()) {
            adapter.add(Pair.create(title, option));

            if (activeNavigationOption == option) {
                activeNavigationOptionIndex = index;
            }
            index++;
        }

        adapter.notifyDataSetChanged();
        getActionBar().setSelectedNavigationItem(activeNavigationOptionIndex);
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {
        // Items are the Pairs added in initNavigation, so position maps straight to an option.
        NavigationOption selectedNavigationOption = (NavigationOption) ((Pair) adapter.get(position)).second;
        // Skips a reload when the same option is selected again for an unchanged race.
        if (raceChanged || (selectedNavigationOption != activeNavigationOption)) {
            loadFragment(selectedNavigationOption);
        }
        return true;
    }

    private void loadFragment(NavigationOption selectedNavigationOption) {
        // A null option falls back to the active one.
        if (selectedNavigationOption == null) {
            selectedNavigationOption = activeNavigationOption;
        }
        activeNavigationOption = selectedNavigationOption;

        BaseRaceFragment fragment;
        switch (selectedNavigationOption) {
            case STAGES:
                fragment = StagesFragment_.builder().race(race).build();
                break;
            case RIDERS:
                fragment = RidersFragment_.builder().race(race).build();
                break;
            // RANKINGS is handled here, as is any option not listed above.
            default:
                fragment = RankingsFragment_.builder().race(race).build();
                break;
        }

        removeEmptyView();

        // Every fragment uses the BaseRaceFragment tag, so getContentFragment finds the current
        // one whichever subclass it is, and replace drops the previous one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, BaseRaceFragment.class.getSimpleName())
                .commit();
    }

    private void removeEmptyView() {
        ViewParent parent = emptyView.getParent();
        if (parent != null) {
            ((ViewManager) parent).removeView(emptyView);
        }
    }

    /**
     * Each option carries the string resource id of its title, which serves as its value.
     */
    public enum NavigationOption {
        STAGES(R.string.title_stages),
        RIDERS(R.string.title_riders),
        RANKINGS(R.string.title_rankings);

        private final int value;

        NavigationOption(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Linear search over the options; an id that no option has throws
         * IllegalArgumentException.
         */
        public static NavigationOption fromValue(int value) {
            for (NavigationOption navigationOption : values()) {
                if (navigationOption.value == value) {
                    return navigationOption;
                }
            }
            throw new IllegalArgumentException("value");
        }
    }

    public boolean showBanners() {
        // Banners are enabled only when the ad unit id is non-null and non-empty.
        if ((config.AD_MOB_PUB_ID_BANNER != null) && (config.AD_MOB_PUB_ID_BANNER.length() > 0)) {
            Log.d("showBanners", "showBanners is true show banners");
            return true;
        } else {
            Log.d("showBanners", "showBanners is false don't show banners");
            return false;
        }
    }

    public void loadBanners() {
        // The AdView is created even when the placeholder below is missing; it is then never shown
        // or loaded, but the lifecycle methods still act on it.
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(config.AD_MOB_PUB_ID_BANNER);
        // Look up the layout that holds the banner
        LinearLayout adViewPlaceHolder = (LinearLayout) findViewById(R.id.placeholder);
        if (adViewPlaceHolder != null) {
            // Add the adView to it
            adViewPlaceHolder.addView(adView);
            // The placeholder is only made visible once a banner has been added to it.
            adViewPlaceHolder.setVisibility(View.VISIBLE);
            // Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("48EA89E5A3B83124C77D4F400CA7D10A")
                    .addTestDevice("5F23F80A43AB7D3FAADAAB2E2B185D7D")
                    .addTestDevice("9CA8121AFEFEA04D8876FD8C7D4977C1")
                    .build();
            // The emulator and each listed device id receive test ads rather than live ones.
            adView.loadAd(adRequest);
            Log.d("loadBanners", "adView.loadAd - started");
        }
    }
}
