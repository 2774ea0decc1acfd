package com.belvaza.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的Click监听
 *
 */
public interface ItemClickListener<T> {

    /**
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     *
     * @param parent   The ViewGroup where the itemClick happened.
     * @param view     The View of the itemClick happened.
     * @param item     The data item
     * @param position The position of the item under the click.
     */
    public void onItemClick(ViewGroup parent, View view, T item, int position);

    /**
     * Callback method to be invoked when an item in this AdapterView has been clicked and held.
     *
     * @param parent   The ViewGroup where the itemClick happened.
     * @param view     The View within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param item     The data item
     * @param position The position of the item under the click.
     * @return true if the callback consumed the long click, false otherwise.
     */
    public boolean onItemLongClick(ViewGroup parent, View view, T item, int position);
}
