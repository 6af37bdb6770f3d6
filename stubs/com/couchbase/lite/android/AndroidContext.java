package com.couchbase.lite.android;

import android.content.Context;

/**
 * Stand-in for Couchbase Lite 1.x's AndroidContext (see com.couchbase.lite.Database): hands the
 * app's context to the Manager.
 */
public class AndroidContext {

    private final Context wrappedContext;

    public AndroidContext(Context wrappedContext) {
        this.wrappedContext = wrappedContext;
    }

    public Context getWrappedContext() {
        return wrappedContext;
    }
}
