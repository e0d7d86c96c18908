/*
 * Runs kanji lookups off the main thread. Each intent's "search_word" extra is searched through
 * KanjiDbManager. The KanjiResultList goes back as the "result" parcelable of a Message sent to
 * the Messenger in the "messenger" extra. An empty or absent word, or an intent without extras,
 * sends nothing, and a failed send is logged to Crashlytics.
 */
package info.hoang8f.jdict.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.util.KanjiDbManager;

public class KanjiIntentService extends IntentService {

    private String searchWord = "";
    private KanjiResultList kanjiResults = new KanjiResultList();

    public KanjiIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        searchWord = intent.getStringExtra("search_word");
        if (searchWord != null && !"".equals(searchWord)) {
            Bundle data = intent.getExtras();
            // Runs on the IntentService worker thread, so the database query does not block the
            // caller.
            kanjiResults = KanjiDbManager.getInstance(this).searchKanji(searchWord);

            if (data != null) {
                Messenger messenger = (Messenger) data.get("messenger");
                Message msg = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putParcelable("result", kanjiResults);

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
