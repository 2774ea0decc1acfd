/*
 * Popup that shows a ListView over an adapter supplied by the caller, with item clicks passed to a
 * listener that can be set or replaced at any time.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvaza.enterprise.standard.R;

public class ListPopup extends BasePopupWindow {
    protected ListView listView;
    protected Context context;
    protected BaseAdapter adapter;


    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * context and adapter are assigned before initPopup() is called, and createContentView reads
     * both.
     */
    public ListPopup(Context context, BaseAdapter adapter) {
        super();
        this.context = context;
        this.adapter = adapter;
        initPopup();
    }

    @Override
    protected View createContentView() {
        listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(this.adapter);
        listView.setBackgroundResource(R.drawable.popwindow_bg);
        // Clicks go through the itemClickListener field, so setOnItemClickListener works whether
        // it is called before or after the list exists; with no listener set, clicks are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        return listView;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * listView is null until createContentView has run.
     */
    public void setListBackground(int resid) {
        listView.setBackgroundResource(resid);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
