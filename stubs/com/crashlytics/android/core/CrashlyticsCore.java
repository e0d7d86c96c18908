/*
 * Stand-in for Crashlytics' core kit (crash reporting service, not available here): reports are
 * written to android.util.Log. Members keep the names the app calls.
 */
package com.crashlytics.android.core;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore f() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    public void a(Throwable throwable) {
        logException(throwable);
    }
}
