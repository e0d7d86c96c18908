/*
 * Static wrapper around the default SharedPreferences; init must run first, since both accessors
 * use the field it sets.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preferences {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Keys that were never set read as false.
     */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
