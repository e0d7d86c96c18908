/* Stand-in for FirebaseOptions (see FirebaseApp). */
package com.google.firebase;

public class FirebaseOptions {
    public String getDatabaseUrl() {
        return "memory://jdict";
    }
}
