package info.hoang8f.jdict.activities;

import android.content.DialogInterface;

/**
 * Negative button of the network warning: closes the dialog and starts no download.
 */
class DownloadManagerActivity$2 implements DialogInterface.OnClickListener {
    
    DownloadManagerActivity$2(DownloadManagerActivity activity) {
        super();
        this.activity = activity;
    }
    
    final DownloadManagerActivity activity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
