/*
 * Stand-in for Remote Config's settings builder, under the name the app calls (see
 * FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig;

public class i {
    private long minimumFetchInterval;

    /** setMinimumFetchIntervalInSeconds */
    public i b(long seconds) {
        minimumFetchInterval = seconds;
        return this;
    }

    /** build */
    public i a() {
        return this;
    }
}
