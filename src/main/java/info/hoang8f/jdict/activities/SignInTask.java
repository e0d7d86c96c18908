/*
 * Calls the callback's onSignedIn with the stored user and the snapshot passed to execute on the
 * background thread. Once that returns, it calls onSignedOut on the UI thread. A null callback
 * makes both steps do nothing.
 */
package info.hoang8f.jdict.activities;

import android.os.AsyncTask;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

final class SignInTask extends AsyncTask {
    final SigninActivity owner;
    private FirebaseUser user;
    private SignInCallback callback;

    public SignInTask(SigninActivity activity, FirebaseUser user, SignInCallback callback) {
        this.owner = activity;
        this.user = user;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The first param is the snapshot passed to onSignedIn. The task needs at least one.
        DataSnapshot snapshot = (DataSnapshot) params[0];
        if (callback != null) {
            callback.onSignedIn(user, snapshot);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (callback != null) {
            // This runs after every execution, right after onSignedIn has returned.
            callback.onSignedOut();
        }
    }
}
