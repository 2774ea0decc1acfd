/*
 * Abstract base for the virtual-card screens. It sets up the status and navigation bars, creates
 * and attaches an MVP presenter, records the screen size and owns the loading, network and error
 * dialogs. onCreate styles the window, attaches the presenter returned by createPresenter, builds
 * the PreferUtilVC store and measures the display before calling the superclass; only then does it
 * create the loading dialog. onDestroy detaches the presenter. Subclasses choose their presenter
 * and status-bar handling by overriding createPresenter, isChangeStatusBasr and
 * isTransparentStatus. User info and the default pay way are shared state, and the pay way is read
 * from the preference cache the first time user info is set.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.drarara.conmon.base.BaseActivity;
import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.conmon.mvp.IView;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.StatusBarColorHelper;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.util.ToastUtil;
import cn.drarara.hce.widget.MyDialogBuilder;

import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;
import com.drarara.mobile.virtualcard.utils.DialogHelper;
import com.drarara.mobile.virtualcard.utils.PreferUtilVC;

import java.lang.reflect.Method;

/**
 * P is the presenter type. Subclasses return it from createPresenter and use it through the
 * protected presenter field, which is null before onCreate and after onDestroy.
 */
public abstract class BaseVirtualActivity<P extends IPresenter> extends BaseActivity implements IView {

    /**
     * Intent extra keys shared with subclasses; PwdActivity reads its UserInfoVo from
     * KEY_PARAM_USERINFO.
     */
    public static String KEY_PARAM_TO_PASSWORD = "KEY_PARAM_TO_PASSWORD";
    public static String KEY_PARAM_PAYWAY_DEFAULT = "KEY_PARAM_PAYWAY_DEFAULT";
    public static String KEY_PARAM_USERINFO = "KEY_PARAM_USER_INFO";

    protected P presenter;

    private PreferUtilVC preferUtil;

    private UserInfoVo userInfo;
    /**
     * Public and settable from outside; setUserInfo fills it from the cache only while it is still
     * null.
     */
    public UnionPayWayBean payWayDefault;

    /**
     * Both builders are created on first use and reused by every later call.
     */
    MyDialogBuilder mErrorToHelperDialogBuilder;
    MyDialogBuilder mSetNetworkDialogBuilder;
    private Dialog mLoadingDialog;


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    protected abstract P createPresenter();


    @Override
    protected void initView() {

    }

    /**
     * When this returns true, onCreate applies StatusBarColorHelper's default colour; a subclass
     * returns false to keep its own status bar.
     */
    protected boolean isChangeStatusBasr(){
        return true;
    }

    protected boolean isTransparentStatus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Transparent mode needs API 21 for setStatusBarColor. It lays content out beneath the
        // status bar and paints the bar transparent.
        if (isTransparentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // 设置底部导航栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light-navigation-bar flag is OR'd into the current flags, so the fullscreen
            // layout flags set above are kept, and the navigation icons turn dark on the white
            // bar.
            getWindow().setNavigationBarColor(Color.WHITE);
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }

        if(isChangeStatusBasr()){
            StatusBarColorHelper.setDefauleColor(this);
        }

        // The presenter, preference store and screen size are set before super.onCreate, so they
        // already exist when the superclass's own setup runs.
        presenter = createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
        preferUtil = new PreferUtilVC(this);

        getDisplayMetrics();

        super.onCreate(savedInstanceState);
        // The loading dialog exists only after super.onCreate; before that, showLoading and
        // hideLoading do nothing because of their null checks.
        mLoadingDialog = DialogHelper.getLoadingDialog(this);
    }

    public PreferUtilVC getPreferUtil() {
        return preferUtil;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after detaching makes the presenter null checks skip it from then on.
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A font scale other than 1 calls getResources, which puts the configuration back to
        // defaults.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Each call resets the resources' configuration to defaults, so a changed system font
        // scale is replaced by the default scale on these screens.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Fills screenWidth and screenHeight from the default display. For example, API 13 reads
     * getRealHeight by reflection, API 14 to 16 read getRawHeight, and every other level uses
     * heightPixels.
     */
    public void getDisplayMetrics() {
        // 屏幕高度和密度
        int currentapiVersion = Build.VERSION.SDK_INT;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        float density = dm.density;
        screenWidth = dm.widthPixels;
        // Reset to 800 so that a failed reflective call leaves this fallback height.
        screenHeight = 800;
        if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB_MR2 || currentapiVersion > Build.VERSION_CODES.JELLY_BEAN) {
            screenHeight = dm.heightPixels;
        } else {
            if (currentapiVersion == Build.VERSION_CODES.HONEYCOMB_MR2) {
                try {
                    Method mGetRealHeight = display.getClass().getMethod("getRealHeight");
                    screenHeight = (Integer) mGetRealHeight.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB_MR2) {
                try {
                    Method mGetRawHeight = display.getClass().getMethod("getRawHeight");
                    screenHeight = (Integer) mGetRawHeight.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        System.out.println(screenWidth + "\t" + screenHeight);
        LogUtil.d("DefaultDisplay", screenWidth + "\t" + screenHeight + "\t" + density);
    }

    /**
     * Default values that apply until getDisplayMetrics runs in onCreate.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public UserInfoVo getUserInfo() {
        return userInfo;
    }

    /**
     * The cached pay way is looked up by the user's mobile number only while payWayDefault is null
     * and preferUtil exists, so a pay way that is already set is not replaced here.
     */
    protected void setUserInfo(UserInfoVo userInfo) {
        this.userInfo = userInfo;
        if (payWayDefault == null) {
            if (null != preferUtil) {
                payWayDefault = preferUtil.getCapUnionPayWayCache4Hce(userInfo.getMobile());
            }
        }
    }

    public UnionPayWayBean getPayWayDefault() {

        return payWayDefault;

    }

    public void setPayWayDefault(UnionPayWayBean payWayDefault) {
        this.payWayDefault = payWayDefault;
    }

    @Override
    public void showLoading() {
        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Changes the loading text through DialogHelper, but only once the loading dialog has been
     * created.
     */
    public void getLoadDialog(String content) {
        if (null != mLoadingDialog) {
            DialogHelper.setTv_load_dialog(content);
        }
    }

    /**
     * If the shared builder is showing, it is dismissed first. It is then set up again with
     * cardCode as content and a single cancel option, and shown.
     */
    protected void showErrorToHelperDialog(String cardCode, String sessionId) {
        if (null == mErrorToHelperDialogBuilder) {
            mErrorToHelperDialogBuilder = MyDialogBuilder.getInstance(this);
        } else {
            if (mErrorToHelperDialogBuilder.isShowing()) {
                mErrorToHelperDialogBuilder.dismiss();
            }
        }
        mErrorToHelperDialogBuilder.setCancelable(true);
        mErrorToHelperDialogBuilder.withDividerLineShow(true);
        mErrorToHelperDialogBuilder.withContent(cardCode);
        mErrorToHelperDialogBuilder.showAtCenter(true);
        mErrorToHelperDialogBuilder.withOppotion("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorToHelperDialogBuilder.dismiss();
            }
        });
        mErrorToHelperDialogBuilder.show();
    }

    protected void showSetNetworkDialog() {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) return;
        if (null == mSetNetworkDialogBuilder) {
            mSetNetworkDialogBuilder = MyDialogBuilder.getInstance(this);
        } else {
            if (mSetNetworkDialogBuilder.isShowing()) {
                mSetNetworkDialogBuilder.dismiss();
            }
        }
        mSetNetworkDialogBuilder.setCancelable(true);
        mSetNetworkDialogBuilder.withDividerLineShow(true);
        mSetNetworkDialogBuilder.withContent("网络未连接，请先连接网络");
        mSetNetworkDialogBuilder.showAtCenter(true);
        // The settings button first dismisses the dialog, then opens the network settings through
        // DeviceUtil.
        mSetNetworkDialogBuilder.withNegativetion("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetNetworkDialogBuilder.dismiss();
                DeviceUtil.openNetSettings(BaseVirtualActivity.this);
            }
        });
        mSetNetworkDialogBuilder.withOppotion("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetNetworkDialogBuilder.dismiss();
            }
        });
        mSetNetworkDialogBuilder.show();
    }

    protected void stopScreenshot(boolean stop) {
    }

    @Override
    protected void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A value of -1 hands brightness back to the system. Other values are scaled from 0–255 to
        // 0–1, with 0 and below raised to 1 so the value is never 0. Example: 128 gives about
        // 0.50, and 0 gives 1/255, about 0.004.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }


    protected void showToast(String tips) {
        // Blank tips are dropped, and the toast uses the application context.
        if (StringUtils.isNotBlank(tips)) {
            ToastUtil.showToastMid(getApplicationContext(), tips);
        }
    }
}
