package info.hoang8f.jdict.activities;

import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.Dictionary;

/**
 * Download attempt whose failure path falls back to FullDownloadTask on the storage mirror. Either
 * way the "handwriting_downloading" flag is cleared first; the retry sets it again.
 */
public final class HandwritingDownloadTask2 extends HandwritingDownloadTask {
    final DownloadManagerActivity activity3;
    Dictionary dictionary3;

    public HandwritingDownloadTask2(DownloadManagerActivity activity, Dictionary dictionary) {
        super(activity, dictionary);
        activity3 = activity;
        this.dictionary3 = dictionary;
    }

    @Override
    protected final void handleResult(Boolean unused) {
        PreferenceManager.getDefaultSharedPreferences(activity3)
                .edit()
                .putBoolean("handwriting_downloading", false)
                .apply();
        // True means the download succeeded. The progress notification is cancelled and the list
        // is refiltered so the dictionary adapter shows the new state.
        if (unused) {
            activity3.notificationManager.cancel(notificationId);
            activity3.dictionaries = activity3.refreshInstalledStatus(activity3.dictionaries);
            activity3.dictionaryAdapter.notifyDataSetChanged();
        } else {
            Crashlytics.logException(new Exception("Can't not download link 3:https://downloads.example/files/raw/master/handwriting-ja.zip"));
            // Retry from the storage mirror: url, target folder, file name
            new FullDownloadTask(activity3, dictionary3).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{
                            "https://storage.googleapis.com/jdict-data/handwriting-ja.zip",
                            Environment.getExternalStorageDirectory().toString() + "/Android/obb/info.hoang8f.jdict",
                            "https://storage.googleapis.com/jdict-data/handwriting-ja.zip"
                                    .substring("https://storage.googleapis.com/jdict-data/handwriting-ja.zip".lastIndexOf('/')
                                            + 1)
                    }
            );
        }
    }
}
