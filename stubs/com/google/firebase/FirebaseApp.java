/*
 * Stand-in for FirebaseApp (Google's backend, not available here): one default app whose options
 * name the local in-memory database.
 */
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();
    private final FirebaseOptions options = new FirebaseOptions();

    public static FirebaseApp getInstance() {
        // Always this app; the SDK throws IllegalStateException if no default app was initialized.
        return DEFAULT;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
