/*
 * Binds school notice entries to reusable rows showing an avatar, name, formatted time and
 * content, with an optional delete icon per row. A view holder caches the row's views in the
 * convert view's tag, the delete icon carries its row position as a tag so one shared listener can
 * tell which item was tapped, and showDelete switches the icon for rows bound after it changes.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.message.SchoolNoticeInfoResult;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.utils.ImageLoader;

public class SchoolNoticeAdapter extends ListAdapter2<SchoolNoticeInfoResult> {
    class SchoolViewHolder {
        private ImageView deleteView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
    }

    /**
     * Affects rows only when they are next bound, so callers refresh the list after setShowDelete.
     */
    private boolean showDelete = false;
    private LayoutInflater inflater;
    Context mContext;
    private OnClickListener deleteListener;

    public SchoolNoticeAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolViewHolder holder;
        if (convertView == null) {
            holder = new SchoolViewHolder();
            convertView = inflater.inflate(R.layout.item_school_notice, null);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.imgDel);
            // Attached only at inflation; setDeleteListener must come before the list creates
            // rows, since recycled rows keep the listener they were built with.
            holder.deleteView.setOnClickListener(deleteListener);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_message_ecard);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_message_ecard_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_message_ecard_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_message_ecard_content);

            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }

        holder.deleteView.setTag(position);
        if (showDelete) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        /**
         * 只有当列表项包含数据的时候 才将对应数据显示在item上
         */

        if (items.size() > 0) {
            SchoolNoticeInfoResult item = items.get(position);

            // The icon is used as the load address directly with no prefix, and the placeholder
            // shows while it loads.
            ImageLoader.load(mContext, item.getIcon())
                    .setCircleCrop(true)
                    .setPlaceholder(R.drawable.icon_default_mypicture)
                    .into(holder.avatarView);

            holder.nameView.setText(item.getName());
            // The time arrives as a numeric string; Long.parseLong throws NumberFormatException
            // for null, empty or non-numeric text, which would abort binding this row.
            holder.timeView.setText(DateUtil2.formatDateTime(Long.parseLong(item.getTime())));
            holder.contentView.setText(item.getContent());
        }

        return convertView;
    }

    public void setDeleteListener(OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
