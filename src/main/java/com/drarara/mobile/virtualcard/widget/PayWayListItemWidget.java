/*
 * List row showing a payment way's icon and name. The icon can come from a URL or from a drawable
 * resource id. Both paths load through Glide with the same placeholder, so the row looks the same
 * while either is loading.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PayWayListItemWidget extends AbsLinearLayout {
    private ImageView iv_icon;
    private TextView tv_name;

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtual_card_list_item_pay_way;
    }

    @Override
    protected void initView() {
        iv_icon = findViewById(R.id.iv_icon);
        tv_name = findViewById(R.id.tv_name);

    }


    public PayWayListItemWidget(Context context) {
        super(context);
    }

    /**
     * Unlike setRecommendImage in the add row, the icon view is never hidden here; whatever url is
     * given goes to Glide.
     */
    public void setIcon(String url) {
        Glide.with(this).load(url)
                .apply(RequestOptions.placeholderOf(R.drawable.sdk_virtual_card_placeholder))
                .into(iv_icon);
    }
    public void setIcon(int res) {
        Glide.with(this).load(res)
                .apply(RequestOptions.placeholderOf(R.drawable.sdk_virtual_card_placeholder))
                .into(iv_icon);
    }
    public void setName(String text) {
        tv_name.setText(text);
    }


    public PayWayListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
