/*
 * Tells the user why NFC card payment is unavailable. The launching intent's "isSupport" flag
 * picks between a no-NFC notice and, when NFC is claimed, a further HCE support check whose
 * failure shows its own notice. The screen has only a title and a back control and uses no
 * presenter.
 */
package com.drarara.mobile.supwisdomcard.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.hce.R;
import cn.drarara.hce.util.HceSupportUtils;

import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;

public class SupwidowNFCAcivity extends BaseVirtualActivity {

    private LinearLayout head_image_back;
    private TextView head_text_title;

    private TextView tvTip;
    private boolean isSupport; // 是否支持

    @Override
    protected int getLayoutResId() {
        return R.layout.hce_layout_supwisdom_nfc;
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra defaults to false, which shows the no-NFC message.
        isSupport = getIntent().getBooleanExtra("isSupport", false);
        // tvTip is assigned in initView, so these texts rely on initView having run before
        // initData. When NFC is reported and HCE is supported, the layout's own text stays.
        if (this.isSupport) {
            boolean isSupportHce = HceSupportUtils.checkSupport4Hce(this);
            if(!isSupportHce){
                tvTip.setText("设备不支持HCE！");
            }
        } else {
            tvTip.setText("检测到你的手机可能不支持NFC功能");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        tvTip = (TextView)findViewById(R.id.tvTip);

        head_text_title = (TextView)findViewById(R.id.activity_head_text_title);
        head_text_title.setText(R.string.sdk_virtual_card_tab_nfc);
        head_image_back = (LinearLayout)findViewById(R.id.activity_head_linea_back);
        head_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected IPresenter createPresenter() {
        // Returns null because this screen makes no requests.
        return null;
    }
}
