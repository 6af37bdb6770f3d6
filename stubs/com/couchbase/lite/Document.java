package com.couchbase.lite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Couchbase Lite 1.x's Document (see Database): a JSON object stored under an id,
 * whose properties carry "_id" and "_rev" besides its own. Putting properties needs the current
 * "_rev" in them, as in Couchbase Lite; otherwise it is a conflict.
 */
public class Document {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Database database;
    private final String documentId;
    private Map<String, Object> properties;

    Document(Database database, String documentId, Map<String, Object> properties) {
        this.database = database;
        this.documentId = documentId;
        this.properties = properties;
    }

    /**
     * The current revision id, or null when the document has never been saved.
     */
    public String getCurrentRevisionId() {
        Map<String, Object> current = getProperties();
        return current == null ? null : (String) current.get("_rev");
    }

    /**
     * The stored properties, or null when the document has never been saved.
     */
    public Map<String, Object> getProperties() {
        if (properties == null) {
            Cursor cursor = database.sqlite.rawQuery("SELECT revision, json FROM docs WHERE doc_id = ?", new String[]{documentId});
            try {
                if (cursor.moveToFirst()) {
                    properties = read(documentId, cursor.getLong(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return properties;
    }

    public void putProperties(Map<String, Object> newProperties) throws CouchbaseLiteException {
        String currentRev = getCurrentRevisionId();
        Object rev = newProperties.get("_rev");
        if (currentRev == null ? rev != null : !currentRev.equals(rev)) {
            throw new CouchbaseLiteException("Document update conflict: " + documentId);
        }
        long revision = currentRev == null ? 1 : Long.parseLong(currentRev) + 1;
        Map<String, Object> body = new HashMap<>(newProperties);
        body.remove("_id");
        body.remove("_rev");
        ContentValues values = new ContentValues();
        values.put("doc_id", documentId);
        values.put("revision", revision);
        try {
            values.put("json", JSON.writeValueAsString(body));
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot store document " + documentId + ": " + e);
        }
        database.sqlite.insertWithOnConflict("docs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        body.put("_id", documentId);
        body.put("_rev", String.valueOf(revision));
        properties = body;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> read(String documentId, long revision, String json) {
        try {
            Map<String, Object> read = JSON.readValue(json, Map.class);
            read.put("_id", documentId);
            read.put("_rev", String.valueOf(revision));
            return read;
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable document " + documentId, e);
        }
    }
}
