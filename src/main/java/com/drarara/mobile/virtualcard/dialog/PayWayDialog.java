/*
 * Shows a bottom sheet that lists withholding pay ways, with a close button, a link to the
 * modify-seq page, and an optional recommend row that opens the add-pay-way page. Callers set the
 * list and the recommend item before the dialog is first shown, because onCreate reads both once
 * when it builds the adapter. show() turns the window into a full-width, wrap-height panel
 * anchored to the bottom before it appears. Page opening goes through
 * VirtualCardOpenApi.getWithholdInterface(), and a click that would open a page does nothing when
 * that returns null.
 */
package com.drarara.mobile.virtualcard.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.drarara.hce.R;

import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.virtualcard.adapter.PayWayListAdapter;
import com.drarara.mobile.virtualcard.bean.WithholdPayWayInfo;
import com.drarara.mobile.virtualcard.bean.WithholdPayWayRecommend;

import java.util.ArrayList;
import java.util.List;

public class PayWayDialog extends AlertDialog {
    private WithholdPayWayRecommend recommend;
    /**
     * Starts as an empty list so onCreate has something to add when no list was set, and
     * setPayWayInfoList replaces the reference.
     */
    private List<WithholdPayWayInfo> payWayInfoList = new ArrayList<>();

    public PayWayDialog(@NonNull Context context) {
        super(context, R.style.sdk_virtual_card_BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_virtual_card_dialog_pay_way);
        View v = findViewById(R.id.iv_close);
        // Each view is looked up and null-checked, so a layout without that id simply gets no
        // listener.
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        v = findViewById(R.id.tv_modify_seq);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no withhold interface registered, this tap is ignored and the dialog
                    // stays open.
                    if (VirtualCardOpenApi.getWithholdInterface() != null) {
                        VirtualCardOpenApi.getWithholdInterface().openModifySeqPage(getContext());
                    }
                }
            });
        }
        ListView listView = (ListView) findViewById(R.id.lv_pay_way);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Object o = adapterView.getAdapter().getItem(i);
                    // Only a WithholdPayWayRecommend row reacts to taps, and the dialog is
                    // dismissed after it even when no interface is registered.
                    if (o instanceof WithholdPayWayRecommend) {
                        if (VirtualCardOpenApi.getWithholdInterface() != null) {
                            VirtualCardOpenApi.getWithholdInterface().openAddPayWayPage(getContext());
                        }
                        dismiss();
                    }
                }
            });
            ArrayAdapter adapter = new PayWayListAdapter(getContext());
            // The pay ways come first and the recommend item, when set, is appended last, so with
            // two pay ways the recommend row sits at position 2.
            adapter.addAll(payWayInfoList);
            if (recommend != null) {
                adapter.add(recommend);
            }
            listView.setAdapter(adapter);
        }
    }

    /**
     * Must be called before the first show for the row to appear, since the adapter is built only
     * in onCreate.
     */
    public void setAddAndRecommend(WithholdPayWayRecommend data) {
        this.recommend = data;
    }

    public void setPayWayInfoList(List<WithholdPayWayInfo> data) {
        this.payWayInfoList = data;
    }

    @Override
    public void show() {
        // The window is configured before super.show(), so the dialog first appears already at the
        // bottom with the AnimBottom animation.
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Zeroing the decor padding lets the panel reach the screen edges instead of keeping the
        // default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        //获得对话框的布局参数并修改
        WindowManager.LayoutParams wl = window.getAttributes();
        // MATCH_PARENT width with WRAP_CONTENT height gives a full-width panel only as tall as its
        // content.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        super.show();
    }
}
