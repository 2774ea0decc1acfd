/*
 * Base for list adapters that keeps a list of items of type T, plus an optional Activity for
 * subclasses, and answers count and item lookups from that list. The position doubles as the item
 * id, and subclasses supply getView, as ViewHolderListAdapter does.
 */
package com.belvaza.ui.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Activity activity;

    /**
     * Returns null instead of throwing when no list is set or pos is at or past the end; getItem
     * behaves the same way.
     */
    public T getItemAt(int pos) {
        if (items != null && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Only the reference is stored, so later edits to the same list need their own
        // notifyDataSetChanged call to show.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int pos) {
        if (items != null && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public BaseListAdapter() {
    }

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    public class ViewHolder {

        /**
         * Empty by default; ViewHolderListAdapter calls it once on each newly inflated row so a
         * subclass holder can look up its child views.
         */
        public void bindViews(View view) {

        }
    }
}
