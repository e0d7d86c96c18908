/*
 * Lists history entries in a ListView using two row layouts: a kanji row for entries of type 2 and
 * a word row for every other type. getItemViewType keeps the two kinds apart when rows are
 * recycled. getView inflates a layout together with a ResultViewHolder only for a new row, and
 * otherwise reuses the holder stored in the row's tag. The adapter holds the caller's list itself,
 * not a copy.
 */
package info.hoang8f.jdict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.History;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public final class HistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's, so removals here also change the
     * caller's list.
     */
    private ArrayList<History> items = new ArrayList<>();

    public HistoryAdapter(Context context, ArrayList<History> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException before any redraw.
     */
    public void removeItem(int index) {
        items.remove(index);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    /** Kanji rows and word rows are recycled apart, so a reused row has the item's layout. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 maps to view type 1 and anything else to 0, which stays within the 2 types
        // declared above.
        return ((History) getItem(position)).getType() == 2 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        History item = (History) getItem(position);
        ResultViewHolder resultViewHolder;

        if (convertView == null) {
            resultViewHolder = new ResultViewHolder();
            // The layout is chosen only when a row is first inflated; a reused view was made for
            // an item of the same view type.
            if (item.getType() == 2) {
                // The row is inflated with no parent, so layout params on the layout's root are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.kanjilist, null, false);
                resultViewHolder.word = (TextView) convertView.findViewById(R.id.kanji_word);
                resultViewHolder.description = (TextView) convertView.findViewById(R.id.kanji_description);
                resultViewHolder.preview = (TextView) convertView.findViewById(R.id.kanji_preview);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.resultlist, null, false);
                resultViewHolder.word = (TextView) convertView.findViewById(R.id.word);
                resultViewHolder.description = (TextView) convertView.findViewById(R.id.description);
                resultViewHolder.kana = (TextView) convertView.findViewById(R.id.kana);
            }

            convertView.setTag(resultViewHolder);
        } else {
            resultViewHolder = (ResultViewHolder) convertView.getTag();
        }

        resultViewHolder.word.setText(item.getWord());
        resultViewHolder.description.setText(item.getText());

        // Only kanji rows have a preview view and only word rows have a kana view, so a null field
        // tells the adapter which layout the holder belongs to.
        if (resultViewHolder.preview != null && item.getOnYomi() != null) {
            resultViewHolder.preview.setText(item.getOnYomi());
        }
        if (resultViewHolder.kana != null) {
            // A null or empty kunYomi hides the kana view with INVISIBLE rather than GONE, so the
            // row keeps its height.
            if (item.getKunYomi() != null && !item.getKunYomi().isEmpty()) {
                resultViewHolder.kana.setVisibility(View.VISIBLE);
                resultViewHolder.kana.setText(item.getKunYomi());
            } else {
                resultViewHolder.kana.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
