/*
 * Fills a grid of sub-app entries, each with a name, a description and an icon. The SubApp id is
 * read as a number and used as the icon's drawable resource id. Any recycled view is reused
 * through the holder stored in its tag.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.SubApp;

public class SubAppGridAdapter extends ListAdapter2<SubApp> {
    private Context context;
    private LayoutInflater inflater;

    public SubAppGridAdapter(Context context) {
        super(context);
        this.context = context;
        // Gets the inflater from the system service. It is created once and used for every new
        // cell.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        View subItemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Any non-null recycled view is reused here, with no layout id check.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_ecard_gridrow, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.menuImage);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tvDesp);
            viewHolder.subItemView = convertView.findViewById(R.id.viewSubItem);
            convertView.setTag(viewHolder);
        }
        
        // Guards getItem(position) when the list is empty.
        if (items.size() > 0) {
            SubApp item = (SubApp) getItem(position);
            viewHolder.nameView.setText(item.getName());
            viewHolder.descView.setText(item.getAppDesc());

            // id中保存的是图标资源id
            int dID = Integer.valueOf(item.getId());
            viewHolder.iconView.setImageResource(dID);
        }

        return convertView;
    }
}
