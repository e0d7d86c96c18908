/*
 * Calls HistoryActivity.loadHistory off the UI thread, then wraps the returned list in a new
 * HistoryAdapter, attaches it to the history list and calls showList. Each run replaces any
 * earlier adapter.
 */
package info.hoang8f.jdict.activities;

import android.os.AsyncTask;

import info.hoang8f.jdict.adapter.HistoryAdapter;

import java.util.ArrayList;

final class HistoryLoadTask extends AsyncTask {
    final HistoryActivity owner;

    HistoryLoadTask(HistoryActivity activity) {
        this.owner = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return owner.loadHistory();
    }

    @Override
    protected final void onPostExecute(Object o) {
        ArrayList history = (ArrayList) o;
        owner.adapter = new HistoryAdapter(owner, history);
        owner.historyList.setAdapter(owner.adapter);
        owner.showList();
    }
}
