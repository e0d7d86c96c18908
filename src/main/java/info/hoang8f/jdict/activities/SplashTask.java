package info.hoang8f.jdict.activities;

import android.os.AsyncTask;

/**
 * Runs extractData off the UI thread, then initData and openHome on the UI thread after it
 * returns, in that order.
 */
final class SplashTask extends AsyncTask {
    final SplashActivity owner;

    SplashTask(SplashActivity activity) {
        this.owner = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        owner.extractData();
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        owner.initData(owner);
        owner.openHome();
    }
}
