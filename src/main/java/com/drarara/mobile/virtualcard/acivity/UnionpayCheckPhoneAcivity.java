/*
 * Hosts a two-step payment check shown as a bottom sheet over a transparent, screenshot-protected
 * window: an SMS code step, then a payment password step. initData reads the launch extras, builds
 * the SMS widget, which requests a code at once, and slides the sheet in with show. Widget
 * listeners pass user input to the presenter, and its results come back in the three get...Data
 * callbacks. A verified code leads to addPasswordInputWidget, which slides to the password widget
 * with gotoAnim; mViewList keeps the widgets in the order they were added, and that order decides
 * the slide direction. hide and a successful password check end the activity.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.drarara.conmon.response.BaseResp;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.ToastUtil;

import com.drarara.mobile.virtualcard.contract.UnionpayCheckContract;
import com.drarara.mobile.virtualcard.presenter.UnionpayCheckPresenter;
import com.drarara.mobile.virtualcard.widget.PayCodeInputWidget;
import com.drarara.mobile.virtualcard.widget.VerificatyCodeInputWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 银联交易短信
 */
public class UnionpayCheckPhoneAcivity extends BaseVirtualActivity<UnionpayCheckPresenter> implements UnionpayCheckContract.View {

    /**
     * Duration in milliseconds of the show and hide sheet animations; the slide between steps in
     * createTranslationAnim uses its own 500 ms.
     */
    private static final int animDuration = 300;
    private View view_bg;
    private FrameLayout fl_content;
    private String bindMobile;
    private long payid;
    private String orderno;
    private UserInfoVo infoVo;
    protected static final String TAG = UnionpayCheckPhoneAcivity.class
            .getSimpleName()
            + "_virtual_card";
    /**
     * True while a gotoAnim slide is running; gotoAnim returns early while it is set, and the
     * animator's end callback resets it.
     */
    private boolean mGotoAnim;
    /**
     * Step widgets in the order addView put them into fl_content; gotoAnim compares their indices
     * in this list to choose the slide direction.
     */
    private List<View> mViewList = new ArrayList<>();
    private VerificatyCodeInputWidget vfWidget;
    /**
     * Widget now on screen; gotoAnim slides it out and then replaces it with the target.
     */
    private View mCurrentView;

    /**
     * Display width in pixels, set in onCreate; gotoAnim uses it as the off-screen translation
     * distance.
     */
    private int mScreenWidth;
    private PayCodeInputWidget mPayCodeInputWidget;

    // 添加布局
    private void addListWidget() {
        // The widget is built only once, so the first SMS request below is sent only once; later
        // calls just mark it as the current view.
        if (null == vfWidget) {
            vfWidget = new VerificatyCodeInputWidget(this);
            vfWidget.setPhone(bindMobile);
            vfWidget.setOnActionListener(new VerificatyCodeInputWidget.OnActionListener() {


                @Override
                public void onBack() {
                    hide();
                }


                @Override
                public void senSms() {

                    // Resend: asks the presenter for a new code and shows the verifying state
                    // until getSmsData returns.
                    presenter.sendSms(infoVo, payid);
                    vfWidget.setStatusVerifying();
                }

                @Override
                public void validateSms(String sms) {

                    // Keeps the typed code so that getvalidateSmsData can hand it to the password
                    // step once the server accepts it.
                    UnionpayCheckPhoneAcivity.this.sms = sms;
                    presenter.validateSms(infoVo, payid, sms);
                    vfWidget.setStatusVerifying();
                }
            });
            addView(vfWidget);

            // Requests the first code and starts the countdown before the user taps anything;
            // getSmsData restarts the countdown when the request succeeds.
            presenter.sendSms(infoVo, payid);
            vfWidget.setStatusVerifying();
            vfWidget.countdownStart();
            vfWidget.requestFocusEdit();
        }
        mCurrentView = vfWidget;

    }

    /**
     * Adds the password input widget and switches to it.
     *
     * @param authCode the verified SMS code
     */
    private void addPasswordInputWidget(String authCode) {

        // Created once; the listener captures authCode from this first call, so later calls keep
        // that code and only trigger the slide.
        if (mPayCodeInputWidget == null) {
            mPayCodeInputWidget = new PayCodeInputWidget(this);
            mPayCodeInputWidget
                    .setOnActionListener(new PayCodeInputWidget.OnPayCodeActionListener() {

                        @Override
                        public void onBack() {
                            hide();
                        }

                        @Override
                        public void onNextStep(String password) {
                            // Sends the password with the order number, payment id and verified
                            // SMS code; the answer arrives in getCheckConsumerPasswordData, which
                            // hides the loading view.
                            presenter.checkConsumerPassword(infoVo, orderno, password, payid, authCode);
                            showLoading();
                        }
                    });

            addView(mPayCodeInputWidget);


        }

        gotoAnim(mPayCodeInputWidget);
    }

    /**
     * Each step widget fills the content frame and is stacked on top of the earlier ones, so list
     * order matches add order.
     */
    private void addView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl_content.addView(view, params);
        mViewList.add(view);
    }

    private ObjectAnimator createTranslationAnim(View view, float... values) {
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view,
                "translationX", values).setDuration(500);

        return translationAnim;
    }

    /**
     * Slides from the current view to gotoView.
     *
     * @param gotoView the view to show
     */
    private void gotoAnim(View gotoView) {
        if (mGotoAnim) {
            return;
        }
        mGotoAnim = true;

        // Direction example: with the list [SMS widget, password widget], going from index 0 to 1
        // moves the target from translationX = mScreenWidth to 0 and the current view from 0 to
        // -mScreenWidth, so the content moves left; going back reverses the signs.
        int curIndex = mViewList.indexOf(mCurrentView);
        int gotoIndex = mViewList.indexOf(gotoView);

        if (curIndex == gotoIndex) {
            return;
        }

        float[] gotoValues = null;
        float[] curValues = null;

        if (gotoIndex > curIndex) {
            gotoValues = new float[]{mScreenWidth, 0};
            curValues = new float[]{0, -mScreenWidth};
        } else {
            gotoValues = new float[]{-mScreenWidth, 0};
            curValues = new float[]{0, mScreenWidth};
        }

        ObjectAnimator gotoViewTrans = createTranslationAnim(gotoView,
                gotoValues);
        ObjectAnimator curViewTrans = createTranslationAnim(mCurrentView,
                curValues);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(gotoViewTrans, curViewTrans);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Lets the next gotoAnim call run.
                mGotoAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        set.start();

        // The current view is switched as soon as the animation starts, not when it ends.
        mCurrentView = gotoView;

    }

    /**
     * 隐藏整个输入界面并退出
     */
    private void hide() {
        // Slides the content down by its own height and holds it there with fillAfter while the
        // background fades out over the same duration; the activity finishes only when the fade
        // ends, so the exit stays visible.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(animDuration);
        anim.setFillAfter(true);
        fl_content.startAnimation(anim);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
        alpha.setDuration(animDuration);
        alpha.setFillAfter(true);
        view_bg.startAnimation(alpha);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    /**
     * 显示输入框 作用：以动画形式弹出输入框
     */
    private void show() {

        // Mirror of hide: the content starts one own height below its place and slides up while
        // the background fades in; the frame is made visible before the animation starts.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(animDuration);
        fl_content.setVisibility(View.VISIBLE);
        fl_content.startAnimation(anim);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(animDuration);
        view_bg.startAnimation(alpha);
    }

    /**
     * 启动界面
     *
     * @param context
     */
    public static void startAcivity(Context context, String bindMobile
            , String orderno, long payid, UserInfoVo infoVo) {
        // infoVo travels as a Serializable extra and is read back with getSerializableExtra in
        // initData; these keys must match the ones checked there.
        Intent intent = new Intent(context, UnionpayCheckPhoneAcivity.class);
        intent.putExtra("bindMobile", bindMobile);
        intent.putExtra("payid", payid);
        intent.putExtra("orderno", orderno);
        intent.putExtra("infoVo", infoVo);
        context.startActivity(intent);
    }

    @Override
    protected UnionpayCheckPresenter createPresenter() {
        return new UnionpayCheckPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_check_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent decor lets the background view and the sliding sheet show over the
        // previous screen.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while codes and
        // passwords are typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

    }


    @Override
    protected void initView() {
        super.initView();
        view_bg = findViewById(R.id.view_bg);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);


    }

    @Override
    protected void initData() {
        super.initData();
        // Each extra is read only if present; a missing payid leaves the field at 0, while a payid
        // stored under another type gives -1.
        if (getIntent().hasExtra("bindMobile")) {

            bindMobile = getIntent().getStringExtra("bindMobile");
        }
        if (getIntent().hasExtra("payid")) {

            payid = getIntent().getLongExtra("payid", -1);
        }
        if (getIntent().hasExtra("orderno")) {

            orderno = getIntent().getStringExtra("orderno");
        }
        if (getIntent().hasExtra("infoVo")) {

            infoVo = (UserInfoVo) getIntent().getSerializableExtra("infoVo");
        }


        // Needs bindMobile, payid and infoVo set above, because the widget shows the phone number
        // and sends the first SMS at once.
        addListWidget();

        show();
    }


    private String sms;

    /**
     * 查询密码填写正确与否
     *
     * @param resp
     */
    @Override
    public void getCheckConsumerPasswordData(BaseResp resp) {
        hideLoading();
        // The server message is shown for both outcomes.
        ToastUtil.showToast(this, resp.getResultMessage());
        if (resp.getResultCode() == 0) {

            // 成功
            finish();
        } else {

            // A rejected password clears the field and shows the input again, so the user retries
            // on the same step.
            mPayCodeInputWidget.clearEditTextValue();
            mPayCodeInputWidget.inputShow();
        }
    }


    /**
     * 请求短信
     *
     * @param resp
     */
    @Override
    public void getSmsData(BaseResp resp) {
        // Both outcomes end the verifying state; only a failure shows the server message.
        vfWidget.setStatusNormal();
        if (resp.getResultCode() == 0) {
            // 成功
            vfWidget.countdownStart();
        } else {

            ToastUtil.showToast(this, resp.getResultMessage());
        }
    }

    /**
     * 验证短信
     *
     * @param resp
     */
    @Override
    public void getvalidateSmsData(BaseResp resp) {

        vfWidget.setStatusNormal();
        // On success the code saved in sms moves on to the password step; on failure the user
        // stays on the SMS step.
        if (resp.getResultCode() == 0) {
            // 成功
            addPasswordInputWidget(sms);
        } else {

            ToastUtil.showToast(this, resp.getResultMessage());
        }
    }


}
