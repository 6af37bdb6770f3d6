/*
 * Brings the local cycling data up to the server's latest rev. A sync reads the previous
 * SyncDetails; if that rev's data file is still on disk, it asks for a patch from that rev,
 * otherwise for the head rev. The response is either written as the full data file or applied as a
 * binary patch to the old file. That JSON is then saved into a fresh database, which replaces the
 * live one only after the new SyncDetails is saved in it. afterInject must run first, because it
 * creates the web service and the map of collections to save.
 */
package nl.renmelix.cycling.app.service;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.couchbase.lite.TransactionalTask;
import com.fasterxml.jackson.databind.ObjectMapper;

import ie.wombat.jbdiff.JBPatch;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nl.renmelix.cycling.app.Config;
import nl.renmelix.cycling.app.Main;
import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.data.model.SyncDetails;
import nl.renmelix.cycling.app.database.CyclingDatabase;
import nl.renmelix.cycling.app.service.web.DiffWebService;
import nl.renmelix.cycling.model.CyclingData;
import nl.renmelix.cycling.model.RevDiff;
import nl.renmelix.util.JacksonConfig;
import nl.renmelix.util.WebServiceFactory;

import org.apache.commons.io.FileUtils;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;

public class SyncService {
    private static final String TAG = SyncService.class.getSimpleName();

    Context context;
    DataProvider dataProvider;
    CyclingDatabase db;
    Config config;

    private DiffWebService diffWebService; // will be initialized after injection
    private ObjectMapper objectMapper = JacksonConfig.createObjectMapper();

    private static final int TOTAL_SYNC_STEPS = 100; // will be used to calculate percentages

    private static final String PATCH_FILE_NAME = "patch.json";
    /**
     * Maps each CyclingData collection field name to its element class; afterInject fills it, and
     * savePatchedData uses the names as keys in the patched JSON.
     */
    private final Map<String, Class> collectionsToSave = new HashMap<>();

    void afterInject() {
        diffWebService = WebServiceFactory.create(DiffWebService.class, config.CONNECTION_PROTOCOL, config.CONNECTION_HOST,
                config.CONNECTION_PORT, config.CONNECTION_BASE_PATH);

        for (Field field : CyclingData.class.getDeclaredFields()) {
            Type type = field.getGenericType();
            // Only fields whose generic type is a parameterized Collection are kept, e.g. a
            // List<Rider> field named riders maps "riders" to Rider; any other field is logged and
            // skipped.
            if (type instanceof ParameterizedType && Collection.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
                ParameterizedType collectionType = (ParameterizedType) type;
                Type[] actualTypes = collectionType.getActualTypeArguments();
                if (actualTypes.length > 0) {
                    collectionsToSave.put(field.getName(), (Class) actualTypes[0]);
                    continue;
                }
            }
            Log.d(TAG, String.format("Collection %s has no actual type, won't be saved", field.getName()));
        }
    }

    public void sync() {
        sync(null);
    }

    @SuppressWarnings("ConstantConditions")
    public void sync(OnProgressListener onProgressListener) {
        progressListenerUpdate(onProgressListener, 5);

        SyncDetails syncDetails = new SyncDetails();
        syncDetails.setSyncStart(new Date());
        SyncDetails prev = dataProvider.getSyncDetails();
        // Each rev's data is stored in the app's files directory under the rev's name; prev is
        // null on the first sync.
        File patchSource = prev == null ? null : context.getFileStreamPath(prev.getRev());

        progressListenerUpdate(onProgressListener, 10);

        // A patch is requested only when the previous rev's file still exists; otherwise the full
        // head rev is fetched.
        URL patchUrl = patchSource != null && patchSource.exists()
                ? diffWebService.getPatchUrl(prev.getRev())
                : diffWebService.getHeadRevUrl();
        // A null URL means there is nothing new. The stored rev is kept, and only the timestamps
        // change; with no earlier sync there is no rev to keep, and nothing is saved.
        if (patchUrl == null) {
            if (prev != null) {
                syncDetails.setRev(prev.getRev());
                syncDetails.setSyncEnd(new Date());
                db.save(syncDetails);
            }
            progressListenerComplete(onProgressListener, false);
        } else {
            progressListenerUpdate(onProgressListener, 15);

            RevDiff revDiff = getPatch(patchUrl);
            long diffDuration = new Date().getTime();

            Log.d(TAG, "Diff start");
            progressListenerUpdate(onProgressListener, 5);
            //unpack/patch and save file
            if (!revDiff.isPatch()) {
                // Full content is written directly to the file named by the new rev.
                writeBytesToFile(revDiff.getRev(), revDiff.getContent());
            } else {
                // The patch bytes go to patch.json first, because patchFile reads the patch from
                // that file.
                writeBytesToFile(PATCH_FILE_NAME, revDiff.getContent());
                patchFile(prev.getRev(), revDiff.getRev());
                Log.d(TAG, String.format("Diff +%d sec (2/3)", TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - diffDuration)));
            }
            Log.d(TAG, String.format("Diff +%d sec (3/3)", TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - diffDuration)));

            long deleteSaveDuration = new Date().getTime();
            progressListenerUpdate(onProgressListener, 55);
            // The data is saved into a new database beside the live one; db.update is reached only
            // after savePatchedData and the SyncDetails save return.
            Pair<CyclingDatabase, Long> newDatabase = db.getNew();
            CyclingDatabase newDb = newDatabase.first;
            savePatchedData(newDb, revDiff.getRev(), onProgressListener);
            Log.d(TAG, String.format("Delete/save took %d sec", TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - deleteSaveDuration)));

            // end
            progressListenerUpdate(onProgressListener, 5);
            syncDetails.setRev(revDiff.getRev());
            syncDetails.setSyncEnd(new Date());
            // SyncDetails is saved into the new database, so the rev record swaps in together with
            // the data for that rev.
            newDb.save(syncDetails);
            db.update(newDatabase.first, newDatabase.second);
            progressListenerComplete(onProgressListener, true);

            // The old rev file is removed only after the swap; the new rev file stays on disk as
            // the patch source for the next sync.
            if (prev != null) {
                //noinspection ResultOfMethodCallIgnored
                context.getFileStreamPath(prev.getRev()).delete();
            }
        }
    }

    private RevDiff getPatch(URL patchUrl) {
        // Issues a GET that accepts JSON and maps the response body to RevDiff.
        ResteasyWebTarget target = WebServiceFactory.createTarget(patchUrl);
        return target
            .request("application/json; charset=utf-8")
                .get(RevDiff.class);
    }

    /**
     * bspatch reads the old rev file and patch.json and writes the new rev file; an IOException is
     * rethrown unchecked.
     */
    private File patchFile(String oldRev, String newRev) {
        File oldFile = context.getFileStreamPath(oldRev);
        File newFile = context.getFileStreamPath(newRev);
        File patchFile = context.getFileStreamPath(PATCH_FILE_NAME);

        try {
            JBPatch.bspatch(oldFile, newFile, patchFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return newFile;
    }

    private void writeBytesToFile(String name, byte[] bytes) {
        try {
            // Writes into the app's files directory, replacing any file of that name.
            FileUtils.writeByteArrayToFile(context.getFileStreamPath(name), bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void savePatchedData(final CyclingDatabase database, final String rev, OnProgressListener onProgressListener) {
        database.runInTransaction(new TransactionalTask() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean run() {
                try {
                    // The whole rev file is parsed as a map from collection name to a list of JSON
                    // objects; keys absent from collectionsToSave are ignored.
                    final Map<String, List<Map<String, Object>>> patchedData = objectMapper.readValue(context.getFileStreamPath(rev), Map.class);
                    for (Map.Entry<String, Class> entry : collectionsToSave.entrySet()) {
                        List<Map<String, Object>> data = patchedData.get(entry.getKey());
                        // A missing or empty list for a collection saves nothing for it.
                        if (data != null && !data.isEmpty()) {
                            for (Map<String, Object> jsonMap : data) {
                                database.save(entry.getValue(), jsonMap);
                            }
                        }
                    }
                } catch (IOException e) {
                    // Thrown, so the transaction is rolled back and the current database is kept.
                    throw new RuntimeException(e);
                }
                return true;
            }
        });
    }

    /**
     * With TOTAL_SYNC_STEPS at 100, a value such as 55 reaches the listener as 55.0; exactly 100
     * is never forwarded, because completion is reported through onComplete.
     */
    private void progressListenerUpdate(OnProgressListener onProgressListener, int percentage) {
        if (onProgressListener != null && percentage != TOTAL_SYNC_STEPS) {
            onProgressListener.updateProgress(((double) percentage / TOTAL_SYNC_STEPS) * 100);
        }
    }

    private void progressListenerComplete(OnProgressListener onProgressListener, boolean newDataSynced) {
        // Update listeners are notified on every completion, whether or not a progress listener
        // was given, and before onComplete.
        Main.get().notifyUpdateListeners();

        if (onProgressListener != null) {
            onProgressListener.onComplete(newDataSynced);
        }
    }

    public static interface OnProgressListener {
        void updateProgress(double percentage);
        void onComplete(boolean newDataSynced);
    }

    /**
     * Adapter for callers that only care about completion; progress updates are ignored.
     */
    public static abstract class OnCompleteListener implements OnProgressListener {
        @Override
        public void updateProgress(double percentage) {
        }
    }
}
