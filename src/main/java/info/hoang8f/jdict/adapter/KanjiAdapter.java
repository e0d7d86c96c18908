/*
 * Lists kanji results in a ListView with the kanjilist row layout. setResults only swaps the data,
 * and the row count shown is a snapshot taken in notifyDataSetChanged. The results therefore
 * become visible only after that call, and getView reads them by position.
 */
package info.hoang8f.jdict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.KanjiResultList;
import info.hoang8f.jdict.models.dao.hannhat.NhatHan;

@SuppressWarnings("rawtypes")
public final class KanjiAdapter extends BaseAdapter {

    private Context context;
    private KanjiResultList results;
    /**
     * Stays 0 until the first notifyDataSetChanged, so a list shows no rows until a change has
     * been announced.
     */
    private int count = 0;

    public KanjiAdapter(Context context) {
        this.context = context;
        results = new KanjiResultList();
    }

    /**
     * Callers must follow this with notifyDataSetChanged, or the old count stays in use.
     */
    public void setResults(KanjiResultList results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // when convertView is null, inflate the layout
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.kanjilist, parent, false);
        }

        TextView preview = (TextView) convertView.findViewById(R.id.kanji_preview);
        TextView word = (TextView) convertView.findViewById(R.id.kanji_word);
        TextView description = (TextView) convertView.findViewById(R.id.kanji_description);

        // Rows are read by position from the current results. This relies on count not being
        // larger than results.size(), which holds as long as the results are not shrunk between
        // notifications.
        NhatHan info = results.get(position);
        preview.setText(info.getPreview());
        word.setText(info.getKanji());
        description.setText(info.getDescription());

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // the visible count only follows the results once a change is announced, and before the
        // list view is told, since it reads the count at once
        count = results.size();
        super.notifyDataSetChanged();
    }

}
