package info.hoang8f.jdict.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import info.hoang8f.jdict.R;

/**
 * Long press on an installed entry asks for confirmation before deleting its files. Returning
 * false leaves the long press unconsumed.
 */
class DownloadManagerActivity$1 implements AdapterView.OnItemLongClickListener {
    
    DownloadManagerActivity$1(DownloadManagerActivity activity) {
        super();
        this.activity = activity;
    }
    
    final DownloadManagerActivity activity;
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries not marked installed get no dialog.
        if (this.activity.dictionaries.get(position).isSearching()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(this.activity.getString(R.string.delete_this_dialog)).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.activity.getString(R.string.Delete_dictionary)).setPositiveButton(this.activity.getString(R.string.yes), new DownloadManagerActivity$5(this.activity, position)).setNegativeButton(this.activity.getString(R.string.no), new DownloadManagerActivity$4(this.activity));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return false;
    }
}
