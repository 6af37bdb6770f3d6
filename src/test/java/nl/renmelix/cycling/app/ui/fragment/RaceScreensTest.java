package nl.renmelix.cycling.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static nl.renmelix.cycling.app.TestData.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.TestData;
import nl.renmelix.cycling.app.database.CyclingDatabase;
import nl.renmelix.cycling.app.database.CyclingDatabase_;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.RestDay;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.cycling.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The race screens on the sample data synced from the sync server stand-in, each fragment built
 * by its builder and hosted in a plain FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceScreensTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private CyclingDatabase db;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        TestData.syncSample(activity);
        db = CyclingDatabase_.getInstance_(activity);
    }

    @After
    public void tearDown() throws Exception {
        TestData.resetSingletons();
    }

    /**
     * Stages in order with the rest day at its day number; only today's stage carries the live
     * mark. Back from settings in imperial units, the rows show miles.
     */
    @Test
    public void stagesWithRestDayAndTodaysStageMarked() throws Exception {
        Stage today = db.get(Stage.class, "2003");
        today.setStart(new Date());
        db.save(today);
        UnitLocale.setPreference(activity, UnitLocale.METRIC);
        final StagesFragment fragment = show(StagesFragment_.builder()
                .race(db.get(Race.class, "2000")).build());
        final ListView list = fragment.listView;
        await(() -> list.getCount() == 6 && list.getChildCount() > 0);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            View row = row(list, i);
            rows.add(item instanceof RestDay ? text(row, android.R.id.title)
                    : ((Stage) ((Pair) item).first).getId()
                    + (row.findViewById(android.R.id.icon).getVisibility() == View.VISIBLE ? " live" : ""));
        }
        assertEquals("[2001, 2002, Maastricht, 2003 live, 2004, 2005]", rows.toString());
        // Scrolled so that today's stage sits 1.5 x 64dp below the top (mdpi).
        View current = list.getChildAt(3 - list.getFirstVisiblePosition());
        assertEquals(96, current.getTop());
        assertEquals("198.0 km", text(current, R.id.distance));

        controller.pause();
        UnitLocale.setPreference(activity, UnitLocale.IMPERIAL);
        controller.resume();
        idle();
        current = list.getChildAt(3 - list.getFirstVisiblePosition());
        assertEquals("122.96 mi", text(current, R.id.distance));
    }

    /**
     * Teams with a shirt number come first, then by name; in a team numbered riders by number,
     * then the others by last name. The search keeps matching riders under their team and
     * colours the match.
     */
    @Test
    public void ridersInDocumentedOrderAndSearchFiltersAndHighlights() throws Exception {
        Race race = db.get(Race.class, "4000");
        for (Participant participant : race.getParticipants()) {
            if (participant.getRiderId().equals("1023")) {
                participant.setShirtNumber(2);
            } else if (participant.getRiderId().equals("1021")) {
                participant.setShirtNumber(7);
            }
        }
        final RidersFragment fragment = show(RidersFragment_.builder().race(race).build());
        await(() -> fragment.listView.getCount() == 12);

        assertEquals("[Equipe Mistral, Rossi, Martin, Girard, Ardenne Velo, Claes, Maes, Peeters,"
                + " Polderwind Cycling, Kuipers, Visser, de Vries]", names(fragment.listView));

        searchView().setQuery("MA", false);
        assertEquals("[Equipe Mistral, Rossi, Martin, Ardenne Velo, Maes]", names(fragment.listView));
        TextView title = row(fragment.listView, 1).findViewById(android.R.id.title);
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("ROSSI Matteo", text.toString());
        assertEquals(6, text.getSpanStart(span));
        assertEquals(8, text.getSpanEnd(span));
    }

    /** A rider row opens the dialog with the rider's details; height in mm and weight in g. */
    @Test
    public void tappingARiderOpensTheRiderDialog() throws Exception {
        Rider rider = db.get(Rider.class, "1001");
        rider.setHeight(1830);
        rider.setWeight(68500);
        db.save(rider);
        final RidersFragment fragment = show(RidersFragment_.builder()
                .race(db.get(Race.class, "2000")).build());
        await(() -> fragment.listView.getCount() == 12);
        // Every rider has a number: shirt order, with a header at each change of team.
        assertTrue(names(fragment.listView)
                .startsWith("[Polderwind Cycling, de Vries, Kuipers, Visser, Ardenne Velo,"));

        fragment.listView.performItemClick(null, 1, 1);
        idle();

        View dialog = fragment.getChildFragmentManager().findFragmentByTag("RiderDialogFragment").getView();
        assertEquals("DE VRIES Jan", text(dialog, R.id.name_text));
        assertEquals("Polderwind Cycling", text(dialog, R.id.team_text));
        assertEquals("Apr 12, 1998", text(dialog, R.id.birthdate_text));
        assertEquals("Haarlem, Netherlands", text(dialog, R.id.birthplace_text));
        assertEquals("1.83 m (6 ft 0 in)", text(dialog, R.id.length_text));
        assertEquals("68 kg (149 lbs)", text(dialog, R.id.weigth_text));
    }

    /**
     * A started race gets a tab per classification it has; riders show the leader's time and the
     * others' gaps or their points, teams their names. The search filters the visible page only.
     */
    @Test
    public void raceRankingsTabsRowsAndSearch() throws Exception {
        final RankingsFragment fragment = show(RankingsFragment_.builder()
                .race(db.get(Race.class, "2000")).build());
        await(() -> fragment.tabs.getVisibility() == View.VISIBLE);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.pager.getAdapter().getCount(); i++) {
            titles.add(fragment.pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals("[General, Points, Mountains, Youth, Teams]", titles.toString());

        final ListView general = page(fragment, 0);
        final ListView points = page(fragment, 1);
        await(() -> general.getCount() == 9 && points.getCount() == 5);
        assertEquals("4:19:40", text(row(general, 0), R.id.rank));
        assertEquals("+11", text(row(general, 1), R.id.rank));
        assertEquals("MAES Wout", text(row(points, 0), android.R.id.title));
        assertEquals("25", text(row(points, 0), R.id.rank));

        searchView().setQuery("ma", false);
        assertEquals("[Maes, Martin, Rossi]", names(general));
        assertEquals(5, points.getCount());

        fragment.pager.setCurrentItem(4);
        idle();
        final ListView teams = page(fragment, 4);
        await(() -> teams.getCount() == 3);
        assertEquals("Equipe Mistral", text(row(teams, 0), android.R.id.title));
        assertEquals("12:00:00", text(row(teams, 0), R.id.rank));
    }

    /** Before the start there are no classifications yet: no tabs, but the notice. */
    @Test
    public void rankingsBeforeTheStartShowTheEmptyClassificationsNotice() throws Exception {
        final RankingsFragment fragment = show(RankingsFragment_.builder()
                .race(db.get(Race.class, "4000")).build());
        await(() -> fragment.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.empty_classifications),
                fragment.emptyText.getText().toString());
        assertEquals(View.GONE, fragment.tabs.getVisibility());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
    }

    private <T extends Fragment> T show(T fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "content").commit();
        idle();
        return fragment;
    }

    /** The search action of the menu the activity built with the fragment's items. */
    private SearchView searchView() {
        return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search)
                .getActionView();
    }

    private ListView page(RankingsFragment fragment, int position) {
        Fragment page = fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return ((RankingFragment) page).listView;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Team names of the headers and last names of the riders or ranked rows, in list order. */
    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Pair) {
                Pair pair = (Pair) item;
                item = pair.first instanceof Participant ? pair.second : pair.first;
            }
            names.add(item instanceof Team ? ((Team) item).getName() : ((Rider) item).getLastName());
        }
        return names.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
