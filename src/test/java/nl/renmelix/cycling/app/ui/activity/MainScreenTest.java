/*
 * Runs the launcher, MainActivity_ and SettingsActivity through Robolectric with the real sync,
 * database and preferences. Each test prepares its data with TestData.syncSample, with a
 * SyncServer on port 8282 serving a temporary folder, or with a bare HttpServer that answers with
 * status codes only. The static helpers read the screen back: mainAfter follows the launcher into
 * a set-up main activity, drawerRows lists the drawer's items, find reaches a Spinner and
 * alertAfterOk confirms the latest alert. Loads and syncs run on real threads, so checks that
 * follow an action poll through TestData.await.
 */
package nl.renmelix.cycling.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static nl.renmelix.cycling.app.TestData.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.SharedPreference_;
import nl.renmelix.cycling.app.TestData;
import nl.renmelix.cycling.app.service.SyncService_;
import nl.renmelix.cycling.app.ui.dialog.InfoDialogFragment;
import nl.renmelix.cycling.app.ui.dialog.LoadingDialogFragment;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.widget.adapter.CollectionAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import syncserver.SyncServer;

/**
 * The start and the main screen through the real classes: launcher, loading dialog, sync from the
 * sync server stand-in, drawer, action bar, error alerts, info and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * This is the application Robolectric creates for the test. SharedPreference_, SyncService_
     * and UnitLocale all read and write through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The field stays null in tests that start no server, which is why stop checks it before
     * stopping.
     */
    private HttpServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        TestData.resetSingletons();
    }

    /**
     * Asserts that the launcher started MainActivity_, then builds that activity from the very
     * same intent so its extras come along. It waits until the activity's race field is set.
     */
    static MainActivity_ mainAfter(LauncherActivity launcher) throws InterruptedException {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        await(() -> main.race != null);
        return main;
    }

    static List<String> drawerRows(MainActivity main) {
        ListView list = main.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        // Iterates the CollectionAdapter's items directly instead of inflating views. A Race
        // becomes its id, and any other item, such as a section header, becomes its toString, for
        // example NOW.
        for (Object item : (CollectionAdapter) list.getAdapter()) {
            rows.add(item instanceof Race ? ((Race) item).getId() : item.toString());
        }
        return rows;
    }

    /**
     * A depth-first search that returns the first Spinner in the tree, or null if there is none.
     * It is run on the decor view to reach the action bar's list-navigation spinner.
     */
    static Spinner find(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spinner found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String alertAfterOk() throws InterruptedException {
        // Waits until an alert exists and is showing, clicks its positive button, then idles the
        // main looper so the click's effects run before the caller checks them. One such effect is
        // the launcher finishing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void emptyDatabaseLoadsThenOpensMainWithSections() throws Exception {
        server = TestData.startServer(folder.getRoot(), "rev-001");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // On an empty database the launcher shows the loading dialog, which is asserted not to be
        // cancelable.
        DialogFragment dialog = (DialogFragment) launcher.getFragmentManager()
                .findFragmentByTag(LoadingDialogFragment.class.getSimpleName());
        assertFalse(dialog.isCancelable());
        // The progress bar is read only after the launcher finishes, so it holds the sum of all
        // reported steps.
        await(launcher::isFinishing);
        // 5 + 10 + 15 + 5 + 55 + 5: the bar advances by each reported step
        assertEquals(95, ((ProgressBar) dialog.getDialog().findViewById(R.id.progress)).getProgress());

        MainActivity_ main = mainAfter(launcher);
        // Section headers and race ids are interleaved: NOW, FUTURE and PAST, each followed by its
        // race.
        assertEquals(Arrays.asList("NOW", "2000", "FUTURE", "4000", "PAST", "3000"), drawerRows(main));
        // The picked race is the first race row, 2000 under NOW.
        assertEquals("2000", main.race.getId());
        // not yet learned: the drawer opens by itself
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // A 1x1 bitmap is enough because the pixels are never read; drawing only advances the
        // drawer's slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        await(() -> {
            drawer.getRootView().draw(canvas); // drawing runs the drawer's slide
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    @Test
    public void filledDatabaseOpensMultiStageRaceAtOnce() throws Exception {
        TestData.syncSample(app);
        // Marks the drawer as learned, so it does not open by itself the way it does on a first
        // start.
        new SharedPreference_(app).navigationDrawerLearned().put(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With the data already stored, the launcher shows no loading dialog and finishes during
        // setup.
        assertNull(launcher.getFragmentManager().findFragmentByTag(LoadingDialogFragment.class.getSimpleName()));
        assertTrue(launcher.isFinishing());

        MainActivity_ main = mainAfter(launcher);
        // Race 2000 opens with list navigation in the action bar. The three section labels are
        // read from the spinner's drop-down rows.
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, main.getActionBar().getNavigationMode());
        Spinner spinner = find(main.getWindow().getDecorView());
        List<String> options = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getDropDownView(i, null, spinner);
            options.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(Arrays.asList("Stages", "Riders", "Rankings"), options);
        // The empty view is not attached to any parent once there is content to show.
        assertNull(main.emptyView.getParent());

        // banner (admob_pub_id_banner is set): the ad stand-in's view fills the placeholder
        LinearLayout placeholder = (LinearLayout) main.findViewById(R.id.placeholder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertTrue(placeholder.getChildAt(0) instanceof AdView);

        // The info menu item opens InfoDialogFragment, which is checked through its name and
        // version fields.
        shadowOf(main).clickMenuItem(R.id.action_info);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment info = (DialogFragment) main.getFragmentManager()
                .findFragmentByTag(InfoDialogFragment.class.getSimpleName());
        assertEquals("Road Cycling", ((TextView) info.getDialog().findViewById(R.id.name_text)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.getDialog().findViewById(R.id.version_text)).getText().toString());
    }

    @Test
    public void loneRaceIsPickedAndDrawerLocked() throws Exception {
        // Builds a rev-001 that holds only race 3000 by filtering the sample's races on n_PhaseID.
        // It then serves that folder with SyncServer directly rather than through startServer, so
        // no jerseys are copied into it.
        ObjectMapper mapper = new ObjectMapper();
        Map<String, List<Map<String, Object>>> rev = mapper.readValue(new File(TestData.SAMPLE, "rev-001.json"), Map.class);
        rev.get("races").removeIf(race -> !"3000".equals(race.get("n_PhaseID")));
        mapper.writeValue(folder.newFile("rev-001.json"), rev);
        server = SyncServer.start(folder.getRoot(), 8282);
        SyncService_.getInstance_(app).sync();

        // MainActivity_ is built without the launcher, because the database is already synced.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        await(() -> main.race != null);
        shadowOf(Looper.getMainLooper()).idle();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // With a single race the drawer is locked closed, the action bar uses standard navigation
        // and the title is the race's name.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getActionBar().getNavigationMode());
        assertEquals("Omloop van de Polder", main.getActionBar().getTitle());
    }

    @Test
    public void recreatedScreenRefillsTheRetainedDrawer() throws Exception {
        TestData.syncSample(app);
        new SharedPreference_(app).navigationDrawerLearned().put(true);
        // recreate gives a new activity instance from the same controller. The drawer has to be
        // refilled with the same six rows for that new instance.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        await(() -> controller.get().race != null);

        MainActivity_ main = controller.recreate().get();
        await(() -> main.race != null);
        assertEquals(Arrays.asList("NOW", "2000", "FUTURE", "4000", "PAST", "3000"), drawerRows(main));
    }

    /** A newer revision without race 4000: the picked race 3000 moves up and stays picked. */
    @Test
    public void anUpdateWithFewerRacesKeepsThePickedRace() throws Exception {
        TestData.syncSample(app);
        new SharedPreference_(app).navigationDrawerLearned().put(true);
        ObjectMapper mapper = new ObjectMapper();
        Map<String, List<Map<String, Object>>> rev = mapper.readValue(new File(TestData.SAMPLE, "rev-001.json"), Map.class);
        // rev-002 is rev-001 without race 4000. rev-001 is served first and rev-002 is written
        // beside it, so the refresh finds a newer revision.
        rev.get("races").removeIf(race -> "4000".equals(race.get("n_PhaseID")));
        server = TestData.startServer(folder.getRoot(), "rev-001");
        mapper.writeValue(new File(folder.getRoot(), "rev-002.json"), rev);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        await(() -> main.race != null);
        ListView list = main.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
        // Position 5 is race 3000 in NOW, 2000, FUTURE, 4000, PAST, 3000. The id is passed as 5 as
        // well.
        list.performItemClick(null, 5, 5);
        await(() -> "3000".equals(main.race.getId()));

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Once FUTURE and 4000 drop out, race 3000 moves from position 5 to position 3 and stays
        // both checked and picked.
        await(() -> drawerRows(main).size() == 4);
        assertEquals(Arrays.asList("NOW", "2000", "PAST", "3000"), drawerRows(main));
        assertEquals(3, list.getCheckedItemPosition());
        assertEquals("3000", main.race.getId());
    }

    @Test
    public void serverDownGivesCannotConnectAndFinishes() throws Exception {
        // No server is started, so the connection on port 8282 fails. Confirming the
        // cannot-connect alert finishes the launcher.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(app.getString(R.string.error_cannot_connect_host), alertAfterOk());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refreshWithServerErrorsGivesInternalServerThenUnknownAlert() throws Exception {
        TestData.syncSample(app);
        // The one-element array lets the handler read a status that the test changes later. Each
        // request gets that status with a length of -1, meaning no body.
        int[] status = {500};
        server = HttpServer.create(new InetSocketAddress(8282), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(app.getString(R.string.error_internal_server), alertAfterOk());
        // After a failed refresh the swipe indicator is off and the main screen stays open, unlike
        // the launcher after a failed first sync.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.refresh)).isRefreshing());
        assertFalse(main.isFinishing());

        // no listener for a 404: the fallback names the exception's class
        status[0] = 404;
        // Waits until the first refresh's loading flag clears, so that the second refresh starts
        // only after the first one is done.
        await(() -> !main.loading.get());
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(app.getString(R.string.error_unknown, "NotFoundException"), alertAfterOk());
    }

    /**
     * A newer revision on the server, then the refresh action: the open content, the race's
     * general ranking, shows the new leader through the app's update listeners.
     */
    @Test
    public void refreshWithANewerRevisionUpdatesTheOpenRanking() throws Exception {
        TestData.syncSample(app);
        new SharedPreference_(app).navigationDrawerLearned().put(true);
        server = TestData.startServer(folder.getRoot(), "rev-001");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        await(() -> main.race != null);
        // Selects RANKINGS by its enum ordinal in the action bar's list navigation. The first row
        // of the general ranking then shows the rev-001 leader.
        main.getActionBar().setSelectedNavigationItem(MainActivity.NavigationOption.RANKINGS.ordinal());
        await(() -> "DE VRIES Jan".equals(leader(main)));

        TestData.addRevision(folder.getRoot(), "rev-002");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // The open list is neither reopened nor reselected, so the refresh alone has to bring
        // rev-002's leader into the list already on screen.
        await(() -> "MARTIN Hugo".equals(leader(main)));
    }

    /** The first row of the general ranking, the first page of the rankings' pager. */
    private static String leader(MainActivity main) {
        // Returns null while the pager, its list or the list's rows are missing. That way await
        // keeps polling instead of failing with an exception.
        View pager = main.findViewById(R.id.pager);
        ListView list = pager == null ? null : pager.findViewById(android.R.id.list);
        if (list == null || list.getCount() == 0) {
            return null;
        }
        // getView without a recycled view inflates a fresh row for position 0, whatever is
        // currently laid out.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(android.R.id.title)).getText().toString();
    }

    @Test
    public void settingsRadioStoresImperial() {
        // Sets metric first so the result does not depend on a preference left by another test or
        // on the default.
        UnitLocale.setPreference(app, UnitLocale.METRIC);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) settings.findViewById(R.id.unit_metric)).isChecked());
        ((RadioButton) settings.findViewById(R.id.unit_imperial)).performClick();
        assertEquals(UnitLocale.IMPERIAL, UnitLocale.getPreference(app));
    }
}
