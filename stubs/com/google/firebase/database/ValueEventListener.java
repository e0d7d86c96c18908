/* Stand-in for the Realtime Database's ValueEventListener (see FirebaseDatabase); names as called. */
package com.google.firebase.database;

public interface ValueEventListener {
    /** onDataChange */
    void a(DataSnapshot snapshot);

    /** onCancelled */
    void a(DatabaseError error);
}
