package info.hoang8f.jdict.activities;

import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.Dictionary;

/**
 * This is the last download attempt. On failure it only logs and starts no further retry.
 */
public final class FullDownloadTask extends HandwritingDownloadTask {
    final DownloadManagerActivity activity4;
    Dictionary dictionary4;

    public FullDownloadTask(DownloadManagerActivity activity, Dictionary dictionary) {
        super(activity, dictionary);
        activity4 = activity;
        this.dictionary4 = dictionary;
    }

    @Override
    protected final void handleResult(Boolean unused) {
        if (unused) {
            activity4.notificationManager.cancel(notificationId);
            activity4.dictionaries = activity4.refreshInstalledStatus(activity4.dictionaries);
            activity4.dictionaryAdapter.notifyDataSetChanged();
        } else {
            Crashlytics.logException(new Exception("Can't not download all links"));
        }
        // The downloading flag is cleared whether or not the download succeeded.
        PreferenceManager.getDefaultSharedPreferences(activity4)
                .edit()
                .putBoolean("handwriting_downloading", false)
                .apply();
    }
}
