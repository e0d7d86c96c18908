/*
 * Handles the end of the second download attempt for the handwriting archive, reusing the parent
 * task's download, unzip and notification steps unchanged. On success it removes the progress
 * notification and refreshes the activity's installed-status list and adapter. On failure it logs
 * the error and hands another URL, with the same destination folder and file name, to a third
 * task.
 */
package info.hoang8f.jdict.activities;

import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.Dictionary;

/**
 * The second attempt. If it fails, it starts MirrorDownloadTask against the mirror URL with
 * the same destination and file name.
 */
public final class FallbackDownloadTask extends HandwritingDownloadTask {

    public FallbackDownloadTask(DownloadManagerActivity activity, Dictionary dictionary) {
        super(activity, dictionary);
    }

    @Override
    protected final void handleResult(Boolean result) {
        // Cleared before the next attempt starts, which sets it again.
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("handwriting_downloading", false).apply();
        if (result) {
            this.activity.notificationManager.cancel(notificationId);
            this.activity.dictionaries = this.activity.refreshInstalledStatus(this.activity.dictionaries);
            this.activity.dictionaryAdapter.notifyDataSetChanged();
        } else {
            Crashlytics.logException(new Exception("Can't not download link 2:https://files-primary.example/handwriting-ja.zip"));
            String url = "https://files-mirror.example/files/raw/main/handwriting-ja.zip";
            String destination = Environment.getExternalStorageDirectory().toString() + "/Android/obb/info.hoang8f.jdict";
            // Index 44 is where the file name begins in this URL, giving handwriting-ja.zip, so
            // changing the URL means changing the index too.
            String filename = url.substring(44);

            MirrorDownloadTask mirrorDownloadTask = new MirrorDownloadTask(activity, dictionary);
            mirrorDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, destination, filename);
        }
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        this.handleResult(result);
    }
}
