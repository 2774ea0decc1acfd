/*
 * Adapts a list to an AdapterView. Counts and items come straight from the list, and each row
 * comes from a BaseViewHolder built with the subclass's layout id and filled by its bindView.
 */
package com.drarara.mobile.ncp.ble.watchdata.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
  protected Context context;
  protected List<T> items;
  protected LayoutInflater inflater;
  private int layoutResId;

  public BaseListAdapter(Context context, List<T> items)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    // getLayoutId is read once here, while the superclass constructor runs, so subclass fields are
    // not set yet and its value must not depend on them.
    this.layoutResId = getLayoutId();
  }

  public abstract void bindView(BaseViewHolder holder, T item);

  public int getCount()
  {
    return this.items.size();
  }

  public T getItem(int position)
  {
    return this.items.get(position);
  }

  public long getItemId(int position)
  {
    // The position doubles as the id, so ids are not stable when the list changes.
    return position;
  }

  public abstract int getLayoutId();

  public View getView(int position, View view, ViewGroup parent)
  {
    BaseViewHolder holder = BaseViewHolder.get(this.context, view, parent, this.layoutResId, position);
    bindView(holder, getItem(position));
    return holder.getRootView();
  }
}
