/*
 * Builds the stage screen once its views are bound: it colours and titles the action bar, chooses
 * the list of pages and hands it to a fragment pager adapter whose tabs share the race colour.
 * StageActivity_ fills the fields from the resources and intent extras, and race, stage, pager and
 * tabs must all be set before afterViews runs. Each page is identified by its title's string id,
 * so getItem picks the fragment from that id rather than from the position.
 */
package nl.renmelix.cycling.app.ui.activity;

import android.app.ActionBar;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.fragment.CourseFragment_;
import nl.renmelix.cycling.app.ui.fragment.MapFragment;
import nl.renmelix.cycling.app.ui.fragment.MapFragment_;
import nl.renmelix.cycling.app.ui.fragment.RankingsFragment_;
import nl.renmelix.cycling.app.ui.fragment.ReportsFragment_;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.ConfigurableViewPager;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;

/**
 * One stage of a race, in the pages Course, Map (only when the stage's map image is in the
 * assets), Reports and Results under tabs. Start it through StageActivity_.intent.
 */
public class StageActivity extends FragmentActivity {

    ConfigurableViewPager pager;
    PagerSlidingTabStrip tabs;

    Race race;
    Stage stage;

    int defaultABColor;
    String stageLabel;

    private final Handler handler = new Handler();

    void afterViews() {
        // A race without a colour keeps the default action bar colour.
        int color = race.getColor() == null ? defaultABColor : race.getColor();

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is the stage label followed by the stage number, for example a label "Stage"
        // and number 3 give "Stage 3".
        actionBar.setTitle(String.format("%s %d", stageLabel, stage.getNumber()));
        Utilities.changeActionBarColor(this, defaultABColor, color, handler);

        // Page titles are string ids, in page order.
        List<Integer> pages = new ArrayList<>();
        pages.add(R.string.tab_course);
        // The map page is added only when the stage's image exists under MapFragment.IMAGE_DIR in
        // the assets, so there are three or four pages.
        if (Utilities.isAvailable(getAssets(), stage.getRaceId(), stage.getId(), MapFragment.IMAGE_DIR)) {
            pages.add(R.string.tab_map);
        }
        pages.add(R.string.tab_reports);
        pages.add(R.string.tab_results);

        pager.setAdapter(new PagesAdapter(getSupportFragmentManager(), pages, color));
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(color);
    }

    /**
     * Called by StageActivity_ for the home item, so the up arrow just finishes this activity.
     */
    void actionHomeClicked() {
        finish();
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        private final List<Integer> pages;
        private final int color;

        PagesAdapter(FragmentManager fm, List<Integer> pages, int color) {
            super(fm);
            this.pages = pages;
            this.color = color;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Without the map page, position 1 holds tab_reports, so switching on the id keeps
            // each position on its fragment; any id not matched above, which here is only
            // tab_results, gives the rankings.
            switch (pages.get(position)) {
                case R.string.tab_course:
                    return CourseFragment_.builder().stage(stage).raceColor(color).build();
                case R.string.tab_map:
                    return MapFragment_.builder().stage(stage).build();
                case R.string.tab_reports:
                    return ReportsFragment_.builder().race(race).stage(stage).build();
                default:
                    return RankingsFragment_.builder().race(race).stage(stage).build();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(pages.get(position));
        }
    }
}
