package info.hoang8f.jdict.activities;

import android.content.DialogInterface;

import info.hoang8f.jdict.util.JapaneseEnglishDbManager;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.io.File;

import org.evdevio.android.zinnia.Zinnia;

/**
 * Deletes the files of the entry at position. It uses the same name-to-key mapping as
 * refreshInstalledStatus.
 */
class DownloadManagerActivity$5 implements DialogInterface.OnClickListener {
    
    DownloadManagerActivity$5(DownloadManagerActivity activity, int position) {
        super();
        this.activity = activity;
        this.position = position;
    }
    
    final DownloadManagerActivity activity;
    final int position;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.activity.dictionaries.get(this.position).getMeaning();
        String cutName = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
        String path = "";
        if ("vietnamese_japanese".equals(cutName)) {
            path = VietJapaneseDictionary.getInstance(this.activity).databasePath;
        } else if ("japanese_vietnamese".equals(cutName)) {
            path = JapaneseVietnameseDbManager.getInstance(this.activity).dbPath;
        } else if ("japanese_english".equals(cutName)) {
            path = JapaneseEnglishDbManager.getInstance(this.activity).dbPath;
        } else if ("handwriting-ja".equals(cutName)) {
            path = Zinnia.d;
        }
        // Zinnia.b is set to 0 only when deletion succeeded and the path contains
        // "handwriting-ja.model".
        if (DownloadManagerActivity.deleteRecursively(new File(path)) && path.contains("handwriting-ja.model")) {
            Zinnia.b = 0;
        }
        // The flag is cleared whatever deleteRecursively returned.
        this.activity.dictionaries.get(this.position).setSearching(false);
        this.activity.dictionaryAdapter.notifyDataSetChanged();
    }
}
