/*
 * Keeps the rows of a list view in a list that subclasses can reach as items, and gives them to
 * BaseAdapter through getCount and getItem. The mutators come in two kinds: appendItems, setItems,
 * clearItems and addItem call notifyDataSetChanged, while addItemsQuietly and replaceItems change
 * the data without telling the view. getView returns the recycled view unchanged, so subclasses
 * must override it to draw rows.
 */
package cn.drarara.nfc.ecard.fzinfolk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();

    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public List<T> getItems(){
        return items;
    }

    public void appendItems(List<T> datas) {
        items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; the caller has to follow this with a notifying call or call
     * notifyDataSetChanged itself.
     */
    public void addItemsQuietly(List<T> datas) {
        items.addAll(datas);
    }

    /**
     * Clears and refills without notifying, so a subclass can finish changing the list and then
     * send a single notification.
     */
    public void replaceItems(List<T> datas) {
        items.clear();
        addItemsQuietly(datas);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // An index past the end gives null instead of throwing; a negative index still reaches
        // List.get and throws.
        if (items.size() <= i) return null;
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids move when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return view;
    }

    public void setItems(List<T> datas) {
        items.clear();
        appendItems(datas);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(T data) {
        items.add(data);
        notifyDataSetChanged();
    }

}
