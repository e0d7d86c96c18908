/* Stand-in for FirebaseOptions (see FirebaseApp). */
package com.google.firebase;

public class FirebaseOptions {
    /** getDatabaseUrl */
    public String c() {
        return "memory://jdict";
    }
}
