package info.hoang8f.jdict.activities;

import android.os.AsyncTask;

/**
 * Runs access$2300 off the UI thread, then access$2800 and access$2900 on the UI thread after it
 * returns, in that order.
 */
final class SplashTask extends AsyncTask {
    final SplashActivity owner;

    private SplashTask(SplashActivity activity) {
        this.owner = activity;
    }

    SplashTask(SplashActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] p1) {
        SplashActivity.access$2300(owner);
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Void) o);
        SplashActivity.access$2800(owner, owner);
        SplashActivity.access$2900(owner);
    }
}
