package com.couchbase.lite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for Couchbase Lite 1.x's Database, whose Android storage is native code that cannot
 * load under Robolectric. A small working document store with the members the app calls: each
 * document is one row of JSON in an SQLite file "<name>.cblite" in the app's database folder
 * (android.database.sqlite), with a revision number, and transactions are SQLite transactions.
 */
public class Database {

    private final Context context;
    private final String fileName;
    final SQLiteDatabase sqlite;

    Database(Context context, String name) {
        this.context = context;
        this.fileName = name + ".cblite";
        this.sqlite = context.openOrCreateDatabase(fileName, Context.MODE_PRIVATE, null);
        sqlite.execSQL("CREATE TABLE IF NOT EXISTS docs (doc_id TEXT PRIMARY KEY, revision INTEGER NOT NULL, json TEXT NOT NULL)");
    }

    /**
     * The document with this id; it exists in the store once properties are put.
     */
    public Document getDocument(String documentId) {
        return new Document(this, documentId, null);
    }

    public Query createAllDocumentsQuery() {
        return new Query(this);
    }

    public int getDocumentCount() {
        Cursor cursor = sqlite.rawQuery("SELECT COUNT(*) FROM docs", null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Commits only when the task returns true. An exception from the task rolls back and is
     * passed on.
     */
    public boolean runInTransaction(TransactionalTask task) {
        sqlite.beginTransaction();
        try {
            boolean commit = task.run();
            if (commit) {
                sqlite.setTransactionSuccessful();
            }
            return commit;
        } finally {
            sqlite.endTransaction();
        }
    }

    /**
     * Closes the database and removes its file.
     */
    public void delete() throws CouchbaseLiteException {
        sqlite.close();
        if (!context.deleteDatabase(fileName)) {
            throw new CouchbaseLiteException("Cannot delete database " + fileName);
        }
    }
}
