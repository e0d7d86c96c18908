/*
 * Overrides HandwritingDownloadTask's handling of the download's Boolean result. On success it
 * cancels the progress notification, recomputes the installed status of the activity's dictionary
 * list and refreshes the adapter; on failure it logs an exception. In both cases the
 * handwriting_downloading preference is reset to false.
 */
package info.hoang8f.jdict.activities;

import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.Dictionary;

public final class FullDownloadTask extends HandwritingDownloadTask {

    public FullDownloadTask(DownloadManagerActivity activity, Dictionary dictionary) {
        super(activity, dictionary);
    }

    @Override
    protected final void handleResult(Boolean result) {
        if (result) {
            activity.notificationManager.cancel(notificationId);
            activity.dictionaries = activity.refreshInstalledStatus(activity.dictionaries);
            activity.dictionaryAdapter.notifyDataSetChanged();
        } else {
            Crashlytics.logException(new Exception("Can't not download all links"));
        }
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putBoolean("handwriting_downloading", false)
                .apply();
    }
}
