/*
 * Stand-in for Crashlytics (crash reporting service, not available here): reports are written to
 * android.util.Log. Members keep the names the app calls, letters included.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    static final String TAG = "Crashlytics";
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = CrashlyticsCore.f();
    public final CrashlyticsCore c = core;

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static Crashlytics d() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void a(Throwable throwable) {
        logException(throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** Sets a custom key on the next report. */
    public static void a(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
