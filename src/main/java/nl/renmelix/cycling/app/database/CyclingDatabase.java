/*
 * Wraps a Couchbase Lite database whose version number is kept in shared preferences, so a
 * replacement can be built beside the live one and then swapped in. A caller gets a fresh database
 * at the next version from getNew, fills it, and passes it with that version to update. update
 * records the version, points this wrapper at the new database and deletes the old one. getRiders
 * filters the stored riders by id. The fields are set by the generated subclass before init runs.
 */
package nl.renmelix.cycling.app.database;

import android.content.Context;
import android.util.Pair;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nl.renmelix.cycling.app.Config;
import nl.renmelix.cycling.app.SharedPreference_;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.util.BaseCouchDatabase;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class CyclingDatabase extends BaseCouchDatabase {
    private static String TAG = CyclingDatabase.class.getSimpleName();
    Config config;
    Context context;
    SharedPreference_ sharedPrefs;

    /**
     * Opens the database named by config at the stored version, which is -1 when no version has
     * been stored yet.
     */
    protected void init() {
        super.init(context, config.DB_NAME, getVersion());
    }

    /**
     * Example: a stored version of 3 opens a new database at version 4 and returns 4 with it, so
     * update can record it; with nothing stored, -1 gives version 0.
     */
    public Pair<CyclingDatabase, Long> getNew() {
        long newVersion = getVersion() + 1;
        CyclingDatabase cyclingDatabase = new CyclingDatabase();
        cyclingDatabase.setDb(createDatabase(context, config.DB_NAME, newVersion));
        return Pair.create(cyclingDatabase, newVersion);
    }

    public void update(CyclingDatabase newDatabase, long version) {
        // The version is checked and written before anything is swapped, so a version below the
        // stored one throws and leaves the live database in place; an equal version is accepted.
        if (!trySetVersion(version)) {
            throw new IllegalArgumentException("The version should be >= then the current version");
        }

        // The old handle is taken before setDb so it can still be deleted after the swap; a failed
        // delete is rethrown unchecked after the version and database have already changed.
        Database oldDatabase = getDb();
        setDb(newDatabase.getDb());
        try {
            oldDatabase.delete();
        } catch (CouchbaseLiteException e) {
            throw new RuntimeException(e);
        }
    }

    private long getVersion() {
        synchronized (sharedPrefs) {
            return sharedPrefs.databaseVersion().getOr(-1L);
        }
    }

    /**
     * Both the method lock and the sharedPrefs lock are held, so the read-compare-write of the
     * version can't interleave with getVersion or another trySetVersion.
     */
    private synchronized boolean trySetVersion(long version) {
        synchronized (sharedPrefs) {
            long currentVersion = sharedPrefs.databaseVersion().getOr(-1L);
            if (version < currentVersion) {
                return false;
            } else {
                sharedPrefs.databaseVersion().put(version);
                return true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public List<Rider> getRiders(final Collection<String> riderIds) {
        List<Rider> riders;
        // An empty id collection returns an immutable empty list without loading any riders.
        if (riderIds.isEmpty()) {
            riders = Collections.emptyList();
        } else {
            // Loads every stored rider, then CollectionUtils.filter removes in place each one
            // whose id is not in riderIds.
            riders = getAll(Rider.class);
            CollectionUtils.filter(riders, new Predicate() {
                @Override
                public boolean evaluate(Object rider) {
                    return riderIds.contains(((Rider) rider).getId());
                }
            });
        }
        return riders;
    }
}
