/*
 * Drives the stage screen, a StageActivity_ whose ViewPager holds course, map, reports and results
 * pages, under Robolectric on the synced sample data. The screen is opened either by tapping a row
 * of the stages list or by building its intent directly. setUp syncs the sample into the app's
 * store and reads race 2000 through the DbDataProvider_ instance. tearDown restores the default
 * locale and resets the singletons. The helpers open an activity and idle the main looper, step
 * through the pager until a fragment of the wanted class has a view, and read pager titles,
 * adapter items and image matrices for the assertions.
 */
package nl.renmelix.cycling.app.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static nl.renmelix.cycling.app.TestData.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.renmelix.cycling.app.Main;
import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.TestData;
import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.ui.activity.StageActivity_;
import nl.renmelix.cycling.app.ui.dialog.GroupRidersDialogFragment;
import nl.renmelix.cycling.model.Intermediate;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stage screen on the synced sample: race 2000, whose stage 2003 (in progress) has map assets
 * and stage 2001 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class StageScreenTest {

    /**
     * Captured when the test instance is created, so tearDown can undo the Locale.setDefault calls
     * of the reports test; otherwise a later test in the same JVM could run under the Dutch
     * locale.
     */
    private final Locale locale = Locale.getDefault();
    private DataProvider dataProvider;
    private Race race;

    @Before
    public void setUp() throws Exception {
        TestData.syncSample(RuntimeEnvironment.getApplication());
        dataProvider = DbDataProvider_.getInstance_(RuntimeEnvironment.getApplication());
        // Picks race 2000 out of all races; if it were missing, race would stay null and open()
        // would pass that null to the intent builder.
        for (Race r : dataProvider.getRaces()) {
            if (r.getId().equals("2000")) {
                race = r;
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // Runs before the singletons are reset, and runs even when a test fails, so a changed
        // default locale never leaks out of the test.
        Locale.setDefault(locale);
        TestData.resetSingletons();
    }

    @Test
    public void tappingAStageOpensItsScreenWithMapOnlyWhereItsImagesExist() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StagesFragment stages = StagesFragment_.builder().race(race).build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stages).commit();
        // Runs the add transaction at once, so stages.listView exists before await starts polling
        // it.
        host.getSupportFragmentManager().executePendingTransactions();
        await(() -> stages.listView.getCount() == 6);
        // 2001, 2002, the rest day, then 2003.
        stages.listView.performItemClick(null, 3, 3);

        // Under Robolectric the click only records the intent, and nothing is started. The
        // activity is then built from that same intent, so the extras checked next are exactly the
        // ones the stages list put there.
        Intent intent = shadowOf(host).getNextStartedActivity();
        StageActivity_ activity = Robolectric.buildActivity(StageActivity_.class, intent).setup().get();
        assertEquals("2003", ((Stage) intent.getSerializableExtra(StageActivity_.STAGE_EXTRA)).getId());
        assertEquals("2000", ((Race) intent.getSerializableExtra(StageActivity_.RACE_EXTRA)).getId());
        assertEquals("Stage 3", activity.getActionBar().getTitle());
        assertEquals(Arrays.asList("Course", "Map", "Reports", "Results"), titles(activity));
        // The home (up) item is expected to finish the stage activity rather than leave it open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Stage 2001 has no map images, so its pager drops the Map page and keeps three titles.
        assertEquals(Arrays.asList("Course", "Reports", "Results"), titles(open("2001")));
    }

    @Test
    public void courseListsIntermediatesByDistanceAndProgressOnlyToday() throws Exception {
        Stage stage = dataProvider.getStage("2003");
        // Reverses the intermediates in place on the Stage handed to open(). The distances
        // asserted below still ascend, so the course page sorts by distance instead of keeping the
        // stored order.
        Collections.reverse(stage.getIntermediates());
        // After the reversal, index 0 is the farthest intermediate (184.9). Sorted by distance it
        // lands on row 4, which is the time-trial position used in the recycling check.
        stage.getIntermediates().get(0).setIntermediateType(Intermediate.Type.TIME_TRIAL);
        // A start of now makes this today's stage, which is what brings up the progress bar.
        stage.setStart(new Date());
        CourseFragment course = page(open(stage), CourseFragment.class);
        await(() -> course.listView.getCount() == 6);

        List<Object> rows = items(course.listView.getAdapter());
        // Row 0 and row 5 are Pairs whose second is a Boolean, true and then false, around the
        // four intermediate rows 1 to 4.
        assertEquals(true, ((Pair) rows.get(0)).second);
        for (int i = 1; i <= 4; i++) {
            Intermediate intermediate = (Intermediate) ((Pair) rows.get(i)).second;
            assertEquals(new double[]{45.0, 120.4, 160.2, 184.9}[i - 1], intermediate.getDistance(), 0);
        }
        assertEquals(false, ((Pair) rows.get(5)).second);
        // a recycled sprint row keeps no badge text as the time trial or the start
        Adapter adapter = course.listView.getAdapter();
        // Builds a sprint row at position 1 and rebinds the same view to position 1 before each
        // reuse. Each check at position 4 (the time trial) and then 0 (the start) therefore begins
        // from the sprint's category text, which must be cleared.
        View row = adapter.getView(1, null, course.listView);
        for (int position : new int[]{4, 0}) {
            adapter.getView(1, row, course.listView);
            assertEquals("", ((TextView) adapter.getView(position, row, course.listView).findViewById(R.id.category)).getText().toString());
        }
        assertEquals(View.VISIBLE, course.progressBar.getVisibility());
        assertEquals(56, course.progressBar.getProgress());

        // Stage 2001 is not today's, so its course page shows four rows and hides the progress
        // bar.
        CourseFragment earlier = page(open("2001"), CourseFragment.class);
        await(() -> earlier.listView.getCount() == 4);
        assertEquals(View.GONE, earlier.progressBar.getVisibility());
    }

    @Test
    public void mapViewsKeepTheSameZoom() throws Exception {
        StageActivity_ activity = open("2003");
        MapFragment map = page(activity, MapFragment.class);
        // Index 0 of the nine android.graphics.Matrix values is the horizontal scale.
        float before = matrix(map.imageView)[0];

        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (60, 200). The pinch calls add a second pointer at x 260
        // and then move it to 300 and 310, so the gap grows 200 → 240 → 250, and a scale gesture
        // should zoom in.
        map.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 200, 0));
        // The pointer-down action carries pointer index 1 in its index bits, shifted by
        // ACTION_POINTER_INDEX_SHIFT.
        pinch(map.imageView, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260);
        pinch(map.imageView, t, MotionEvent.ACTION_MOVE, 300);
        pinch(map.imageView, t, MotionEvent.ACTION_MOVE, 310);

        assertTrue(matrix(map.imageView)[0] > before);
        // The base image view must carry the same matrix within 0.001, so a zoom on the map is
        // mirrored on the image beneath it.
        assertArrayEquals(matrix(map.imageView), matrix(map.baseImageView), 0.001f);
    }

    @Test
    public void reportsShowGroupsAndDutchTextsAndAGroupTapOpensItsRiders() throws Exception {
        // With the English locale, stage 2001 has no report, so both the groups scroll view and
        // the report list stay gone.
        Locale.setDefault(Locale.ENGLISH);
        ReportsFragment lone = page(open("2001"), ReportsFragment.class);
        await(() -> lone.scrollView.getVisibility() == View.GONE);
        assertEquals(View.GONE, lone.listView.getVisibility());

        // The Dutch locale is set before the activity opens, so the report texts are chosen for
        // it.
        Locale.setDefault(new Locale("nl"));
        StageActivity_ activity = open("2003");
        ReportsFragment reports = page(activity, ReportsFragment.class);
        await(() -> reports.groupsLayout.getChildCount() == 3 && reports.listView.getCount() == 2);
        assertEquals(View.VISIBLE, reports.scrollView.getVisibility());
        // Laid out from the highest sort order: the two-rider group 1 comes last.
        reports.groupsLayout.getChildAt(2).performClick();
        // Runs the dialog's fragment transaction so that findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up under its class's simple name as tag.
        GroupRidersDialogFragment dialog = (GroupRidersDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GroupRidersDialogFragment.class.getSimpleName());
        // Waits for both the dialog view and its loaded list, since the riders may arrive after
        // the view exists.
        await(() -> dialog.getView() != null && ((ListView) dialog.getView().findViewById(android.R.id.list)).getCount() == 2);
        List<String> names = new ArrayList<>();
        for (Object row : items(((ListView) dialog.getView().findViewById(android.R.id.list)).getAdapter())) {
            names.add(((Rider) ((Pair) row).second).getLastName());
        }
        assertEquals(Arrays.asList("Claes", "Girard"), names);
    }

    @Test
    public void resultsSpinnerOffersOnlyTheStagesKindsOfResult() throws Exception {
        RankingsFragment results = page(open("2001"), RankingsFragment.class);
        await(() -> results.navigationSpinner.getCount() > 0);
        assertEquals(Arrays.<Object>asList(RankingsFragment.NavigationOption.STAGE_RESULT,
                RankingsFragment.NavigationOption.STAGE_SPRINTS, RankingsFragment.NavigationOption.STAGE_MOUNTAIN_PASSAGES),
                items(results.navigationSpinner.getAdapter()));

        // an update rebuilds the pages and keeps the page the spinner shows
        results.navigationSpinner.setSelection(2);
        // Selecting spinner position 2 is expected to move the pager to page 2.
        await(() -> results.pager.getCurrentItem() == 2);
        // Keeps the current adapter so the wait below can detect by identity that the update
        // installed a new one.
        PagerAdapter before = results.pager.getAdapter();
        Main.get().notifyUpdateListeners();
        await(() -> results.pager.getAdapter() != before);
        // After the rebuild the pager must still show page 2, the page the spinner selects.
        assertEquals(2, results.pager.getCurrentItem());
    }

    private StageActivity_ open(String stageId) {
        return open(dataProvider.getStage(stageId));
    }

    private StageActivity_ open(Stage stage) {
        // The race and the stage travel in the intent as extras, so a Stage changed in memory
        // reaches the screen without being saved.
        Intent intent = StageActivity_.intent(RuntimeEnvironment.getApplication()).race(race).stage(stage).get();
        // setup() takes the activity through create, start and resume, and the idle then runs the
        // work those steps posted to the main looper.
        StageActivity_ activity = Robolectric.buildActivity(StageActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Shows the page of the given fragment class and returns its fragment. */
    private static <T extends Fragment> T page(StageActivity_ activity, Class<T> type) {
        // Pages are visited in order, without smooth scrolling, so the wanted page gets attached.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.stage_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            // Idling lets the pager attach the page fragment before the fragment list is searched.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Only a fragment with a view counts, so a page fragment that has no view yet is
                // passed over.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    return type.cast(fragment);
                }
            }
        }
        // Reached when no page of the pager yields a fragment of this class; the message names the
        // class.
        throw new AssertionError(type.getSimpleName());
    }

    private static List<String> titles(StageActivity_ activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.stage_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private static float[] matrix(ImageView view) {
        // Copies the nine values of the view's current image matrix, so later changes don't alter
        // an array already read.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers at x 60 and x, both at y 200. */
    private static void pinch(View view, long downTime, int action, float x) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids are 0 and 1, and the default id is 0, so only the second one is set.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 60;
        coords[0].y = 200;
        coords[1].x = x;
        coords[1].y = 200;
        // The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0. The event time is read fresh on each
        // call, while the down time stays the gesture's.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}
