package com.couchbase.lite;

/**
 * Stand-in for Couchbase Lite 1.x's CouchbaseLiteException (see Database): a store operation
 * failed.
 */
public class CouchbaseLiteException extends Exception {

    public CouchbaseLiteException(String message) {
        super(message);
    }
}
