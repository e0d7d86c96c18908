/*
 * Stand-in for Crashlytics (crash reporting service, not available here): reports are written to
 * android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    static final String TAG = "Crashlytics";
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = CrashlyticsCore.getInstance();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** Sets a custom key on the next report. */
    public static void setString(String key, String value) {
        // Only logs the pair; unlike Crashlytics, nothing is kept to attach to a later report.
        Log.i(TAG, key + "=" + value);
    }
}
