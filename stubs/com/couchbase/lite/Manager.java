package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.IOException;

/**
 * Stand-in for Couchbase Lite 1.x's Manager (see Database): opens the named databases in the
 * app's database folder.
 */
public class Manager {

    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private final AndroidContext context;

    public Manager(AndroidContext context, ManagerOptions options) throws IOException {
        this.context = context;
    }

    /**
     * Opens the database, creating it when it does not exist yet.
     */
    public Database getDatabase(String name) throws CouchbaseLiteException {
        return new Database(context.getWrappedContext(), name);
    }
}
