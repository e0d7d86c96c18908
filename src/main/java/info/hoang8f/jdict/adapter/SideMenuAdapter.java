/*
 * Builds the eight rows of the side menu, each an icon and a title chosen by position in getView.
 * No data backs the rows: getItem is null and every id is 0, so rows are told apart only by their
 * position.
 */
package info.hoang8f.jdict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.hoang8f.jdict.R;

public final class SideMenuAdapter extends BaseAdapter {

    private Context context;

    public SideMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Must match the cases 0 to 7 in getView; a larger count would leave the extra rows
        // without an icon or title.
        return 8;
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
        // The inflater is fetched on every call, even when a recycled row is reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_menu_row, parent, false);
        }
        ImageView row_icon = (ImageView) convertView.findViewById(R.id.row_thumb);
        TextView title = (TextView) convertView.findViewById(R.id.row_title);
        // Every case sets both icon and title, so a recycled row never keeps another row's
        // content. Position 4 uses the fb_page string, 5 the contact string, and 6 the clear-data
        // string.
        switch (position) {
            case 0:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_history));
                title.setText(context.getString(R.string.side_menu_history));
                break;
            case 1:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_favorites));
                title.setText(context.getString(R.string.side_menu_favorite));
                break;
            case 2:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_note));
                title.setText(context.getString(R.string.side_menu_notes));
                break;
            case 3:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_setting));
                title.setText(context.getString(R.string.side_menu_setting));
                break;
            case 4:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook));
                title.setText(context.getString(R.string.fb_page));
                break;
            case 5:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_review));
                title.setText(context.getString(R.string.side_menu_contact));
                break;
            case 6:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cached_black_24dp));
                title.setText(context.getString(R.string.side_menu_clear_data));
                break;
            case 7:
                row_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_info));
                title.setText(context.getString(R.string.side_menu_privacy));
                break;
        }
        return convertView;
    }

}
