/*
 * List row for adding a payment way, with an optional recommendation image and text. initView
 * finds both views and hides them, so a row stays bare until setRecommendImage or setRecommendText
 * gets a non-empty value. An empty or null value hides the matching view again instead of clearing
 * it.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PayWayAddListItemWidget extends AbsLinearLayout{

    private ImageView iv_recommend_image;
    private TextView tv_recommend_text;
    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtual_card_list_item_pay_way_add;
    }

    @Override
    protected void initView() {
        iv_recommend_image=getViewById(R.id.iv_recommend_image);
        tv_recommend_text=getViewById(R.id.tv_recommend_text);
        // Both views start hidden so a row with no recommendation shows neither an empty image box
        // nor a blank text line.
        iv_recommend_image.setVisibility(View.GONE);
        tv_recommend_text.setVisibility(View.GONE);
    }


    public PayWayAddListItemWidget(Context context) {
        super(context);
    }

    public void setRecommendImage(String url) {
        if (TextUtils.isEmpty(url)) {
            iv_recommend_image.setVisibility(GONE);
        }else {
            iv_recommend_image.setVisibility(VISIBLE);
            // Glide ties the request to this view and shows the placeholder drawable until the
            // image at url has loaded.
            Glide.with(this).load(url)
                    .apply(RequestOptions.placeholderOf(R.drawable.sdk_virtual_card_placeholder))
                    .into(iv_recommend_image);
        }
    }
    public void setRecommendText(String text) {
        if (TextUtils.isEmpty(text)) {
            tv_recommend_text.setVisibility(GONE);
        }else {
            tv_recommend_text.setVisibility(VISIBLE);
            tv_recommend_text.setText(text);
        }
    }

    public PayWayAddListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
