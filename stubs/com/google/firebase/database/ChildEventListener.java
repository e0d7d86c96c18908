/* Stand-in for the Realtime Database's ChildEventListener (see FirebaseDatabase); in its names. */
package com.google.firebase.database;

public interface ChildEventListener {
    /**
     * Only the snapshot; the SDK's onChildAdded and onChildChanged also pass the previous child's
     * key.
     */
    void onChildAdded(DataSnapshot snapshot);

    void onChildChanged(DataSnapshot snapshot);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildKey);

    void onCancelled(DatabaseError error);
}
