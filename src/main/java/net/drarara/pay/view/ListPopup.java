/*
 * A popup whose content is a ListView that takes a caller-supplied adapter. Item taps are passed
 * to a listener that can be set at any time after construction. The constructor builds the popup
 * at once, so the list view exists as soon as the object does.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import net.drarara.pay.lib.R;

/**
 * 下拉列表样式的PopupWindow
 */
public class ListPopup extends BasePopupWindow {
    protected BaseAdapter adapter;
    protected Context context;
    protected ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Context and adapter are stored before initPopup because initPopup calls createContentView,
     * which reads both.
     */
    public ListPopup(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        initPopup();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    protected View createContentView() {
        this.listView = new ListView(this.context);
        // A divider height of 0 removes the gaps between rows, so any separation must come from
        // the adapter's item views.
        this.listView.setDividerHeight(0);
        this.listView.setAdapter(this.adapter);
        this.listView.setBackgroundResource(R.drawable.xq_popwindow_bg);
        // The inner listener reads itemClickListener only when a tap happens, so a listener set
        // after construction still takes effect and a null one drops the tap.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ListPopup.this.itemClickListener != null) {
                    ListPopup.this.itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        return this.listView;
    }

    /**
     * Replaces the default popup background set in createContentView.
     */
    public void setListBackgroundRes(int resid) {
        this.listView.setBackgroundResource(resid);
    }

    public ListView getListView() {
        return this.listView;
    }
}
