package nl.renmelix.cycling.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.database.CyclingDatabase_;
import nl.renmelix.cycling.app.service.SyncService_;

import org.apache.commons.io.FileUtils;

import syncserver.SyncServer;

/**
 * Shared test fixture: fresh app singletons, the sync server stand-in on the sample revisions, and
 * a database synced from it.
 */
public final class TestData {

    public static final File SAMPLE = new File("stubs/syncserver/sample");

    private TestData() {
    }

    /**
     * The singletons outlive a test in Robolectric's class loader; each test needs its own. Call
     * it after each test, never before one: Main_ takes the singletons when Robolectric creates
     * the application, before the test's @Before.
     */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SyncService_.class, CyclingDatabase_.class, DbDataProvider_.class}) {
            Field instance = type.getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Starts the stand-in on the configured port, serving copies of the sample revisions and
     * jerseys in the given folder; more revisions can be added to it later with addRevision.
     */
    public static HttpServer startServer(File folder, String... revs) throws Exception {
        for (File jersey : SAMPLE.listFiles((dir, name) -> name.endsWith(".png"))) {
            FileUtils.copyFileToDirectory(jersey, folder);
        }
        for (String rev : revs) {
            addRevision(folder, rev);
        }
        return SyncServer.start(folder, 8282);
    }

    public static void addRevision(File folder, String rev) throws Exception {
        FileUtils.copyFileToDirectory(new File(SAMPLE, rev + ".json"), folder);
    }

    /**
     * The first sample revision synced into the database, as the loading dialog would do.
     */
    public static void syncSample(Context context) throws Exception {
        HttpServer server = startServer(Files.createTempDirectory("sync").toFile(), "rev-001");
        try {
            SyncService_.getInstance_(context).sync();
        } finally {
            server.stop(0);
        }
    }

    /**
     * Runs the main looper and its clock until the condition holds, as loads and syncs run on
     * BackgroundExecutor's real threads; fails after 10 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
