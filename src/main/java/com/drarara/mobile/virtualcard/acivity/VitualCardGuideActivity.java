/*
 * Runs a three-page swipe guide for the virtual card and reports completion to the launcher
 * through a static callback. goTo stores the callback and starts this screen for a result with
 * request code 100; initData checks the user info extra, builds the pager adapter from it and
 * wires the page indicator. The third page's fragment calls SendMessageValue through the
 * CallBackValue interface, which reports success and closes the guide. The back header and the
 * back key set RESULT_OK before closing.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.common.fragment.Fragment_Guide3;
import cn.drarara.hce.util.ToastUtil;
import cn.drarara.hce.widget.ViewPagerIndicator;

import com.drarara.mobile.virtualcard.adapter.VitualCardGuideAdapter;
import com.drarara.mobile.virtualcard.interfaceView.FromGuideCallback;

/**
 * @Description: app guide
 */
public class VitualCardGuideActivity extends BaseVirtualActivity implements Fragment_Guide3.CallBackValue {
    /**
     * Static so that the callback set in goTo reaches the new instance; it stays set after this
     * screen closes and is replaced by the next goTo.
     */
    private static FromGuideCallback guideCall;
    private LinearLayout btnBarBack;
    private ViewPager guide_viewPager;
    private ViewPagerIndicator guide_indicator;
    private UserInfoVo vCardUserInfo;
    private TextView tvBarTitle;
    private VitualCardGuideAdapter adapter;

    public static void goTo(Context context, FromGuideCallback callback, UserInfoVo userInfoVo) {
        guideCall = callback;
        Intent intent = new Intent(context, VitualCardGuideActivity.class);
        intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
        ((Activity) context).startActivityForResult(intent, 100);
    }



    @Override
    public void SendMessageValue() {
        //第三页点击后，回调并关闭引导页
        if (guideCall != null){
            // With no callback nothing happens and the guide stays open.
            guideCall.Sucess();
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtual_card_activity_guide;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra and a failed deserialization below both show the same toast and close
        // the screen before any pager setup.
        if (intent == null || !intent.hasExtra(KEY_PARAM_USERINFO)) {
            ToastUtil.showToast(VitualCardGuideActivity.this, "未取到必要参数，可能您启动方式不对！");
            finish();
            return;
        }
        try {
            vCardUserInfo = (UserInfoVo) intent.getSerializableExtra(KEY_PARAM_USERINFO);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(VitualCardGuideActivity.this, "未取到必要参数，可能您启动方式不对！");
            finish();
            return;
        }
        // Uses guide_viewPager and guide_indicator, so initView must have found them first.
        adapter = new VitualCardGuideAdapter(getSupportFragmentManager(),vCardUserInfo);

        guide_viewPager.setAdapter(adapter);
        guide_indicator.setViewPager(guide_viewPager);
        // The indicator count is fixed at 3 to match the three guide pages.
        guide_indicator.setCount(3);
        guide_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third page, whose own button ends the guide, so the dots are
                // hidden there and shown again on pages 0 and 1.
                if (position == 2) {

                    guide_indicator.setVisibility(View.GONE);
                }else{

                    guide_indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    protected void initView() {
        btnBarBack = (LinearLayout) findViewById(R.id.activity_head_linea_back);
        btnBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        tvBarTitle = (TextView) findViewById(R.id.activity_head_text_title);
        tvBarTitle.setText(getString(R.string.sdk_virtual_card_guide_title));
        tvBarTitle.setTextColor(getResources().getColor(R.color.black_guide_sdk_virtual_card));
        guide_viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        guide_indicator = (ViewPagerIndicator) findViewById(R.id.guide_indicator);
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
