package com.couchbase.lite;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Couchbase Lite 1.x's all-documents Query (see Database): the documents whose ids
 * lie between the start and end keys (both included), in id order, at most limit of them.
 */
public class Query {

    private final Database database;
    private Object startKey;
    private Object endKey;
    private int limit = Integer.MAX_VALUE;

    Query(Database database) {
        this.database = database;
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        String sql = "SELECT doc_id, revision, json FROM docs WHERE doc_id >= ? AND doc_id <= ? ORDER BY doc_id LIMIT ?";
        String[] args = {startKey == null ? "" : startKey.toString(), endKey == null ? "\uffff" : endKey.toString(), String.valueOf(limit)};
        List<QueryRow> rows = new ArrayList<>();
        Cursor cursor = database.sqlite.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                rows.add(new QueryRow(new Document(database, documentId, Document.read(documentId, cursor.getLong(1), cursor.getString(2)))));
            }
        } finally {
            cursor.close();
        }
        return new QueryEnumerator(rows);
    }
}
