/*
 * Finishes one handwriting download attempt. handleResult first clears the handwriting_downloading
 * preference, then takes one of two branches. On success it cancels the progress notification,
 * recomputes the installed status of activity.dictionaries and tells the dictionary adapter to
 * redraw. On failure it reports an exception to Crashlytics and hands the work to a new
 * FullDownloadTask, whose three parameters are the mirror address, the target folder and the file
 * name.
 */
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
public final class MirrorDownloadTask extends HandwritingDownloadTask {

    public MirrorDownloadTask(DownloadManagerActivity activity, Dictionary dictionary) {
        super(activity, dictionary);
    }

    /**
     * result must be non-null, because the if below unboxes it. The preference is written before
     * branching so that both outcomes leave the flag false.
     */
    @Override
    protected final void handleResult(Boolean result) {
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putBoolean("handwriting_downloading", false)
                .apply();
        // True means the download succeeded. The progress notification is cancelled and the list
        // is refiltered so the dictionary adapter shows the new state.
        if (result) {
            activity.notificationManager.cancel(notificationId);
            // refreshInstalledStatus returns the list that replaces activity.dictionaries, and
            // this runs before notifyDataSetChanged so the adapter is told only after the list has
            // changed.
            activity.dictionaries = activity.refreshInstalledStatus(activity.dictionaries);
            activity.dictionaryAdapter.notifyDataSetChanged();
        } else {
            // Failure path: log, then retry on THREAD_POOL_EXECUTOR so the retry need not wait
            // behind other tasks on the serial default executor. The file name is the mirror
            // address after its last '/', which gives handwriting-ja.zip, and the folder is
            // /Android/obb/info.hoang8f.jdict under external storage.
            Crashlytics.logException(new Exception("Can't not download link 3:https://downloads.example/files/raw/master/handwriting-ja.zip"));
            // Retry from the storage mirror: url, target folder, file name
            new FullDownloadTask(activity, dictionary).executeOnExecutor(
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
