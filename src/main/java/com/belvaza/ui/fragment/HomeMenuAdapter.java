/*
 * List adapter for the home menu dialog. It renders each HomeMenuItem as a row with an icon and a
 * title, and reuses rows through a ViewHolder kept in the row's tag.
 */
package com.belvaza.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

import java.util.List;

public class HomeMenuAdapter extends ArrayAdapter<HomeMenuDialogView.HomeMenuItem> {

    private LayoutInflater inflater;

    public HomeMenuAdapter(Context context, List<HomeMenuDialogView.HomeMenuItem> objects) {
        // Resource 0 is passed because getView inflates dialog_home_menu_item itself and never
        // uses the adapter's default layout.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their child views are looked up once; recycled rows get their
        // holder back from the tag, so only data binding runs on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dialog_home_menu_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_image);
            // The title id is taken from another module's R class, so the row layout has to
            // contain a view with that id.
            holder.title = (TextView) convertView.findViewById(com.belvaza.im.tencent.R.id.tv_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeMenuDialogView.HomeMenuItem item = getItem(position);
        holder.icon.setImageResource(item.resId);
        holder.title.setText(item.title);
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView title;

    }
}
