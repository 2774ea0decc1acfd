/*
 * Shows a transparent overlay holding a bitmap copy of one home-screen view, placed at that view's
 * screen x, with the guide content placed so it ends at the copy's bottom. The view id comes from
 * the "data" extra and is found through VirtualCardHomeActivity.mInstance. initData draws into
 * views that initView looks up, so initView must have run first. Tapping the overlay or the copy
 * closes it, and tapping the top guide image closes it with RESULT_OK.
 */
package com.drarara.mobile.alipaycode.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.hce.R;
import cn.drarara.hce.util.StatusBarColorHelper;

import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.acivity.VirtualCardHomeActivity;

/**
 * Guide overlay that shows a snapshot of a view from the home screen
 * and places the guide content next to it.
 */
public class AlipayGuideAcivity extends BaseVirtualActivity implements View.OnClickListener {

    private int targetId;
    private FrameLayout fl_alipay;
    private LinearLayout ll_content;
    private ImageView iv_show;
    private ImageView iv_guide_top;

    /**
     * UNSPECIFIED specs let the view take the size it wants with no parent limit, so
     * getMeasuredHeight is usable before any layout pass.
     */
    private void measureView(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hce_layout_alipaycode_guide_activity;
    }

    @Override
    protected void initData() {
        // A missing extra gives -1, which matches no view, and initData then returns, leaving the
        // overlay without a copy.
        targetId = getIntent().getIntExtra("data", -1);
        View view = VirtualCardHomeActivity.mInstance.findViewById(targetId);
        if (view == null)
            return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Before Lollipop the status bar height is subtracted from y, which moves the content up
        // by that much.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            location[1] -= StatusBarColorHelper.getStatusBarHeight(this);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        // The target must already be measured to a nonzero size, since createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        iv_show.setBackgroundColor(Color.TRANSPARENT);
        iv_show.setImageBitmap(bitmap);

        iv_show.setX(location[0]);
        iv_guide_top.setVisibility(View.VISIBLE);

        measureView(ll_content);

        // Lines up the content's bottom with the copied view's bottom: a view at y 500 with height
        // 120 and content 300 tall gives y 320.
        ll_content.setY(location[1] + height - ll_content.getMeasuredHeight());

    }

    @Override
    protected void initView() {
        StatusBarColorHelper.setSystemUITransparent(this, 0, false, 0, false);
        fl_alipay = (FrameLayout) findViewById(R.id.fl_alipay_guide);
        fl_alipay.setOnClickListener(this);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        iv_show.setOnClickListener(this);
        iv_guide_top = (ImageView) findViewById(R.id.iv_guide_top);
        iv_guide_top.setOnClickListener(this);


    }


    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_alipay_guide || v.getId() == R.id.iv_show) {
            finish();
        } else if (v.getId() == R.id.iv_guide_top) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
    }
}
