/*
 * Stand-in for Firebase Remote Config (Google's backend, not available here): a fetch completes
 * successfully and, with no server and no defaults set, every boolean is false. Members keep the
 * names the app calls.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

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
        return Tasks.forResult(true);
    }

    /** getBoolean */
    public boolean a(String key) {
        return false;
    }
}
