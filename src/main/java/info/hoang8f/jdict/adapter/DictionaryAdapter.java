/*
 * Feeds a ListView with one row per Dictionary, showing its name and either an enabled checkbox or
 * a download button. getView reuses a recycled row when given one and resets every state-dependent
 * view on each call, then tags the row with its Dictionary.
 */
package info.hoang8f.jdict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Dictionary;

import java.util.List;

public final class DictionaryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<Dictionary> dictionaries;

    public DictionaryAdapter(Context context, List<Dictionary> dictionaries) {
        this.context = context;
        this.dictionaries = dictionaries;
    }

    @Override
    public int getCount() {
        return dictionaries.size();
    }

    @Override
    public Object getItem(int position) {
        return dictionaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Dictionary dic = dictionaries.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dictionary_row, parent, false);
        }

        Button download_btn = (Button) convertView.findViewById(R.id.download_btn);
        CheckBox check_box = (CheckBox) convertView.findViewById(R.id.dict_status);
        // The checked state is set even when the checkbox is hidden, so it is already right once
        // the dictionary is installed.
        check_box.setChecked(dic.isEnabled());
        // An uninstalled dictionary shows the download button in place of the checkbox.
        if (!dic.isInstalled()) {
            check_box.setVisibility(View.GONE);
            download_btn.setVisibility(View.VISIBLE);
        } else {
            check_box.setVisibility(View.VISIBLE);
            download_btn.setVisibility(View.GONE);
        }
        TextView dic_name = (TextView) convertView.findViewById(R.id.dict_name);
        dic_name.setText(dic.getName());
        // The row's tag is its Dictionary, so code holding the row view can read back which item
        // it shows.
        convertView.setTag(dic);
        return convertView;

    }

    @Override
    public void onClick(View v) {
    }

}
