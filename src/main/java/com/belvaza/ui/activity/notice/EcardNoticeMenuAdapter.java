/*
 * Shows a list of text labels where at most one position, held in selectedPosition, gets a visible
 * check icon and orange text, while the other rows get the default color and a hidden icon.
 * Callers move the mark through setSelectedPosition and must refresh the list for it to appear.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;

public class EcardNoticeMenuAdapter extends ListAdapter2<String> {

    /**
     * Starts at 0, so the first label is marked before any selection is made.
     */
    private int selectedPosition = 0;

    public EcardNoticeMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ecard_notice_menu, parent, false);
            holder = new ViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.textView);
            holder.chooseStatusView = (ImageView) convertView.findViewById(R.id.choose_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String label = String.valueOf(getItem(position));
        holder.labelView.setText(String.valueOf(label));

        // Both branches set the icon and the color because a recycled row keeps whatever state it
        // showed for its previous position.
        if (selectedPosition == position) {
            holder.chooseStatusView.setVisibility(View.VISIBLE);
            holder.labelView.setTextColor(context.getResources().getColor(R.color.text_orange30));
        } else {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.index_textcolor));
            holder.chooseStatusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
        ImageView chooseStatusView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
