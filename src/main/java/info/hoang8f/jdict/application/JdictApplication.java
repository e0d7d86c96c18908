/*
 * Runs Preferences.init once per process, before any screen is created. Also holds two static
 * values that any screen can read or overwrite; they start as null and 0 in each new process.
 */
package info.hoang8f.jdict.application;

import android.app.Application;

import info.hoang8f.jdict.util.Preferences;

/**
 * The application: holds the search state shared by the screens and readies the preferences the
 * database installer reads.
 */
public class JdictApplication extends Application {
    /** The latest query typed on Home; null when the search field is empty. */
    public static String currentQuery;
    /** Stroke count of the last handwriting request. */
    public static int handwritingCount;

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
    }
}
