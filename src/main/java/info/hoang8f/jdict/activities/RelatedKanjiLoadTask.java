/*
 * Finds kanji related to the entry shown in a MeaningActivity and lists them below it. The search
 * text is the entry's word for kind 0 and its meaning for kind 1, with spaces removed, and it goes
 * to KanjiDbManager.searchKanji off the UI thread. On the UI thread, an empty result hides the
 * related-kanji heading and divider. Otherwise each non-null kanji becomes a row showing its
 * character, description and preview, and tapping the row opens KanjiMeaningActivity with that
 * kanji as the "kanji" extra.
 */
package info.hoang8f.jdict.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;
import info.hoang8f.jdict.util.KanjiDbManager;

import java.util.ArrayList;

final class RelatedKanjiLoadTask extends AsyncTask {
    final MeaningActivity owner;

    RelatedKanjiLoadTask(MeaningActivity activity) {
        this.owner = activity;
    }

    private ArrayList<NhatHan> loadRelatedKanji() {
        ArrayList<NhatHan> kanjiList = new ArrayList<>();
        try {
            if (owner.entry.getKind() == 0) {
                // Spaces are stripped before searching, so "日 本" is searched as "日本".
                kanjiList = KanjiDbManager.getInstance(owner).searchKanji(owner.entry.getWord().replace(" ", ""));
            } else if (owner.entry.getKind() == 1) {
                kanjiList = KanjiDbManager.getInstance(owner).searchKanji(owner.entry.getMeaning().replace(" ", ""));
            }
        } catch (Exception exception) {
            // A failed search is logged and leaves the empty list, which hides the heading in
            // onPostExecute.
            Crashlytics.logException(exception);
        }
        return kanjiList;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadRelatedKanji();
    }

    @Override
    protected final void onPostExecute(Object o) {
        ArrayList<NhatHan> list = (ArrayList<NhatHan>) o;
        if (list.size() == 0) {
            owner.findViewById(R.id.txt_han_tu_lien_quan).setVisibility(View.GONE);
            owner.findViewById(R.id.divider_han_tu_lien_quan).setVisibility(View.GONE);
        }
        for (final NhatHan kanji : list) {
            // Null items in the result are skipped and get no row.
            if (kanji != null) {
                View kanjiLayout = LayoutInflater.from(owner).inflate(R.layout.meaning_kanji_list, owner.kanjiContainer, false);
                TextView textView = (TextView) kanjiLayout.findViewById(R.id.kanji_word);
                textView.setText(kanji.getKanji());
                textView = (TextView) kanjiLayout.findViewById(R.id.kanji_description);
                textView.setText(kanji.getDescription());
                textView = (TextView) kanjiLayout.findViewById(R.id.kanji_preview);
                textView.setText(kanji.getPreview());
                owner.kanjiContainer.addView(kanjiLayout);
                kanjiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent kanjiMeaningIntent = new Intent(owner, KanjiMeaningActivity.class);
                        kanjiMeaningIntent.putExtra("kanji", kanji);
                        owner.startActivity(kanjiMeaningIntent);
                    }
                });
            }
        }
    }
}
