package info.hoang8f.jdict.activities;

import android.content.DialogInterface;

/**
 * Negative button of the delete dialog: closes it and keeps the files.
 */
class DownloadManagerActivity$4 implements DialogInterface.OnClickListener {
    
    DownloadManagerActivity$4(DownloadManagerActivity activity) {
        super();
        this.activity = activity;
    }
    
    final DownloadManagerActivity activity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
