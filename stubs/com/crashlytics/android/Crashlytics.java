package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the Crashlytics crash reporting service, which cannot be reached here: starting it
 * does nothing.
 */
public class Crashlytics {

    public static void start(Context context) {
    }
}
