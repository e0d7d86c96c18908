/* Stand-in for the Realtime Database's DatabaseError (see FirebaseDatabase). */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /** getMessage */
    public String c() {
        return message;
    }
}
