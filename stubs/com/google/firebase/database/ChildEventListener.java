/* Stand-in for the Realtime Database's ChildEventListener (see FirebaseDatabase); names as called. */
package com.google.firebase.database;

public interface ChildEventListener {
    /** onChildAdded */
    void a(DataSnapshot snapshot);

    /** onChildChanged */
    void b(DataSnapshot snapshot);

    /** onChildRemoved */
    void c(DataSnapshot snapshot);

    /** onChildMoved */
    void a(DataSnapshot snapshot, String previousChildKey);

    /** onCancelled */
    void a(DatabaseError error);
}
