/*
 * Stand-in for Firebase Authentication (Google's sign-in service, not rebuilt here): signing in
 * with a credential makes a local user for it (uid from the token, one "facebook.com" provider
 * entry); there is no user until then, and sign-out clears it.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Accepts any token and returns a completed task; the SDK's sign-in is asynchronous and
        // can fail.
        currentUser = new FirebaseUser(credential.token);
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}
