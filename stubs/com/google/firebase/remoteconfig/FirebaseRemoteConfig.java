/*
 * Stand-in for Firebase Remote Config (Google's backend, not available here): a fetch completes
 * successfully and, with no server and no defaults set, every boolean is false.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public boolean activateFetched() {
        return true;
    }

    /**
     * The real fetch gives a Task<Void> and contacts the server; this one succeeds at once with
     * true.
     */
    public Task<Boolean> fetch() {
        return Tasks.forResult(true);
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
