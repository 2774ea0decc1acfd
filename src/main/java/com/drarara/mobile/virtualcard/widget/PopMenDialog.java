/*
 * Dialog that lists menu entries from ResPopMen.DataBean items through a PopupAdapter and turns a
 * tapped entry into a call on a PopMenOnClickLisenter. The constructors that take items store them
 * before initView runs, because initView hands the current items list to the adapter it creates. A
 * tap dismisses the dialog first, then dispatches by the entry's type: type "0" opens its url, and
 * type "1" treats the url as a command word. Later changes to the list go through the adapter via
 * the add, set and contains helpers.
 */
package com.drarara.mobile.virtualcard.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.drarara.hce.R;

import com.drarara.mobile.virtualcard.adapter.PopupAdapter;
import com.drarara.mobile.virtualcard.bean.ResPopMen;
import com.drarara.mobile.virtualcard.interfaceView.PopMenOnClickLisenter;

import java.util.List;

public class PopMenDialog extends Dialog {
    private List<ResPopMen.DataBean> items;
    private View view;
    private PopMenOnClickLisenter mlistener;
    private PopupAdapter adapter;

    /**
     * Tapping the ll_popmen layout dismisses the dialog; taps on list rows are handled separately
     * below.
     */
    private void initView(){
        setContentView(R.layout.sdk_virtal_card_popup_top);
        LinearLayout linearLayout=findViewById(R.id.ll_popmen);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });

        ListView lv_operate = findViewById(R.id.popup_lv_sdk_virtual_card);

        // With the single-argument constructor, items is still null here, so the adapter starts
        // from a null list.
        adapter = new PopupAdapter(getContext(), items);
        lv_operate.setAdapter(adapter);
        lv_operate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before dispatch, so it closes even when the entry
                // matches no action or no listener is set.
                dismiss();
                ResPopMen.DataBean item = (ResPopMen.DataBean) parent.getItemAtPosition(position);
                if (item==null) {
                    return;
                }
                String url = item.getUrl();
                String type = item.getType();
                // Example: type "1" with url "stop" calls stopVirtual(). Type "1" with any url
                // other than "stop" or "update", and any type other than "0" or "1", does nothing
                // beyond closing.
                if ("0".equals(type)) {
                    if (mlistener!=null) {
                        mlistener.openUrl(url);
                    }
                }else if ("1".equals(type)) {
                    if ("stop".equals(url)) {
                        if (mlistener!=null) {
                            mlistener.stopVirtual();
                        }
                    }else if ("update".equals(url)) {
                        if (mlistener!=null) {
                            mlistener.update();
                        }
                    }
                }

            }
        });
    }

    public PopMenDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public PopMenDialog(@NonNull Context context, int themeResId, List<ResPopMen.DataBean> items) {
        super(context, themeResId);
        this.items = items;
        initView();
    }
    public PopMenDialog(@NonNull Context context, int themeResId,List<ResPopMen.DataBean> items ,View view) {
        super(context, themeResId);
        this.items = items;
        this.view = view;
        initView();
    }


    public void addAdapterItem(ResPopMen.DataBean item) {
        if (adapter!=null) {
            adapter.addItem(item);
        }
    }
    public void addAdapterItems(List<ResPopMen.DataBean> items) {
        if (adapter!=null) {
            adapter.addItems(items);
        }
    }
    /**
     * Two entries match only when title, url and type are all equal by equals. Every stored entry
     * needs non-null title, url and type, since item1's getters are dereferenced directly.
     */
    public boolean containsItem(ResPopMen.DataBean item) {
        if (adapter!=null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ResPopMen.DataBean item1 = adapter.getItem(i);
                if (item1.getTitle().equals(item.getTitle()) && item1.getUrl().equals(item.getUrl()) && item1.getType().equals(item.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
    public int getItemsSize() {
        return adapter!=null?adapter.getCount():0;
    }
    public PopMenOnClickLisenter getMlistener() {
        return mlistener;
    }

    public void setAdapterItems(List<ResPopMen.DataBean> item) {
        if (adapter!=null) {
            adapter.setItems(item);
        }
    }
    /**
     * The click handler reads mlistener at tap time and skips the call when it is null, so the
     * listener can be set at any point after construction.
     */
    public void setMlistener(PopMenOnClickLisenter mlistener) {
        this.mlistener = mlistener;
    }


}
