/*
 * Lists the downloadable dictionaries read from the bundled download.config asset, marks which
 * ones are already on the device, and lets the user download or delete them. onCreate parses the
 * list and refreshInstalledStatus sets each entry's installed flag. The same ArrayList then feeds
 * the adapter and is indexed by position in the long-press delete listeners. A download tap stores
 * its entry in pendingDictionary and asks for storage permission when it is missing;
 * onRequestPermissionsResult resumes from that field. With no network, a dialog still lets the
 * user start the HandwritingDownloadTask, and deleting removes the local file or folder, clears
 * the flag and redraws the list.
 */
package info.hoang8f.jdict.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.adapter.DictionaryAdapter;
import info.hoang8f.jdict.models.Dictionary;
import info.hoang8f.jdict.util.DatabaseInstaller;
import info.hoang8f.jdict.util.DictionaryListParser;
import info.hoang8f.jdict.util.JapaneseEnglishDbManager;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.NoteUtils;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.io.File;
import java.util.ArrayList;

import org.evdevio.android.zinnia.Zinnia;

public class DownloadManagerActivity extends AppCompatActivity {
    /**
     * Read by DeleteConfirmClickListener to redraw the list after a delete.
     */
    DictionaryAdapter dictionaryAdapter;
    /**
     * The one list shared by the adapter and the listeners; ListView positions index straight into
     * it.
     */
    ArrayList<Dictionary> dictionaries;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Entry from the latest download tap, kept so the download can resume in
     * onRequestPermissionsResult after the permission dialog; null until the first tap.
     */
    private Dictionary pendingDictionary;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The rotation preference defaults to false, so unless it is switched on the screen is
        // locked to portrait.
        if (!settings.getBoolean("rotation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.download_manager);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        final ListView listview = findViewById(R.id.dict_list);

        listview.setClickable(true);
        listview.setCacheColorHint(Color.TRANSPARENT);

        // Set before parsing so that if opening or parsing the asset throws, the list stays empty
        // instead of null, and refreshInstalledStatus and the adapter still get a usable list
        // showing no rows.
        dictionaries = new ArrayList<>();

        try {
            final DictionaryListParser parser = new DictionaryListParser(getAssets().open("download.config"));
            dictionaries = parser.getDictionaries();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Runs before the adapter is built so rows first appear with the right installed state; it
        // changes the entries in place.
        refreshInstalledStatus(dictionaries);
        dictionaryAdapter = new DictionaryAdapter(this, dictionaries);
        listview.setAdapter(dictionaryAdapter);

        // Deleting is reached only by long press; downloading goes through downloadClickedHandler.
        listview.setOnItemLongClickListener(new DeleteLongClickListener(this));
    }

    /**
     * Sets each entry's installed flag to whether its local file exists, and the long-press delete
     * reads that flag. The key is the last path segment of getPath() without its extension, so
     * "dicts/japanese_english.zip" gives "japanese_english". Only the four known keys can be
     * marked true. If there is no "." after the last "/", substring throws, and the entry is
     * logged and left unchanged.
     */
    ArrayList<Dictionary> refreshInstalledStatus(
            final ArrayList<Dictionary> dictionaries) {
        // Size is read once; the loop only updates entries and never adds or removes any.
        final int size = dictionaries.size();
        for (int i = 0; i < size; i++) {
            boolean installed = false;
            final String file_download = dictionaries.get(i).getPath();
            try {
                final String file_cut = file_download.substring(
                        file_download.lastIndexOf("/") + 1,
                        file_download.lastIndexOf("."));
                final Dictionary objectDic = dictionaries.get(i);

                // Each check compares the key first, so && skips fetching a manager's database
                // path unless the key matches.
                final boolean is_vj = "vietnamese_japanese".equals(file_cut)
                        && NoteUtils.fileExists(VietJapaneseDictionary
                        .getInstance(this).databasePath);
                final boolean is_jv = "japanese_vietnamese".equals(file_cut)
                        && NoteUtils.fileExists(JapaneseVietnameseDbManager
                        .getInstance(this).dbPath);
                final boolean is_je = "japanese_english".equals(file_cut)
                        && NoteUtils.fileExists(JapaneseEnglishDbManager
                        .getInstance(this).dbPath);
                final boolean is_zinnia = "handwriting-ja".equals(file_cut)
                        && NoteUtils.fileExists(Zinnia.modelPath);
                installed = is_vj || is_jv || is_je || is_zinnia;

                // Written even when false, so an entry whose file has disappeared is reset to not
                // installed on every refresh.
                objectDic.setInstalled(installed);
            } catch (final Exception e) {
                Crashlytics.logException(e);

            }
        }
        // Returns the same list it was given, after changing its entries in place.
        return dictionaries;
    }

    /**
     * Expects the tapped view's parent to be a LinearLayout whose tag holds that row's Dictionary;
     * any other parent or tag type makes the casts throw.
     */
    public void downloadClickedHandler(View view) {
        LinearLayout rl = (LinearLayout) view.getParent();
        final Dictionary dictionary = (Dictionary) rl.getTag();
        // Saved before the permission check so onRequestPermissionsResult can resume this download
        // after the system dialog closes.
        pendingDictionary = dictionary;

        // Task arguments: [0] is the source from getPath(); [1] is the target folder
        // (downloadFolder); [2] is the file name, the source's last path segment.
        final String[] downloadStrings = new String[3];
        downloadStrings[0] = dictionary.getPath();
        downloadStrings[1] = downloadFolder(dictionary);
        // Example: "dicts/japanese_english.zip" gives "japanese_english.zip"; a path with no "/"
        // gives lastIndexOf -1, and adding 1 makes the whole path the name.
        downloadStrings[2] = dictionary.getPath().substring(dictionary.getPath().lastIndexOf("/") + 1);
        // Write permission is required before any download starts, whichever folder downloadFolder
        // picks.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DownloadManagerActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
            // Returning here skips refreshDrawableState; the download is started later from
            // onRequestPermissionsResult.
            return;
        } else {
            if (NoteUtils.isNetworkAvailable(DownloadManagerActivity.this)) {
                // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead
                // of queueing on the default serial executor.
                new HandwritingDownloadTask(DownloadManagerActivity.this, dictionary).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadStrings);
            } else {
                showNetworkWarning(dictionary, downloadStrings);
            }
        }

        rl.refreshDrawableState();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up button closes this screen; the item still goes to super, whose result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Android/obb/info.hoang8f.jdict on external storage for the handwriting model (104), the
     * dictionaries' folder for the others.
     */
    private String downloadFolder(Dictionary dictionary) {
        return dictionary.getId() != 104 ? DatabaseInstaller.databasesPath(this) : Environment.getExternalStorageDirectory().toString() + "/Android/obb/info.hoang8f.jdict";
    }

    private void showNetworkWarning(final Dictionary dictionary, final String[] downloadStrings) {
        final AlertDialog.Builder alt = new AlertDialog.Builder(DownloadManagerActivity.this);

        // Not cancelable, so only Yes or No closes it; Yes starts the same download task even
        // though no connection was detected, No only dismisses and leaves pendingDictionary as it
        // was.
        alt.setMessage(this.getString(R.string.network_warning))
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.getString(R.string.connection_problem))
                .setPositiveButton(this.getString(R.string.yes),
                        new OfflineDownloadClickListener(this, dictionary, downloadStrings))
                .setNegativeButton(this.getString(R.string.no),
                        new OfflineCancelClickListener(this));

        final AlertDialog dialog = alt.create();
        dialog.show();
    }

    /**
     * Deletes depth first, children before their directory, because File.delete removes only empty
     * directories. Example: for a folder holding x.bin, x.bin is deleted and then the folder. The
     * first failure returns false at once, leaving later children and all parents in place.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursively(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Tags the storage permission request so onRequestPermissionsResult can tell its answer apart;
     * other request codes go straight to super.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 3110;

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Rebuilds the same arguments as downloadClickedHandler. It checks the permission again
        // instead of reading grantResults; a refusal drops the pending download without asking
        // again, so the next tap on download asks anew.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {

            // The field is read but not cleared when permission holds, so it keeps this entry
            // until the next tap replaces it.
            final Dictionary dictionary = pendingDictionary;

            if (dictionary != null) {
                final String[] downloadStrings = new String[3];
                downloadStrings[0] = dictionary.getPath();
                downloadStrings[1] = downloadFolder(dictionary);
                downloadStrings[2] = dictionary.getPath().substring(dictionary.getPath().lastIndexOf("/") + 1);
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    pendingDictionary = null;
                } else {
                    if (NoteUtils.isNetworkAvailable(DownloadManagerActivity.this)) {
                        new HandwritingDownloadTask(DownloadManagerActivity.this, dictionary).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadStrings);
                    } else {
                        showNetworkWarning(dictionary, downloadStrings);
                    }
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a delete confirmation for installed entries only; long presses on other rows do
     * nothing.
     */
    static final class DeleteLongClickListener implements AdapterView.OnItemLongClickListener {

        DeleteLongClickListener(DownloadManagerActivity activity) {
            this.activity = activity;
        }

        final DownloadManagerActivity activity;

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes activity.dictionaries, the same list the adapter was built from.
            if (this.activity.dictionaries.get(position).isInstalled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                // Not cancelable; Yes hands the position to DeleteConfirmClickListener, No just
                // closes the dialog.
                builder.setMessage(this.activity.getString(R.string.delete_this_dialog)).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.activity.getString(R.string.Delete_dictionary)).setPositiveButton(this.activity.getString(R.string.yes), new DeleteConfirmClickListener(this.activity, position)).setNegativeButton(this.activity.getString(R.string.no), new DeleteCancelClickListener(this.activity));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            // Returns false, so the long press is reported as not consumed.
            return false;
        }
    }

    static final class OfflineCancelClickListener implements DialogInterface.OnClickListener {

        OfflineCancelClickListener(DownloadManagerActivity activity) {
            this.activity = activity;
        }

        final DownloadManagerActivity activity;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Carries the entry and the task arguments already built by showNetworkWarning, so Yes can
     * start the download without rebuilding them.
     */
    static final class OfflineDownloadClickListener implements DialogInterface.OnClickListener {

        OfflineDownloadClickListener(DownloadManagerActivity activity, Dictionary dictionary, String[] downloadStrings) {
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

    static final class DeleteCancelClickListener implements DialogInterface.OnClickListener {

        DeleteCancelClickListener(DownloadManagerActivity activity) {
            this.activity = activity;
        }

        final DownloadManagerActivity activity;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Removes the local data of the entry at position and marks that entry not installed.
     */
    static final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

        DeleteConfirmClickListener(DownloadManagerActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        final DownloadManagerActivity activity;
        final int position;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String name = this.activity.dictionaries.get(this.position).getPath();
            // Same key as refreshInstalledStatus: "dicts/japanese_english.zip" gives
            // "japanese_english", which selects the Japanese-English database path below.
            String cutName = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
            // Stays empty when the key matches none of the four names.
            String path = "";
            if ("vietnamese_japanese".equals(cutName)) {
                path = VietJapaneseDictionary.getInstance(this.activity).databasePath;
            } else if ("japanese_vietnamese".equals(cutName)) {
                path = JapaneseVietnameseDbManager.getInstance(this.activity).dbPath;
            } else if ("japanese_english".equals(cutName)) {
                path = JapaneseEnglishDbManager.getInstance(this.activity).dbPath;
            } else if ("handwriting-ja".equals(cutName)) {
                path = Zinnia.modelPath;
            }
            // Zinnia.openStatus is set to 0 only when deletion succeeded and the path contains
            // "handwriting-ja.model".
            if (DownloadManagerActivity.deleteRecursively(new File(path)) && path.contains("handwriting-ja.model")) {
                Zinnia.openStatus = 0;
            }
            // The flag is cleared and the list redrawn after the delete attempt, whatever
            // deleteRecursively returned.
            this.activity.dictionaries.get(this.position).setInstalled(false);
            this.activity.dictionaryAdapter.notifyDataSetChanged();
        }
    }
}
