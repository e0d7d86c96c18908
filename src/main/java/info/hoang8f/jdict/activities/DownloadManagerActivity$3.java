package info.hoang8f.jdict.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;

import info.hoang8f.jdict.models.Dictionary;

/**
 * Positive button of the network warning: downloads anyway with the arguments built before the
 * warning. Runs on the thread pool so it doesn't queue behind other AsyncTasks.
 */
class DownloadManagerActivity$3 implements DialogInterface.OnClickListener {
    
    DownloadManagerActivity$3(DownloadManagerActivity activity, Dictionary dictionary, String[] downloadStrings) {
        super();
        this.activity = activity;
        this.dictionary = dictionary;
        this.downloadStrings = downloadStrings;
    }
    
    final DownloadManagerActivity activity;
    final Dictionary dictionary;
    final String[] downloadStrings;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        HandwritingDownloadTask download = new HandwritingDownloadTask(this.activity, this.dictionary);
        download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.downloadStrings);
    }
}
