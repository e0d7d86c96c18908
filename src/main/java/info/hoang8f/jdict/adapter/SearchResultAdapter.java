/*
 * Shows a sectioned DictionarySearchResult in a ListView, with section header rows and entry rows
 * placed by position. A recycled view is accepted only if it has the views the current row kind
 * needs, checked with findViewById; otherwise the right layout is inflated anew. setSearchResult
 * only swaps the data and does not redraw.
 */
package info.hoang8f.jdict.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.DictionarySearchResult;
import info.hoang8f.jdict.models.dao.base.EntryBase;
import info.hoang8f.jdict.view.SectionAware;

public final class SearchResultAdapter extends BaseAdapter implements SectionAware {

    private DictionarySearchResult searchResult;

    public SearchResultAdapter() {
        searchResult = new DictionarySearchResult();
    }

    public void setSearchResult(DictionarySearchResult searchResult) {
        this.searchResult = searchResult;
    }

    @Override
    public boolean isSectionStart(int position) {
        return searchResult.isSectionStart(position);
    }

    @Override
    public int getCount() {
        return searchResult.getTotalCount();
    }

    @Override
    public Object getItem(int position) {
        return searchResult.getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        if (searchResult.isSectionStart(position)) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section, parent, false);
            }
            // A recycled view may be an entry row, which has no section_title, so a null lookup
            // means a fresh section layout is needed.
            title = (TextView) convertView.findViewById(R.id.section_title);
            if (title == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section, parent, false);
                title = (TextView) convertView.findViewById(R.id.section_title);
            }
            // A header shows the word of the entry at its position as its title.
            title.setText(searchResult.getEntry(position).getWord());
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resultlist, parent, false);
            }
            TextView word = (TextView) convertView.findViewById(R.id.word);
            TextView kana = (TextView) convertView.findViewById(R.id.kana);
            TextView description = (TextView) convertView.findViewById(R.id.description);
            // A recycled view may be a section header, which lacks these views, so any missing one
            // causes a fresh result row to be inflated.
            if (word == null || kana == null || description == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resultlist, parent, false);
                word = (TextView) convertView.findViewById(R.id.word);
                kana = (TextView) convertView.findViewById(R.id.kana);
                description = (TextView) convertView.findViewById(R.id.description);
            }

            EntryBase entry = searchResult.getEntry(position);
            word.setText(entry.getWord());
            description.setText(entry.getMeaning());
            if (entry.hasReading()) {
                // The reading is wrapped in corner brackets, so a reading "abc" shows as "【abc】".
                kana.setText("【" + entry.getReading() + "】");
                kana.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the kana view's space, so rows with and without a reading stay
                // aligned.
                kana.setVisibility(View.INVISIBLE);
            }

        }

        return convertView;
    }
}
