package nl.renmelix.util;

import android.content.Context;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.TransactionalTask;
import com.couchbase.lite.android.AndroidContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Objects kept as Couchbase Lite documents, one per object, under "<simple class name>:<id>"
 * (e.g. "Rider:42"), so objects of two classes with one id never collide. Store errors become
 * unchecked exceptions.
 */
public abstract class BaseCouchDatabase {

    private final ObjectMapper objectMapper = JacksonConfig.createObjectMapper();
    private Manager manager;
    private Database db;

    protected void init(Context context, String name, long version) {
        setDb(createDatabase(context, name, version));
    }

    /**
     * Opens, or creates, the database "<name>_<version>", e.g. "cycling_3": every version is a
     * database of its own.
     */
    protected Database createDatabase(Context context, String name, long version) {
        try {
            if (manager == null) {
                manager = new Manager(new AndroidContext(context), Manager.DEFAULT_OPTIONS);
            }
            return manager.getDatabase(String.format("%s_%d", name, version));
        } catch (IOException | CouchbaseLiteException e) {
            throw new RuntimeException(e);
        }
    }

    public Database getDb() {
        return db;
    }

    public void setDb(Database db) {
        this.db = db;
    }

    /**
     * The object of this class with this id, or null when there is none.
     */
    public <T> T get(Class<T> type, String id) {
        Map<String, Object> properties = db.getDocument(documentId(type, id)).getProperties();
        return properties == null ? null : objectMapper.convertValue(properties, type);
    }

    /**
     * Every object of this class, in id order, in a list the caller may change.
     */
    public <T> List<T> getAll(Class<T> type) {
        List<T> objects = new ArrayList<>();
        for (QueryRow row : run(query(type, Integer.MAX_VALUE))) {
            objects.add(objectMapper.convertValue(row.getDocument().getProperties(), type));
        }
        return objects;
    }

    /**
     * The objects with these ids, in the order of the ids; ids without an object are skipped.
     */
    public <T> List<T> getMany(Class<T> type, Collection<String> ids) {
        List<T> objects = new ArrayList<>();
        for (String id : ids) {
            T object = get(type, id);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    public boolean any(Class<?> type) {
        return run(query(type, 1)).getCount() > 0;
    }

    /**
     * Stores the object under its class and its "id" property, replacing an earlier version.
     */
    @SuppressWarnings("unchecked")
    public void save(Object object) {
        Map<String, Object> properties = objectMapper.convertValue(object, Map.class);
        Document document = db.getDocument(documentId(object.getClass(), String.valueOf(properties.get("id"))));
        String rev = document.getCurrentRevisionId();
        if (rev != null) {
            properties.put("_rev", rev);
        }
        try {
            document.putProperties(properties);
        } catch (CouchbaseLiteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the JSON object as the class, under either naming the class accepts, and stores it.
     */
    public void save(Class<?> type, Map<String, Object> properties) {
        save(objectMapper.convertValue(properties, type));
    }

    public boolean runInTransaction(TransactionalTask task) {
        return db.runInTransaction(task);
    }

    public boolean isEmpty() {
        return db.getDocumentCount() == 0;
    }

    private static String documentId(Class<?> type, String id) {
        return String.format("%s:%s", type.getSimpleName(), id);
    }

    /**
     * All-documents query over the ids "<simple class name>:..." of one class.
     */
    private Query query(Class<?> type, int limit) {
        Query query = db.createAllDocumentsQuery();
        query.setStartKey(documentId(type, ""));
        query.setEndKey(documentId(type, "\uffff"));
        query.setLimit(limit);
        return query;
    }

    private static QueryEnumerator run(Query query) {
        try {
            return query.run();
        } catch (CouchbaseLiteException e) {
            throw new RuntimeException(e);
        }
    }
}
