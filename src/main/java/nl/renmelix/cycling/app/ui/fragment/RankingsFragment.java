/*
 * Shows a race's rankings as pages in a view pager, one child ranking fragment per navigation
 * option. Riders and teams are fetched through dataProvider only when not yet held or empty, then
 * updateRankings picks one of two modes. In stage mode a spinner drives a pager that cannot be
 * swiped, with one page for each kind of stage result that has ranks. In race mode swipeable tabs
 * show the general classification plus each other classification the race names. onUpdate reruns
 * the load, and the search box in the options menu sends its text to every RankingFragment child
 * and is reset whenever the page changes.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.itemview.RankingOptionDropDownItemView;
import nl.renmelix.cycling.app.ui.itemview.RankingOptionSpinnerItemView;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.ConfigurableViewPager;
import nl.renmelix.cycling.model.Intermediate;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.cycling.model.Team;
import nl.renmelix.widget.adapter.CollectionAdapter;

public class RankingsFragment extends BaseRaceFragment implements ViewPager.OnPageChangeListener {

    ConfigurableViewPager pager;
    PagerSlidingTabStrip tabs;
    View navigationHeader;
    Spinner navigationSpinner;
    View emptyView;
    TextView emptyText;
    /**
     * Null means race-wide rankings; when set, updateRankings builds the stage navigation instead.
     */
    Stage stage;

    private MenuItem searchMenuItem;
    private SearchView searchView;

    /**
     * Kept between updates and exposed through getRiders; reloaded only when null or empty.
     */
    private Map<Participant, Rider> riders;
    private List<Team> teams;

    /**
     * Created on the first stage-mode pass together with the spinner's adapter; later passes
     * refill this same instance.
     */
    private CollectionAdapter spinnerAdapter;

    /**
     * Turns on the options menu so the search action appears, shows the progress view, then builds
     * the pages.
     */
    void afterViews() {
        setHasOptionsMenu(true);
        showProgress(true);
        loadRankings();
    }

    /**
     * Teams are derived from the riders' values, so riders must be loaded first. Each fetch is
     * skipped when a non-empty result is already held, so an update reloads only what is missing.
     */
    void loadRankings() {
        if (riders == null || riders.isEmpty()) {
            riders = dataProvider.getRiders(race);
        }

        if (teams == null || teams.isEmpty()) {
            teams = dataProvider.getTeams(riders.values());
        }

        updateRankings();
    }

    /**
     * After building, progress is hidden; the empty text shows only when the chosen builder
     * reports no pages.
     */
    void updateRankings() {
        boolean itemsAvailable;
        if (stage != null) {
            itemsAvailable = initStageRankingsNavigation();
        } else {
            itemsAvailable = initRaceRankingsNavigation();
        }

        showProgress(false, itemsAvailable);
    }

    @Override
    public void onUpdate(Race race) {
        super.onUpdate(race);
        loadRankings();
    }

    /**
     * Each call replaces the pager adapter, so every page is rebuilt from the given options. The
     * Integer is the classification id handed to each page, and it is null in stage mode.
     */
    private void bindAdapter(List<Pair<NavigationOption, Integer>> navigationOptions) {
        pager.setAdapter(new FragmentsAdapter(getChildFragmentManager(), navigationOptions));
    }

    /**
     * Swiping is turned off so that only the spinner chooses the page. Returns true when at least
     * one option was added.
     */
    private boolean initStageRankingsNavigation() {
        pager.setPagingEnabled(false);
        pager.setOnPageChangeListener(this);

        boolean containsStageResults = false;
        boolean containsTimeTrialResults = false;
        boolean containsSprintResults = false;
        boolean containsMountainPassageResults = false;

        // The stage result counts only if its classification has a rank list that is not empty.
        if (stage.getClassificationRanks().containsKey(stage.getClassificationId()) &&
                !stage.getClassificationRanks().get(stage.getClassificationId()).isEmpty()) {
            containsStageResults = true;
        }

        // A result type counts once any intermediate of that type has an entry in the rank map,
        // even an empty one. Several sprints still give a single sprint option.
        for (Intermediate intermediate : stage.getIntermediates()) {
            if (stage.getClassificationRanks().containsKey(intermediate.getClassificationId())) {
                switch (intermediate.getIntermediateType()) {
                    case TIME_TRIAL:
                        containsTimeTrialResults = true;
                        break;
                    case SPRINT:
                        containsSprintResults = true;
                        break;
                    case MOUNTAIN_PASSAGE:
                        containsMountainPassageResults = true;
                        break;
                }
            }
        }

        // Spinner setup runs once. The listener maps the chosen position straight to a pager page,
        // which works because the pages are built from the spinner's items in the same order.
        if (navigationSpinner.getAdapter() == null) {
            spinnerAdapter = new CollectionAdapter(getActivity());
            spinnerAdapter.registerItemType(NavigationOption.class, RankingOptionSpinnerItemView.class,
                    RankingOptionDropDownItemView.class);

            navigationSpinner.setAdapter(spinnerAdapter);
            navigationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pager.setCurrentItem(position, false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Notifications are held back while the adapter is cleared and refilled, so the spinner
        // redraws only once, at notifyDataSetChanged below.
        spinnerAdapter.setNotifyOnChange(false);
        spinnerAdapter.clear();

        // Options are added in a fixed order: result, time trial, sprints, mountain passages.
        if (containsStageResults) {
            spinnerAdapter.add(NavigationOption.STAGE_RESULT);
        }

        if (containsTimeTrialResults) {
            spinnerAdapter.add(NavigationOption.STAGE_TIME_TRIAL);
        }

        if (containsSprintResults) {
            spinnerAdapter.add(NavigationOption.STAGE_SPRINTS);
        }

        if (containsMountainPassageResults) {
            spinnerAdapter.add(NavigationOption.STAGE_MOUNTAIN_PASSAGES);
        }

        // The header is shown only when there is a real choice, for example result plus sprints.
        // Nothing here hides it again.
        if (spinnerAdapter.getCount() > 1) {
            navigationHeader.setVisibility(View.VISIBLE);
        }

        spinnerAdapter.notifyDataSetChanged();

        List<Pair<NavigationOption, Integer>> navigationOptions = new ArrayList<Pair<NavigationOption, Integer>>();
        for (Object item : spinnerAdapter) {
            navigationOptions.add(new Pair<NavigationOption, Integer>((NavigationOption) item, null));
        }

        bindAdapter(navigationOptions);
        // A new adapter starts the pager at page 0, so it is sent back to the spinner's choice.
        pager.setCurrentItem(navigationSpinner.getSelectedItemPosition(), false);
        return !spinnerAdapter.isEmpty();
    }

    /**
     * The general classification is always the first option. The others are added only when the
     * race has some classification ranks and names an id for that classification.
     */
    private boolean initRaceRankingsNavigation() {
        final List<Pair<NavigationOption, Integer>> navigationOptions = new ArrayList<Pair<NavigationOption, Integer>>();
        navigationOptions.add(Pair.create(NavigationOption.CLASSIFICATION_GENERAL, race.getGeneralClassificationId()));

        if (!race.getClassificationRanks().isEmpty()) {
            if (race.getPointsClassificationId() != null) {
                navigationOptions.add(Pair.create(NavigationOption.CLASSIFICATION_POINTS, race.getPointsClassificationId()));
            }
            if (race.getMountainClassificationId() != null) {
                navigationOptions.add(Pair.create(NavigationOption.CLASSIFICATION_MOUNTAIN, race.getMountainClassificationId()));
            }
            if (race.getYouthClassificationId() != null) {
                navigationOptions.add(Pair.create(NavigationOption.CLASSIFICATION_YOUTH, race.getYouthClassificationId()));
            }
            if (race.getTeamClassificationId() != null) {
                navigationOptions.add(Pair.create(NavigationOption.CLASSIFICATION_TEAM, race.getTeamClassificationId()));
            }
        }

        // With only the general option, no pages are bound and the method reports no items, so the
        // empty text is shown. The tabs are wired to the pager only when there is more than one
        // option.
        if (navigationOptions.size() > 1) {
            bindAdapter(navigationOptions);
            pager.setPagingEnabled(true);
            tabs.setViewPager(pager);
            tabs.setOnPageChangeListener(this);

            if (race.getColor() != null) {
                tabs.setIndicatorColor(race.getColor());
            }

            tabs.setVisibility(View.VISIBLE);
            return true;
        } else {
            // Only a race that has not started gets this text; otherwise the empty text keeps
            // whatever it already holds.
            if (!race.isStarted()) {
                emptyText.setText(R.string.empty_classifications);
            }

            return false;
        }
    }

    public List<Team> getTeams() {
        return teams;
    }

    public Map<Participant, Rider> getRiders() {
        return riders;
    }

    /**
     * Changing page collapses the search action and resets its query to empty.
     */
    @Override
    public void onPageSelected(int position) {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
        if (searchView != null) {
            searchView.setQuery("", false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each change to the query text is sent as a filter to every RankingFragment child. Submit is
     * consumed and does nothing more.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.search, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        Utilities.changeSearchViewStyle(getActivity(), searchView);

        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The child manager's fragment list can be null before any child fragment is
                // added, hence the checks.
                if (getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null) {
                    for (Fragment fragment : getChildFragmentManager().getFragments()) {
                        if (fragment instanceof RankingFragment) {
                            ((RankingFragment) fragment).setSearchFilter(newText);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Each option holds the string resource of its title. fromValue scans all options for a
     * matching resource and throws IllegalArgumentException if none matches.
     */
    public enum NavigationOption {
        STAGE_RESULT(R.string.title_result),
        STAGE_TIME_TRIAL(R.string.intermediate_time_trial),
        STAGE_SPRINTS(R.string.intermediate_sprint),
        STAGE_MOUNTAIN_PASSAGES(R.string.intermediate_mountain_passages),
        CLASSIFICATION_GENERAL(R.string.classification_general),
        CLASSIFICATION_POINTS(R.string.classification_points),
        CLASSIFICATION_MOUNTAIN(R.string.classification_mountain),
        CLASSIFICATION_YOUTH(R.string.classification_youth),
        CLASSIFICATION_TEAM(R.string.classification_team);

        private final int value;

        private NavigationOption(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static NavigationOption fromValue(int value) {
            for (NavigationOption val : values()) {
                if (val.value == value) {
                    return val;
                }
            }

            throw new IllegalArgumentException("value");
        }
    }

    /**
     * Passing false for itemsAvailable means the empty text appears whenever progress is hidden
     * through this overload.
     */
    private void showProgress(boolean show) {
        showProgress(show, false);
    }

    /**
     * emptyView is visible exactly while show is true. The empty text appears only when show and
     * itemsAvailable are both false; with show=false and itemsAvailable=true, both views are gone.
     */
    private void showProgress(boolean show, boolean itemsAvailable) {
        emptyText.setVisibility(!show && !itemsAvailable ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    /**
     * Supplies one ranking page per option, built when the pager asks for it; the option list
     * passed in is held as given.
     */
    private class FragmentsAdapter extends FragmentPagerAdapter {

        final List<Pair<NavigationOption, Integer>> navigationOptions;

        public FragmentsAdapter(FragmentManager fm, List<Pair<NavigationOption, Integer>> navigationOptions) {
            super(fm);

            this.navigationOptions = navigationOptions;
        }

        @Override
        public int getCount() {
            return navigationOptions.size();
        }

        @Override
        public Fragment getItem(int position) {
            final Pair<NavigationOption, Integer> item = navigationOptions.get(position);
            // Each page gets the current race and stage plus its own option and classification id.
            return RankingFragment_.builder()
                    .race(race)
                    .stage(stage)
                    .navigationOption(item.first)
                    .classificationId(item.second)
                    .build();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolving the title string needs an attached fragment, so an empty title is returned
            // while detached.
            return isAdded() ? getString(navigationOptions.get(position).first.value()) : "";
        }
    }
}
