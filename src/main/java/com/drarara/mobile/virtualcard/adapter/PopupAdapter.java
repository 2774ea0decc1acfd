/*
 * Lists the titles of ResPopMen.DataBean items in a popup, one inflated TextView row per item with
 * a PopupHolder kept in the view tag. The list is held by reference: the constructor and setItems
 * store it as given, while addItem and addItems append to it, creating an ArrayList first if none
 * is held. Each change calls notifyDataSetChanged.
 */
package com.drarara.mobile.virtualcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.drarara.mobile.virtualcard.bean.ResPopMen.DataBean;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DataBean> myItems;

    public PopupAdapter(Context context, List<DataBean> list) {
        this.myItems = list;
        inflater = LayoutInflater.from(context);
    }

    public void addItem(DataBean item) {
        if (myItems == null) {
            myItems = new ArrayList<>();
        }
        myItems.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<DataBean> items) {
        if (myItems == null) {
            myItems = new ArrayList<>();
        }
        // A null items list makes addAll throw a NullPointerException.
        myItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myItems == null ? 0 : myItems.size();
    }

    @Override
    public DataBean getItem(int position) {
        return myItems == null ? null : myItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new PopupHolder();
            // With a null root, the layout_ attributes on the item layout's root view are not
            // applied, and the list gives the row default params instead.
            convertView = inflater.inflate(R.layout.sdk_virtal_card_popup_top_item, null);
            mViewHolder.itemNameTv = (TextView) convertView.findViewById(R.id.popup_tv_sdk_virtual_card);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (PopupHolder) convertView.getTag();
        }
        DataBean dataModel = getItem(position);
        mViewHolder.itemNameTv.setText(dataModel.getTitle());
        return convertView;
    }

    public void setItems(List<DataBean> list) {
        myItems = list;
        notifyDataSetChanged();
    }

    private class PopupHolder {
        TextView itemNameTv;
    }

}
