/*
 * Stand-in for Crashlytics' core kit (crash reporting service, not available here): reports are
 * written to android.util.Log.
 */
package com.crashlytics.android.core;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
