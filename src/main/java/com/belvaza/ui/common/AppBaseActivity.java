/*
 * Base screen for activities: it sets a shared parent layout holding a header bar, a no-network
 * strip and a content area, and inflates the subclass layout from setContentViewId into that area.
 * onCreate fixes the order: status bar setup, header lookups and click wiring, child inflation,
 * registration with AppManager, then the subclass's no-argument onCreate. Header clicks go to
 * listeners that subclasses install, and the back key is offered to registered fragments before
 * the activity finishes through AppManager. It also puts login and school beans into the shared
 * bean factory and resolves user avatars from local DAOs or a remote request.
 */
package com.belvaza.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatix.common.ui.BaseActivity;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.common.lib.statusbar.StatusBarUtils2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.comman.TY_001ReqData;
import com.belvaza.rest.entities.comman.TY_001ResData;
import com.belvaza.rest.entities.comman.TY_001ResponseData;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.RemindLineaLayout;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;

import app.bbs.FriendDao;
import app.bbs.StudentDao;
import app.core.AppBeanFactory;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class AppBaseActivity extends BaseActivity {

    public static final int DEFAULT_TINT_COLOR = 0xffffff;
    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";

    /*******
     * 主界面中部布局视图
     *********/
    private LinearLayout mLinearLayout_mainContent;

    /*** 设置布局 的图标控件 以及 文本控件 *****/
    private ImageView mImageView_set;
    private ImageView mImageView_back;
    private TextView mTextView_set;

    /** 中间标题布局控件 ***/
    private LinearLayout mLinearLayout_titleContainer;
    private TextView mTextView_title;
    private TextView mTextView_subTitle;

    /*** 是否显示 标题布局 ***/
    private RelativeLayout mRelativeLayout_headMain;

    /*** 是否显示 阴影 ***/
    private FrameLayout mFrameLayout_shadow;

    /**** 是否显示 无网络环境 提示布局 以及 提示文字 ******/
    private LinearLayout mLineaLayout_netWorkTips;
    private TextView mTextView_tips_netWork;

    /*************
     * 点击事件 分别 标记为 返回、设置按钮和标题的点击事件
     **************/
    private View.OnClickListener mHeadBackClick;
    /**
     * Both listeners stay null until a subclass installs one, and the header click handlers check
     * for null before forwarding, so an unset listener means the click does nothing extra.
     */
    private View.OnClickListener mHead_setClickListener;
    private View.OnClickListener mHeadTitleClick;

    /***********
     * 获取 控件的父布局 方便 对控件进行 显示或者隐藏
     ********/
    private LinearLayout mLinearLayout_back;
    private RemindLineaLayout mLinearLayout_MessageMenu;
    private LinearLayout mLinearLayout_setting;
    /**
     * Both DAOs are created lazily on the first doRequstUserIcon call and reused on later calls.
     */
    private StudentDao studentDao;
    private FriendDao friendDao;

    /******************
     * 页面管理类 对 activity 堆栈进行操作
     ******************/
    private AppManager mActivityPageManager;

    /** 添加 子控件 **/
    private void addChildView() {

        /** 获取 内容控件布局id **/
        int _layoutId = setContentViewId();
        /** 创建 父视图 布局对象 **/

        LayoutInflater _parent = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        /** 通过 父视图对象创建 子视图 节点对象 **/
        View _child = _parent.inflate(_layoutId, null);
        /** 创建 布局对象 **/
        LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        /** 添加 子节点视图 **/
        mLinearLayout_mainContent.addView(_child, _layoutParams);

    }

    /** 获取 系统 状态栏 高度 **/
    private int getInternalDimensionSize() {
        // Looks up the framework status bar dimension by name; getIdentifier returns 0 when no
        // such resource exists, and then the height is reported as 0 instead of throwing.
        Resources res = getResources();
        int resourceId = res.getIdentifier(STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void initParentView() {
        // fragmentRefs exists only from here on: addFragment and removeFragment ignore calls made
        // before this point, while onBackClick relies on it being non-null.
        fragmentRefs = new HashMap<String, WeakReference<BaseFragment>>();
        // Every id looked up here must exist in the layout from getParentContainerLayoutId;
        // several of these views get click listeners below, so a missing one fails at that call.
        mTextView_tips_netWork = (TextView) getViewById(R.id.layout_common_textview_tips);
        mLineaLayout_netWorkTips = (LinearLayout) getViewById(R.id.layout_common_network_tips);

        mTextView_title = (TextView) getViewById(R.id.activity_head_text_title);
        mLinearLayout_back = (LinearLayout) getViewById(R.id.activity_head_linea_back);
        mLinearLayout_setting = (LinearLayout) getViewById(R.id.activity_head_linea_settig);
        mLinearLayout_mainContent = (LinearLayout) getViewById(R.id.activity_main_linea_content);
        mTextView_subTitle = (TextView) getViewById(R.id.activity_head_text_subtitle);
        mRelativeLayout_headMain = (RelativeLayout) getViewById(R.id.activity_head_main);
        mImageView_set = (ImageView) getViewById(R.id.activity_head_image_setting);
        mImageView_back = (ImageView) getViewById(cn.drarara.hce.R.id.activity_head_image_back);

        mTextView_set = (TextView) getViewById(R.id.activity_head_text_setting);
        mLinearLayout_titleContainer = (LinearLayout) getViewById(R.id.activity_head_textTitleContainer);
        mFrameLayout_shadow = (FrameLayout) getViewById(R.id.head_shadow);
        // The title container always has a listener, but it forwards only once a subclass has set
        // mHeadTitleClick.
        mLinearLayout_titleContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHeadTitleClick != null) {
                    mHeadTitleClick.onClick(v);
                }
            }
        });
        mLinearLayout_MessageMenu = (RemindLineaLayout) getViewById(R.id.activity_head_messageMenu);
        mActivityPageManager = AppManager.getInstance();

        mLinearLayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The subclass listener runs first; then, unless headTitleBackClick returns true,
                // the activity is finished through AppManager, so installing a listener alone does
                // not keep the page open.
                if (mHeadBackClick != null) {
                    mHeadBackClick.onClick(view);

                }

                if (!headTitleBackClick()) {
                    finishActivity();
                }
            }
        });
        mLinearLayout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mHead_setClickListener != null) {
                    mHead_setClickListener.onClick(view);

                }
            }
        });

        mLineaLayout_netWorkTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Tapping the no-network strip opens the system wireless settings screen.
                Intent _intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                startActivity(_intent);
            }
        });

    }

    /**
     * 判断是否要修改状态栏图标颜色
     *
     * @return
     */
    protected boolean isChangeStatusBasr() {
        // Default true, so every subclass gets StatusBarUtils2.setDefaultStatusBar applied in
        // onCreate unless it overrides this.
        return true;
    }

    private void setTranslucentStatus(Activity activity) {
        // Same window setup as in onCreate, gated on API 21; initSystemBar only checks for API 19,
        // so on API 19 and 20 only the isChangeStatusBasr branch below takes effect.
        if (isTransparentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        if(isChangeStatusBasr()){
            StatusBarUtils2.setDefaultStatusBar(this);
        }

    }

    public void ShowNetWorkTips(String message) {
        // Null or empty text hides the strip; any other text shows it with that message.
        if (TextUtils.isEmpty(message)) {
            mLineaLayout_netWorkTips.setVisibility(View.GONE);
        } else {
            mLineaLayout_netWorkTips.setVisibility(View.VISIBLE);
            mTextView_tips_netWork.setText(message);
        }

    }

    protected void addEcardUserBeanToFactory(LoginEcardInfoResult loginEcardInfoResult) {
        // Null is rejected with IllegalArgumentException; otherwise the result is put into the
        // app-wide bean factory keyed by its class, so it can be fetched by
        // LoginEcardInfoResult.class.
        if (loginEcardInfoResult == null) {
            throw new IllegalArgumentException();
        }
        AppBeanFactory appBeanFactory = (AppBeanFactory) BeanFactoryHelper.getInstance();
        appBeanFactory.putBean(LoginEcardInfoResult.class, loginEcardInfoResult);
    }

    private Map<String, WeakReference<BaseFragment>> fragmentRefs;

    /**
     * The fragment is held weakly, so a collected fragment yields null and is skipped by
     * onBackClick; putting the same key again replaces the earlier entry.
     */
    public void addFragment(String key, BaseFragment fragment) {
        if (fragmentRefs != null) {
            fragmentRefs.put(key, new WeakReference<BaseFragment>(fragment));
        }
    }

    protected void addLoginUserBeanToFactory(LoginUserResult loginUserResult) {
        // Same pattern as the e-card bean: null throws IllegalArgumentException, otherwise the
        // bean is stored under LoginUserResult.class.
        if (loginUserResult == null) {
            throw new IllegalArgumentException();
        }
        AppBeanFactory appBeanFactory = (AppBeanFactory) BeanFactoryHelper.getInstance();
        appBeanFactory.putBean(LoginUserResult.class, loginUserResult);
    }

    protected void addSchoolInfoToFactory(SchoolInfo schoolInfo) {
        // Null throws IllegalArgumentException; otherwise the school info is stored under
        // SchoolInfo.class in the same bean factory.
        if (schoolInfo == null) {
            throw new IllegalArgumentException();
        }
        AppBeanFactory appBeanFactory = (AppBeanFactory) BeanFactoryHelper.getInstance();
        appBeanFactory.putBean(SchoolInfo.class, schoolInfo);
    }

    /*** 清空 activity 任务栈 */
    public void cleanAndExitApp() {

        // Both exit methods delegate to AppManager.finishAllActivities, whose stack each instance
        // joins in onCreate via pushActivity.
        mActivityPageManager.finishAllActivities();

    }

    protected void cleanAndExitSystem() {
        mActivityPageManager.finishAllActivities();
    }

    /*****
     * 请求 头像 提供给 子类 进行调用
     ********/
    protected String doRequstUserIcon(long userId, long schoolId) {

        if (studentDao == null) {
            studentDao = new StudentDao();

        }
        if (friendDao == null) {
            friendDao = new FriendDao();

        }

        // Lookup order: the friend record's custom picture, then the first stored student record's
        // icon, and only when neither exists a remote TY_001 request for this userId.
        if (friendDao.hasFriend(schoolId, userId)) {
            return friendDao.getFriend(userId, schoolId).getCustomPic();
        } else if (studentDao.hasStudent(userId, schoolId)) {
            return studentDao.findFirstUserInfo(userId, schoolId).getIcon();
        } else {

            TY_001ReqData vo = new TY_001ReqData(userId);
            // The callback writes the response and the requested userId into the shared fields
            // result and resultUserId.
            requestRemoteText(vo, getBaseContext(), new TextTaskCallback<TY_001ResData>() {

                @Override
                protected ResponseData<TY_001ResData> createResponseData(String arg0) {
                    return new TY_001ResponseData();
                }

                @Override
                protected void success(TY_001ResData data) {

                    result = data;
                    resultUserId = userId;
                }
            });

            // The stored response is returned only when it belongs to this userId; for example a
            // stored answer for user 7 is not used for a call with user 9, which gets null.
            if (result == null || resultUserId != userId) {
                return null;
            }

            return result.getCustomPic();
        }
    }

    /**
     * Last TY_001 response written by the doRequstUserIcon callback, paired with resultUserId so
     * that a response for a different user is not returned.
     */
    private TY_001ResData result;
    private long resultUserId;

    protected void finishActivity() {

        // Delegates to the Activity overload below, which hands this instance to
        // AppManager.finishActivity instead of calling finish directly.
        finishActivity(this);

    }

    public View getHeadMessageView() {
        return mLinearLayout_MessageMenu;
    }

    protected ImageView getSetImageView() {
        return mImageView_set;
    }

    protected TextView getSetTextView() {
        return mTextView_set;
    }

    protected LinearLayout getSettingLayout() {
        return mLinearLayout_setting;
    }

    protected View getSubTitleView() {
        return mTextView_subTitle;
    }

    protected View getTitleView() {
        return mTextView_title;
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a mismatched type fails with
     * ClassCastException at the call site, and an unknown id gives null.
     */
    protected <T extends View> T getViewById(int xml_id) {

        return (T) findViewById(xml_id);
    }

    /*** 沉浸式状态栏 适用于 4.4 以上 */
    public void initSystemBar(Activity activity) {
        // Subclasses such as AppBaseWithNoFitSystem call this after onCreate, so the status bar
        // setup already done there is applied a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity);
        }
    }

    /**
     * Called at the end of onCreate(Bundle), after the header views are bound, the subclass layout
     * is inflated and the activity is registered, so subclasses can use getViewById and the header
     * setters here.
     */
    protected abstract void onCreate();

    protected boolean onBackClick() {
        // Fragments are asked in HashMap iteration order, which is unspecified; the first whose
        // onBackPressed returns true consumes the event, and entries whose fragment was collected
        // are skipped.
        for (String key : fragmentRefs.keySet()) {
            BaseFragment fragment = fragmentRefs.get(key).get();
            if (fragment != null && fragment.onBackPressed()) {
                return true;
            }
        }
        // With no fragment handling it the activity finishes; this implementation returns true in
        // every case, so onKeyDown always consumes the back key.
        finishActivity();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time for the elapsed-milliseconds figure logged at the end of onCreate.
        long begin = Calendar.getInstance().getTimeInMillis();
        super.onCreate(savedInstanceState);

        // Must come before initParentView, which looks up the header and content views inside this
        // parent layout.
        setContentView(getParentContainerLayoutId());

        // Runs only on API 21+ when isTransparentStatus() is true. Content is laid out under the
        // status bar, and Color.TRANSPARENT makes the bar fully transparent. setTranslucentStatus
        // performs the same window setup.
        if (isTransparentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        if(isChangeStatusBasr()){
            StatusBarUtils2.setDefaultStatusBar(this);
        }

        initParentView();
        // The subclass layout is added with weight 1 so it fills the content area left under the
        // header.
        addChildView();
        // Registration happens before the subclass onCreate, so AppManager already tracks this
        // activity if that code finishes or exits.
        mActivityPageManager.pushActivity(this);
        onCreate();
        long end = Calendar.getInstance().getTimeInMillis();
        TraceLog.verbose("startApp----init " + getLocalClassName() + " time : " + (end - begin));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared image memory cache is cleared whenever any activity derived from this class
        // is destroyed.
        ImageLoader.clearMemoryCache(getApplicationContext());
    }

    protected abstract int setContentViewId();

    protected void setHeadBackClickListener(View.OnClickListener listener) {
        // Null is ignored, so once a listener is set it cannot be removed through this setter; the
        // same holds for the title and setting setters.
        if (listener != null) {
            mHeadBackClick = listener;
        }
    }

    protected void setHeadBackImage(int resId) {
        // Ids of 0 or below are ignored and the current image stays.
        if (resId > 0) {
            mImageView_back.setImageResource(resId);
        }

    }

    protected void setHeadSettingImage(int resId) {
        if (resId > 0) {
            mImageView_set.setImageResource(resId);
        }
    }

    protected void setHeadTitleClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mHeadTitleClick = listener;
        }
    }

    protected void setHeadTitleSetClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mHead_setClickListener = listener;
        }
    }

    //  可以 根据 实际需求  选择性的 重写 onKeyDown 方法 即可
    @Override
    public boolean onKeyDown(int _key, KeyEvent _event) {

        // Only the down action of the back key goes to onBackClick; other keys and the up action
        // fall through to the default handling.
        if (_key == KeyEvent.KEYCODE_BACK && _event.getAction() == KeyEvent.ACTION_DOWN) {

            if (onBackClick()) {
                return true;
            }
        }

        return super.onKeyDown(_key, _event);
    }

    public void openActivity(Class<?> _class) {

        openActivity(_class, null);

    }

    public void openActivity(Class<?> _claz, Bundle _bundle) {

        Intent _intent = new Intent();
        // The application context only supplies the package for the target component; extras are
        // attached only for a non-null bundle.
        _intent.setClass(getApplicationContext(), _claz);
        if (_bundle != null) {
            _intent.putExtras(_bundle);
        }

        startActivity(_intent);

    }

    public void openActivtyForResult(Class<?> activityClass, int requestCode) {
        openActivtyForResult(activityClass, null, requestCode);
    }

    /**
     * requestCode is passed back to onActivityResult.
     */
    public void openActivtyForResult(Class<?> activityClass, Bundle bundle, int requestCode) {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void removeFragment(String key) {
        if (fragmentRefs != null) {
            fragmentRefs.remove(key);
        }
    }

    /**
     * Hiding uses GONE on the whole back container, which also removes its click target from the
     * header.
     */
    protected void setBackLineaVisiablity(boolean isVisiable) {
        if (isVisiable) {
            mLinearLayout_back.setVisibility(View.VISIBLE);
        } else {
            mLinearLayout_back.setVisibility(View.GONE);
        }
    }

    protected void setBackSetVisiablity(boolean isVisiable) {
        if (isVisiable) {
            mLinearLayout_setting.setVisibility(View.VISIBLE);
        } else {
            mLinearLayout_setting.setVisibility(View.GONE);
        }
    }

    protected void setSetImageViewVisiablity(boolean isVisiable) {
        if (isVisiable) {
            mImageView_set.setVisibility(View.VISIBLE);
        } else {
            mImageView_set.setVisibility(View.GONE);
        }
    }

    protected void setSetTextViewContent(String _str) {
        mTextView_set.setText(_str);

    }

    protected void setSetTextViewContent(String _str, Drawable mDrawableConSet, int mSetTextColor) {

        mTextView_set.setText(_str);
        mTextView_set.setBackgroundDrawable(mDrawableConSet);
        // mSetTextColor is a color resource id resolved through getResources().getColor, not a raw
        // ARGB value; an unknown id throws Resources.NotFoundException.
        mTextView_set.setTextColor(getResources().getColor(mSetTextColor));

    }

    protected void setSetTextViewVisiablity(boolean isVisiable) {

        if (isVisiable) {
            mTextView_set.setVisibility(View.VISIBLE);
        } else {
            mTextView_set.setVisibility(View.GONE);
        }

    }

    protected void setSubTitleMessage(int tipResId) {

        // tipResId must name a string resource; getString throws Resources.NotFoundException for
        // an unknown id.
        String message = getResources().getString(tipResId);
        mTextView_subTitle.setText(message);

    }

    protected void setSubTitleMessage(String tips) {
        mTextView_subTitle.setText(tips);
    }

    protected void setSubTitleMessageSize(int size) {
        // TextView.setTextSize(float) reads the value in scaled pixels, so 16 means 16sp.
        mTextView_subTitle.setTextSize(size);
    }

    protected void setTitleMessage(int tipResId) {

        String message = getResources().getString(tipResId);
        mTextView_title.setText(message);

    }

    protected void setTitleMessage(String tips) {
        mTextView_title.setText(tips);
    }

    protected void setTitleMessageSize(int size) {
        mTextView_title.setTextSize(size);
    }

    protected void setUserInfoChangeBroadcast() {
        Intent intent = new Intent();
        // Any receiver registered for this action string is notified that user info changed; the
        // intent carries no extras.
        intent.setAction("com.belvaza.ui.activity.mysetting.userinfo_change");
        sendBroadcast(intent);
    }

    protected void setshadowVisiable(boolean isVisiable) {
        if (isVisiable) {

            mFrameLayout_shadow.setVisibility(View.VISIBLE);

        } else {
            mFrameLayout_shadow.setVisibility(View.GONE);
        }
    }

    protected void showToastMessage(int resId) {
        // Both overloads show the toast through the application context; only the String variant
        // also hides the keyboard.
        CustomToast.showResText(getApplicationContext(), resId);
    }

    // 提示后 隐藏 当前焦点输入框 的 软键盘
    protected void showToastMessage(String message) {

        CustomToast.showText(getApplicationContext(), message);

        // The keyboard is hidden only when the focused view is an EditText; focus on another view
        // type, or no focus, leaves it as is.
        View curViewWithFocus = getWindow().getDecorView().findFocus();
        if (curViewWithFocus instanceof EditText) {
            EditText myEditText = (EditText) curViewWithFocus;
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
        }
    }

    public void switchHeadTitleToMessageContainer(boolean isMessaage) {
        // The message menu and the title container are shown alternately, never both at once.
        if (isMessaage) {
            mLinearLayout_MessageMenu.setVisibility(View.VISIBLE);
            mLinearLayout_titleContainer.setVisibility(View.GONE);
        } else {
            mLinearLayout_MessageMenu.setVisibility(View.GONE);
            mLinearLayout_titleContainer.setVisibility(View.VISIBLE);
        }

    }

    protected void toggleHeadTitle(boolean isShow) {
        if (isShow) {
            mRelativeLayout_headMain.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout_headMain.setVisibility(View.GONE);
        }

    }

    /**
     * 控制无网络环境 提示 布局 的显示与隐藏
     *
     * @param isShow
     */
    public void toggleNetWorkTips(boolean isShow) {

        if (isShow) {
            mLineaLayout_netWorkTips.setVisibility(View.VISIBLE);
        } else {
            mLineaLayout_netWorkTips.setVisibility(View.GONE);
        }
    }

    /**
     * view must be non-null; hiding uses GONE, so the view gives up its layout space.
     */
    protected void toggleView(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 是否自己处理左上角返回的点击事件
     *
     * @return false 时 点击返回 关闭当前页面
     */
    protected boolean headTitleBackClick() {
        // Returning true suppresses the finish after the back listener; the listener itself still
        // runs.
        return false;
    }

    protected boolean headTitleSettingClick() {
        return false;
    }

    protected boolean isTransparentStatus() {
        // Default false, which skips the transparent status bar window setup in onCreate and
        // setTranslucentStatus.
        return false;
    }

    protected int getParentContainerLayoutId() {
        // Subclasses may return another layout, but it must contain every view id that
        // initParentView looks up.
        return R.layout.layout_baseacvtivty_content;
    }

    // 注意区别 finishActivity(); 与自己封装 finishActivity(Activity activity) 方法的 区别和 用法

    protected void finishActivity(Activity activity) {
        // Finishing is delegated to AppManager for the given activity, which need not be this one.
        mActivityPageManager.finishActivity(activity);
    }

}
