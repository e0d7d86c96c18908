/*
 * Searches both dictionaries for the "search_word" extra off the main thread. Romaji lookups in
 * the Japanese–Vietnamese database and word lookups in the Vietnamese–Japanese one fill a
 * DictionarySearchResult. That result goes back as the "result" parcelable of a Message sent to
 * the Messenger in the "messenger" extra. An empty or absent word, or an intent without extras,
 * sends nothing, and a failed send is logged to Crashlytics.
 */
package info.hoang8f.jdict.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.DictionarySearchResult;
import info.hoang8f.jdict.util.JapaneseVietnameseDbManager;
import info.hoang8f.jdict.util.VietJapaneseDictionary;

import java.io.File;

public class SearchIntentService extends IntentService {

    private String searchWord = "";
    private DictionarySearchResult searchResult = new DictionarySearchResult();

    public SearchIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        searchWord = intent.getStringExtra("search_word");
        new StringBuilder("Open intent service for: ").append(searchWord);

        String dbDir;

        // MEDIA_MOUNTED means shared storage is mounted with read and write access; otherwise the
        // folder is under the app's internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dbDir = Environment.getExternalStorageDirectory().toString() + "/Android/obb/info.example.jdict";
        } else {
            dbDir = getApplicationContext().getFilesDir().getPath() + "data/info.example.jdict/databases";
        }

        File vjExistFile = new File(dbDir + "/vietnamese_japanese/vietnamese_japanese.db");
        File jvExistFile = new File(dbDir + "/japanese_vietnamese/japanese_vietnamese.db");

        new StringBuilder("VJExist? = ").append(vjExistFile.exists());
        new StringBuilder("JVExist? = ").append(jvExistFile.exists());

        if (searchWord != null && !"".equals(searchWord)) {
            Bundle data = intent.getExtras();
            // Both setters replace the lists held in the searchResult field, so a result sent for
            // one intent does not carry entries from an earlier search.
            searchResult.setJaViEntries(JapaneseVietnameseDbManager.getInstance(this).searchByRomaji(searchWord));
            searchResult.setViJaEntries(VietJapaneseDictionary.getInstance(this).searchWords(searchWord));
            new StringBuilder("Number result: ").append(searchResult.getTotalCount());
            if (data != null) {
                Messenger messenger = (Messenger) data.get("messenger");
                Message msg = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putParcelable("result", searchResult);

                if (msg != null) {
                    msg.setData(bundle);
                    try {
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        Crashlytics.logException(e);
                    }
                }

            }
        }
    }
}
