/*
 * Implements the holder pattern for list rows on top of BaseListAdapter. A row is inflated from
 * getLayoutId and given a holder from createViewHolder only when no recycled view is offered, and
 * bindViewHolder then fills that holder with the item for each position.
 */
package com.belvaza.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewHolderListAdapter<T> extends BaseListAdapter<T> {

    protected abstract int getLayoutId();

    protected abstract void bindViewHolder(T item, ViewHolder holder, int position);

    protected abstract ViewHolder createViewHolder();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row stores its holder as the view tag, so a recycled row gets the holder back
        // without repeating the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            viewHolder = createViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike; the item passed is null when position is at or
        // past the end of the list.
        bindViewHolder(this.getItemAt(position), viewHolder, position);

        return convertView;
    }

    public ViewHolderListAdapter() {
    }

    public ViewHolderListAdapter(List<T> items) {
        super(items);
    }
}
