/*
 * Drives SyncService_ against a SyncServer on port 8282 that serves a temporary folder, then reads
 * the outcome back through DbDataProvider_. The tests cover a full first sync, a patch to a newer
 * revision, a repeat sync with nothing new, a revision that is not JSON, and a database update
 * with a lower version. setUp serves rev-001 and the sample jerseys. Tests drop rev-002 into the
 * same folder to offer a newer revision. tearDown stops the server and clears the singletons.
 */
package nl.renmelix.cycling.app.service;

import static org.apache.commons.io.FileUtils.readFileToByteArray;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Pair;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.renmelix.cycling.app.TestData;
import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.data.model.SyncDetails;
import nl.renmelix.cycling.app.database.CyclingDatabase;
import nl.renmelix.cycling.app.database.CyclingDatabase_;
import nl.renmelix.cycling.model.Status;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Syncs through SyncService_ from the sync server stand-in on the configured host and port
 * (mapped to 127.0.0.1 by the test hosts file), serving the sample revisions from a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    private HttpServer server;
    private Context context;
    private DataProvider data;
    /**
     * Holds the Doubles from updateProgress and the Booleans from onComplete, mixed in call order.
     * The tests read only the last element, which is the completion flag.
     */
    private final List<Object> reported = new ArrayList<>();

    private final SyncService.OnProgressListener listener = new SyncService.OnProgressListener() {
        @Override
        public void updateProgress(double percentage) {
            reported.add(percentage);
        }

        @Override
        public void onComplete(boolean newDataSynced) {
            reported.add(newDataSynced);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestData.startServer(serverFolder.getRoot(), "rev-001");
        context = RuntimeEnvironment.getApplication();
        data = DbDataProvider_.getInstance_(context);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server frees port 8282 for the server that the next test starts.
        server.stop(0);
        TestData.resetSingletons();
    }


    @Test
    public void syncsHeadInFullThenPatchesToTheNewRevision() throws Exception {
        SyncService_.getInstance_(context).sync(listener);

        assertEquals("rev-001", data.getSyncDetails().getRev());
        assertEquals(3, data.getRaces().size());
        assertEquals(Status.IN_PROGRESS, data.getStage("2003").getStatus());
        // A TRUE completion flag means the first sync reported new data.
        assertEquals(Boolean.TRUE, reported.get(reported.size() - 1));

        TestData.addRevision(serverFolder.getRoot(), "rev-002");
        SyncService_.getInstance_(context).sync();

        // The second sync writes patch.json and a byte-exact copy of rev-002 into the app's files
        // and removes rev-001, so only the current revision file is kept. Stage 2003 then carries
        // rev-002's status and its driven distance of 198.
        assertTrue(context.getFileStreamPath("patch.json").exists());
        assertArrayEquals(readFileToByteArray(new File(TestData.SAMPLE, "rev-002.json")),
                readFileToByteArray(context.getFileStreamPath("rev-002")));
        assertFalse(context.getFileStreamPath("rev-001").exists());
        assertEquals("rev-002", data.getSyncDetails().getRev());
        assertEquals(Status.RESULT_OFFICIAL, data.getStage("2003").getStatus());
        assertEquals(198.0, data.getStage("2003").getDistanceDriven(), 0);
    }

    @Test
    public void nothingNewKeepsTheRevAndUpdatesTheTimes() throws Exception {
        SyncService_.getInstance_(context).sync();
        SyncDetails first = data.getSyncDetails();
        // The 5 ms pause keeps the second sync's start strictly after the first sync's end, so the
        // after() check cannot fail on equal millisecond timestamps.
        Thread.sleep(5);

        // The listener is attached only to this second sync, so its last report is the completion
        // flag of the sync that found nothing new.
        SyncService_.getInstance_(context).sync(listener);

        SyncDetails second = data.getSyncDetails();
        assertEquals(first.getRev(), second.getRev());
        assertTrue(second.getSyncStart().after(first.getSyncEnd()));
        assertEquals(Boolean.FALSE, reported.get(reported.size() - 1));
        assertEquals(3, data.getRaces().size());
    }

    @Test
    public void aRevisionThatIsNotJsonFailsAndKeepsTheCurrentData() throws Exception {
        SyncService_.getInstance_(context).sync();
        // rev-002.json now holds text that is not JSON. The sync must throw, and the database must
        // stay at rev-001 with its three races.
        FileUtils.writeStringToFile(new File(serverFolder.getRoot(), "rev-002.json"), "not json", "UTF-8");

        try {
            SyncService_.getInstance_(context).sync();
            fail();
        } catch (RuntimeException expected) {
        }
        assertEquals("rev-001", data.getSyncDetails().getRev());
        assertEquals(3, data.getRaces().size());
    }

    @Test
    public void aLowerDatabaseVersionIsRefused() throws Exception {
        SyncService_.getInstance_(context).sync();
        CyclingDatabase db = CyclingDatabase_.getInstance_(context);
        // getNew pairs a new database with its version. Offering that version minus two has to
        // raise IllegalArgumentException, and the current data must remain readable afterwards.
        Pair<CyclingDatabase, Long> next = db.getNew();

        try {
            db.update(next.first, next.second - 2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(data.anyRaces());
    }
}
