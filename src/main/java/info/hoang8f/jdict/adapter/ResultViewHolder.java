/*
 * Caches a row's text views so HistoryAdapter looks them up once per inflation; any field missing
 * from that row's layout stays null.
 */
package info.hoang8f.jdict.adapter;

import android.widget.TextView;

public final class ResultViewHolder {
    TextView preview;
    TextView kana;
    TextView description;
    TextView word;
}
