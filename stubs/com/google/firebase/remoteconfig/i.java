/*
 * Stand-in for Remote Config's settings builder, under the name the app calls (see
 * FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig;

public class i {

    /** setMinimumFetchIntervalInSeconds */
    public i b(long seconds) {
        return this;
    }

    /** build */
    public i a() {
        return this;
    }
}
