package com.couchbase.lite;

/**
 * Stand-in for Couchbase Lite 1.x's TransactionalTask (see Database): work run inside one
 * transaction, which commits when run returns true.
 */
public interface TransactionalTask {

    boolean run();
}
