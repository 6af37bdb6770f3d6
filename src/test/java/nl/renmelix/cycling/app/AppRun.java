package nl.renmelix.cycling.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import nl.renmelix.cycling.app.ui.activity.LauncherActivity;
import nl.renmelix.cycling.app.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import syncserver.SyncServer;

/**
 * Starts the app in its host (not a test, so Surefire leaves it out unless asked for it):
 * {@code mvn test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false}. The sync server
 * stand-in serves the sample revisions of stubs/syncserver/sample; the launcher syncs them into
 * an empty database through the loading dialog and opens the main screen. Prints what the screen
 * shows and writes target/app-main.png (as it opens, drawer out) and target/app-main-content.png
 * (drawer closed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    private View decor;
    private Bitmap bitmap;

    @Test
    public void run() throws Exception {
        HttpServer server = SyncServer.start(TestData.SAMPLE, 8282);
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            settle(launcher::isFinishing);
            System.out.println("Loading dialog: sync done");

            Activity main = Robolectric.buildActivity(MainActivity_.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            decor = main.getWindow().getDecorView();
            bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            ListView drawerList = main.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
            DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
            // On a first start the drawer opens by itself.
            settle(() -> count(drawerList) > 0 && count(contentList(main)) > 0 && drawer.isDrawerOpen(Gravity.START));

            View actionBar = decor.findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
            System.out.println("Action bar:" + texts(actionBar));
            System.out.println("Drawer (" + (drawer.isDrawerOpen(Gravity.START) ? "open" : "closed") + "):");
            print(drawerList);
            write("target/app-main.png");

            drawer.closeDrawer(Gravity.START);
            // Closed, the drawer hands the action bar back to the race.
            String races = main.getString(R.string.title_races);
            settle(() -> !drawer.isDrawerVisible(Gravity.START) && !races.equals(main.getActionBar().getTitle()));
            System.out.println("Action bar:" + texts(actionBar));
            System.out.println("Content:");
            print(contentList(main));
            write("target/app-main-content.png");
        } finally {
            server.stop(0);
        }
    }

    /**
     * Runs the main looper and its clock, and draws (which moves the drawer), until done and then
     * 300 ms more, so fades such as the action bar's colour end.
     */
    private void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0, after = 0; i < 600 && after < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            if (decor != null) {
                decor.draw(new Canvas(bitmap));
            }
            after += done.getAsBoolean() ? 1 : 0;
        }
    }

    private static ListView contentList(Activity main) {
        View list = main.findViewById(R.id.container).findViewById(android.R.id.list);
        return list instanceof ListView ? (ListView) list : null;
    }

    private static int count(ListView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void print(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println("  " + texts(adapter.getView(i, null, list)));
        }
    }

    /** The texts a view shows, in order, each after a space. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : " " + text;
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private void write(String path) throws Exception {
        decor.draw(new Canvas(bitmap));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
