/*
 * Listener for sign-in state: onSignedIn receives the Firebase user together with a database
 * snapshot, and onSignedOut takes no arguments.
 */
package info.hoang8f.jdict.activities;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

public interface SignInCallback {
    void onSignedIn(FirebaseUser user, DataSnapshot snapshot);
    void onSignedOut();
}
