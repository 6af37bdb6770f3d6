package com.couchbase.lite;

/**
 * Stand-in for Couchbase Lite 1.x's ManagerOptions (see Database): the stand-in has no options.
 */
public class ManagerOptions {
}
