/*
 * Stand-in for Firebase Remote Config (Google's backend, not available here): a fetch completes
 * successfully and every value comes from the defaults, of which there are none (false).
 * Members keep the names the app calls.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Boolean> defaults = new HashMap<>();

    /** getInstance */
    public static FirebaseRemoteConfig a() {
        return INSTANCE;
    }

    /** setConfigSettings */
    public void a(i settings) {
    }

    /** activateFetched */
    public boolean d() {
        return true;
    }

    /** fetch */
    public Task<Boolean> b() {
        return Task.forResult(true);
    }

    /** getBoolean */
    public boolean a(String key) {
        Boolean value = defaults.get(key);
        return value != null && value;
    }
}
