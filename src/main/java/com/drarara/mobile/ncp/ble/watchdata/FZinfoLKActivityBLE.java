/*
 * Drives one screen that shows a card account's balance, holder name, student number and school,
 * lists the account's unclaimed payments, and lets the user claim them or run a zero-charge
 * subsidy over Bluetooth LE. onCreate reads the intent extras and the card info, checks a local
 * log database for pending records, and may start a query task. The query result decides whether
 * the list, an empty notice, a confirm dialog or a query button is shown. Claiming runs a
 * BankQCTask whose successes are broadcast and passed to a completion screen. The three AsyncTask
 * fields act as shared guards: while any is RUNNING, exit and new work are refused, and onDestroy
 * cancels them. Task callbacks forward progress and messages as ResultStatus events that
 * onEventMainThread applies to the views.
 */
package com.drarara.mobile.ncp.ble.watchdata;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.ble.watchdata.adapter.ReplacementAdapter;
import com.drarara.mobile.ncp.ble.watchdata.base.FZBaseBLEActivity;
import com.drarara.mobile.ncp.ble.watchdata.db.SysLogDao;
import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResReplacementBean;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.SysLog;
import com.drarara.mobile.ncp.ble.watchdata.util.task.BankQCTask;
import com.drarara.mobile.ncp.ble.watchdata.util.task.CommissionPayTask;
import com.drarara.mobile.ncp.ble.watchdata.util.task.ReplacementQueryTask;
import com.drarara.mobile.ncp.ble.watchdata.util.task.base.TaskCallback2;
import com.drarara.mobile.ncp.ble.watchdata.util.task.bean.BelvaZaLKInfoBean;
import com.drarara.mobile.ncp.ble.watchdata.widget.FloatingLayerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the back button, the query button and the list
 * adapter, so onClick tells these sources apart only by view id.
 */
public class FZinfoLKActivityBLE extends FZBaseBLEActivity implements View.OnClickListener
{
    // 领款成功广播
    public static final String ACTION_BROADCAST_BLE_LK_SUCCESS = "cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_LK_SUCCESS";

    // 请求【学生自助补领/未领款信息查询】时，需要传递的组织机构编号参数
    public static final String KEY_PARAM_CUSTOMERCODE = "KEY_PARAM_CUSTOMERCODE";

    // 请求【学生自助补领/未领款信息查询】时，需要传递的系统编号参数
    public static final String KEY_PARAM_UNITCODE = "KEY_PARAM_UNITCODE";

    // 请求【学生自助补领/未领款信息查询】时，需要传递的手机号参数
    public static final String KEY_PARAM_MOBILE = "KEY_PARAM_MOBILE";

    // 请求【学生自助补领/未领款信息查询】时，需要传递的userid参数
    public static final String KEY_PARAM_USERID = "KEY_PARAM_USERID";

    // 请求【学生自助补领/未领款信息查询】时，需要传递的学校名称参数
    public static final String KEY_PARAM_SCHOOLNAME = "KEY_PARAM_SCHOOLNAME";

    // 领款成功后，将outid通过此key，以广播形式发出
    public static final String KEY_RES_OUTID = "KEY_RES_OUTID";

    // 领款成功后，将领款情况信息通过此key，以广播形式发出
    public static final String KEY_RES_DATA = "KEY_RES_DATA";

    // 【零冲补助】成功后，会发出此广播
    public static final String ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS = "cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS";

    // 组织机构编号参数
    private String customerCode;

    // 系统编号参数
    private String unitCode;

    // 手机号参数
    private String mobile;

    // userid参数
    private String userId;

    // 学校名称参数
    private String schoolName;

    // 卡的outid，显示为学号，领款成功后随广播发出
    private String outId;

    // 卡账户信息数据
    private UserCardInfoModel cardInfo;

    // 自定义广播接收类对象
    private MyReceiver receiver;

    // 内容布局，显示卡基本信息用
    private FloatingLayerView contentLayer;

    // 学校名称
    private TextView schoolView;

    // 姓名
    private TextView nameView;

    // 学号
    private TextView studentNoView;

    // 余额
    private TextView balanceView;

    // 状态提示
    private TextView statusView;

    // 未领款布局，用于查看卡未领款信息的列表
    private RelativeLayout unreceivedLayout;

    // 未领款列表
    private ListView listView;

    // 无未领款时的提示
    private TextView emptyView;

    // 查询未领款按钮
    private Button queryButton;

    // 查询任务类对象
    private ReplacementQueryTask queryTask;

    // 列表adapter，封装数据并实现list item中数据绑定
    private ReplacementAdapter adapter;

    // 补领任务类对象
    private BankQCTask replacementTask;

    // 零冲任务类对象
    private CommissionPayTask zeroChargeTask;

    /**
     * 日志tag
     */
    private String logTag = "mtcle";

    /**
     * @method @name: startZeroChargeTask
     * @description: 零冲补助
     */
    private void startZeroChargeTask()
    {
        // 初始化零冲补助任务类
        zeroChargeTask = new CommissionPayTask(this, bluetoothUtil, null, customerCode, unitCode, mobile, new ZeroChargeCallback());
        // Below Honeycomb, execute() already runs tasks in parallel. From Honeycomb on, the
        // default executor is serial, so THREAD_POOL_EXECUTOR keeps this task from waiting behind
        // any other AsyncTask in the process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            zeroChargeTask.execute();
        else
            zeroChargeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @method @name: tryExit
     * @description: 尝试退出当前Activity，防止查询、领款及零冲补助任务执行过程中退出。
     * 没有任务在执行时，finish当前Activity后返回true，否则提示并返回false。
     * @return: boolean
     */
    private boolean tryExit()
    {
        // Exit is allowed only when each of the three task fields is null or not RUNNING. A
        // PENDING or FINISHED task does not block. For example, a finished query with a running
        // claim task takes the else branch.
        if ((queryTask == null || queryTask.getStatus() != AsyncTask.Status.RUNNING) && (replacementTask == null || replacementTask.getStatus() != AsyncTask.Status.RUNNING) && (zeroChargeTask == null || zeroChargeTask.getStatus() != AsyncTask.Status.RUNNING))
        {
            // The true return value reaches dispatchKeyEvent, which then reports the back key as
            // consumed.
            finish();
            return true;
        }
        else
        {
            // The false return also goes straight back to dispatchKeyEvent, which never calls
            // super for back ACTION_DOWN, so the activity stays open while a task runs.
            showSnackToast("任务正在执行，请不要退出...");
            return false;
        }
    }

    /**
     * @method @name: resetViews
     * @description: 隐藏内容布局并清空列表
     * @return: void
     */
    private void resetViews()
    {
        // 隐藏内容布局
        contentLayer.hide();

        // 置空列表项数据
        adapter.clearItems();
    }

    /**
     * @method @name: checkBluetoothState
     * @description: 检测蓝牙是否可用，可用时开始查询未领款信息
     * @return: void
     */
    private void checkBluetoothState()
    {
        // 进入后，任何时候都恢复学校名称
        schoolView.setText(schoolName);

        // 进入后按卡信息重新初始化outId
        outId = cardInfo != null ? cardInfo.getOutid() : "";

        // 检测任务是否正在执行，时机不对不执行
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING)
            return;

        // 补领任务正在执行，不执行
        if (replacementTask != null && replacementTask.getStatus() == AsyncTask.Status.RUNNING)
            return;

        // 零冲补助任务正在执行，不执行
        if (zeroChargeTask != null && zeroChargeTask.getStatus() == AsyncTask.Status.RUNNING)
            return;

        // 首先检测手机是否支持蓝牙功能
        if (!BluetoothUtil.isBle(hostContext))
        {
            // The same text goes to the transient toast and to the status line, so the reason
            // stays on screen after the toast disappears. resetViews then hides the card layer and
            // empties the list, even if registerBluetoothReceiver had already shown them.
            showSnackToast("对不起，您的设备不支持蓝牙LBE功能，请更换手机后重试");
            statusView.setText("对不起，您的设备不支持蓝牙LBE功能，请更换手机后重试");

            // 重置页面
            resetViews();
        }
        else
        {
            // 蓝牙开关是否打开
            if (bluetoothEnabled)
            {
                // 清空提示信息
                statusView.setText("");

                // 开始查询任务，读取卡信息时未允许查询则不执行
                if (queryTask != null)
                    startQueryTask();
            }
            else
            {
                // 蓝牙未打开
                showSnackToast("请先打开蓝牙开关");
                // In the enabled branch above, a query starts only when queryTask already exists,
                // which happens when registerBluetoothReceiver started one. This branch starts
                // nothing, and MyReceiver only logs adapter state changes, so turning Bluetooth on
                // later does not start a query from this class.
                statusView.setText("请先打开蓝牙开关");
            }
        }
    }

    /**
     * Only the back key's ACTION_DOWN is intercepted. Every other key event, including back
     * ACTION_UP, goes through the normal super dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // 按下back键时执行，调用tryExit方法
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            return tryExit();
        else
            return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the whole view tree in code. The numeric ids passed to setId are what the
     * RelativeLayout BELOW rules and onClick's switch refer to, so changing an id means changing
     * every place that uses it.
     */
    @Override
    protected void initView()
    {
        // 界面容器
        RelativeLayout container = new RelativeLayout(this);
        container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.parseColor("#F4F4F4"));
        setContentView(container);

        // 顶部栏
        RelativeLayout topBar = new RelativeLayout(this);
        // Id 1 anchors the divider's BELOW rule further down.
        topBar.setId(1);
        LayoutParams topBarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        container.addView(topBar, topBarLayoutParams);

        // 顶部栏标题
        TextView title = new TextView(this);
        // The title spans the full bar width and is centered, and the back button is then laid
        // over its left side in the same RelativeLayout.
        title.setId(3);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The string is looked up by name at runtime. A result of 0 means the resource is not
        // present, and the fixed fallback text is used instead.
        int titleStringResId = ResourceUtils.getResourceId(this, "string", "fzinfo_ble_woqi_string_topbar_title");
        if (titleStringResId != 0)
            title.setText(titleStringResId);
        else
            title.setText("手环领款");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#666666"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(getPadding10(), getPadding10(), getPadding10(), getPadding10());
        topBar.addView(title, titleLayoutParams);

        // 顶部栏回退按钮
        ImageButton backButton = new ImageButton(this);
        // Id 4 is the case in onClick that calls tryExit.
        backButton.setId(4);
        LayoutParams backButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setPadding(getPadding10(), getPadding10(), getPadding15(), getPadding10());
        // The fully transparent background drops the default button frame, so only the image and
        // its padding form the tap area.
        backButton.setBackgroundColor(Color.parseColor("#00000000"));
        // If the drawable is not found, the button keeps no image but still receives clicks
        // through its padding.
        int backStringResId = ResourceUtils.getResourceId(this, "drawable", "fzinfo_ble_woqi_drawable_topbar_back");
        if (backStringResId != 0)
            backButton.setImageResource(backStringResId);
        backButton.setOnClickListener(this);
        topBar.addView(backButton, backButtonLayoutParams);

        // 顶部栏分割线
        View divider = new View(this);
        // Id 2 anchors both contentLinearLayout and contentLayer directly under the top bar
        // divider.
        divider.setId(2);
        divider.setBackgroundColor(Color.parseColor("#D9D9D9"));
        // The 0.8dp height is converted to pixels through UiUtil, so the line keeps roughly the
        // same physical thickness on every screen density.
        LayoutParams dividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dpToPx(this, (float) 0.8));
        dividerLayoutParams.addRule(RelativeLayout.BELOW, 1);
        container.addView(divider, dividerLayoutParams);

        // 内容容器,用来将提示信息整体上移用的
        LinearLayout contentLinearLayout = new LinearLayout(this);
        LayoutParams contentLinearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLinearLayoutParams.addRule(RelativeLayout.BELOW, 2);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // With weightSum 9 and a single weighted child of 3.5, that child gets 3.5/9 of the spare
        // height. Its bottom gravity places the status box at the lower edge of that band, a
        // little above the vertical center.
        contentLinearLayout.setWeightSum(9);
        container.addView(contentLinearLayout, contentLinearLayoutParams);

        // 内容布局顶部容器，提示信息所在位置
        LinearLayout contentTopContainer = new LinearLayout(this);
        LinearLayout.LayoutParams contentTopContainerToupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3.5f);
        contentTopContainer.setGravity(Gravity.BOTTOM);

        // 提示信息框背景
        contentLinearLayout.addView(contentTopContainer, contentTopContainerToupParams);
        LinearLayout contentLinearLayoutInfoBackground = new LinearLayout(this);
        LinearLayout.LayoutParams contentLinearLayouInfoBackgroundParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The horizontal margin is twice getPadding10 on each side, which insets the card
        // background from the screen edges.
        contentLinearLayouInfoBackgroundParams.setMargins(getPadding10() * 2, 0, getPadding10() * 2, 0);
        contentLinearLayoutInfoBackground.setGravity(Gravity.CENTER);
        contentLinearLayoutInfoBackground.setOrientation(LinearLayout.VERTICAL);
        int backgroundResId = ResourceUtils.getResourceId(this, "drawable", "fzinfo_ble_woqi_drawable_content_cardbg");
        if (backgroundResId != 0)
            contentLinearLayoutInfoBackground.setBackgroundResource(backgroundResId);
        contentTopContainer.addView(contentLinearLayoutInfoBackground, contentLinearLayouInfoBackgroundParams);

        // 图标
        ImageView successIcon = new ImageView(this);
        // No image is set on this icon here, so it takes no visible space unless something assigns
        // a drawable.
        LinearLayout.LayoutParams successIconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLinearLayoutInfoBackground.addView(successIcon, successIconLayoutParams);

        // 状态提示文本框
        statusView = new TextView(this);
        // statusView is the single status line. checkBluetoothState and checkCardStatus write
        // their messages into it.
        LinearLayout.LayoutParams statusViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusViewLayoutParams.setMargins(0, getPadding15(), 0, 0);
        statusView.setText("");
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statusView.setTextColor(Color.parseColor("#666666"));
        contentLinearLayoutInfoBackground.addView(statusView, statusViewLayoutParams);

        // 内容布局，显示卡基本信息用
        contentLayer = new FloatingLayerView(this);
        // contentLayer is added to the container after contentLinearLayout, so it is drawn on top
        // of it. Its opaque #F4F4F4 background hides the status box whenever the layer is visible.
        // It starts GONE and is made visible only when registerBluetoothReceiver finds card info.
        RelativeLayout.LayoutParams configLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        configLayoutParams.setMargins(0, getPadding10(), 0, 0);
        configLayoutParams.addRule(RelativeLayout.BELOW, 2);
        contentLayer.setOrientation(LinearLayout.VERTICAL);
        contentLayer.setVisibility(View.GONE);
        contentLayer.setBackgroundColor(Color.parseColor("#F4F4F4"));
        container.addView(contentLayer, configLayoutParams);
        // Each info row below is a white horizontal LinearLayout holding a grey label and a
        // lighter value TextView.
        LinearLayout LKBgLayout = new LinearLayout(this);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LKBgLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LKBgLayout.setPadding(getPadding15(), getPadding15(), getPadding10(), getPadding15());
        LKBgLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayer.addView(LKBgLayout, labelLayoutParams);
        TextView labelLK = new TextView(this);
        LinearLayout.LayoutParams labelLKLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLK.setText("余额：");
        labelLK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelLK.setTextColor(Color.parseColor("#666666"));
        LKBgLayout.addView(labelLK, labelLKLayoutParams);

        // 显示卡余额
        balanceView = new TextView(this);
        LinearLayout.LayoutParams balanceViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        balanceViewLayoutParams.setMargins(getPadding5(), 0, 0, 0);
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        balanceView.setTextColor(Color.parseColor("#999999"));
        LKBgLayout.addView(balanceView, balanceViewLayoutParams);

        // 显示学校名称数据
        LinearLayout schoolBgLayout = new LinearLayout(this);
        LinearLayout.LayoutParams schoolBgLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        schoolBgLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        schoolBgLayout.setPadding(getPadding15(), 0, getPadding10(), getPadding15());
        schoolBgLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayer.addView(schoolBgLayout, schoolBgLayoutParams);
        TextView labelSchool = new TextView(this);
        LinearLayout.LayoutParams labelSchoolLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelSchool.setText("学校：");
        labelSchool.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelSchool.setTextColor(Color.parseColor("#666666"));
        schoolBgLayout.addView(labelSchool, labelSchoolLayoutParams);
        schoolView = new TextView(this);
        LinearLayout.LayoutParams schoolViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        schoolViewLayoutParams.setMargins(getPadding5(), 0, 0, 0);
        schoolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        schoolView.setTextColor(Color.parseColor("#999999"));
        schoolBgLayout.addView(schoolView, schoolViewLayoutParams);

        // 显示卡主人名字
        LinearLayout nameBgLayout = new LinearLayout(this);
        LinearLayout.LayoutParams nameBgLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameBgLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nameBgLayout.setPadding(getPadding15(), 0, getPadding10(), getPadding15());
        nameBgLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayer.addView(nameBgLayout, nameBgLayoutParams);
        TextView labelname = new TextView(this);
        LinearLayout.LayoutParams labelnameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelname.setText("姓名：");
        labelname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelname.setTextColor(Color.parseColor("#666666"));
        nameBgLayout.addView(labelname, labelnameLayoutParams);
        nameView = new TextView(this);
        LinearLayout.LayoutParams nameViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameViewLayoutParams.setMargins(getPadding5(), 0, 0, 0);
        nameView.setText("");
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setTextColor(Color.parseColor("#999999"));
        nameBgLayout.addView(nameView, nameViewLayoutParams);

        // 学号显示
        LinearLayout studentNoBgLayout = new LinearLayout(this);
        LinearLayout.LayoutParams studentNoBgLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        studentNoBgLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        studentNoBgLayout.setPadding(getPadding15(), 0, getPadding10(), getPadding15());
        studentNoBgLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayer.addView(studentNoBgLayout, studentNoBgLayoutParams);
        TextView labelStudentNo = new TextView(this);
        LinearLayout.LayoutParams labelStudentNoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelStudentNo.setText("学号：");
        labelStudentNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelStudentNo.setTextColor(Color.parseColor("#666666"));
        studentNoBgLayout.addView(labelStudentNo, labelStudentNoLayoutParams);
        studentNoView = new TextView(this);
        LinearLayout.LayoutParams studentNoViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        studentNoViewLayoutParams.setMargins(getPadding5(), 0, 0, 0);
        // This initial text is replaced by cardInfo's outid in registerBluetoothReceiver. Without
        // card info, resetViews hides the layer anyway.
        studentNoView.setText("000749S1");
        studentNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        studentNoView.setTextColor(Color.parseColor("#999999"));
        studentNoBgLayout.addView(studentNoView, studentNoViewLayoutParams);

        // 未领款布局容器
        unreceivedLayout = new RelativeLayout(this);
        unreceivedLayout.setId(5);
        LinearLayout.LayoutParams unreceivedLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        unreceivedLayoutParams.setMargins(0, getPadding10(), 0, 0);
        contentLayer.addView(unreceivedLayout, unreceivedLayoutParams);

        // 未领款标题
        TextView unreceivedTitle = new TextView(this);
        unreceivedTitle.setId(9);
        LayoutParams unreceivedTitleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        unreceivedTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        unreceivedTitle.setText("未领款");
        unreceivedTitle.setPadding(getPadding15(), getPadding10(), getPadding10(), getPadding10());
        unreceivedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        unreceivedTitle.setTextColor(Color.parseColor("#666666"));
        unreceivedTitle.setBackgroundColor(Color.parseColor("#FFFFFF"));
        unreceivedLayout.addView(unreceivedTitle, unreceivedTitleLayoutParams);

        // 未领款标题分隔线
        View unreceivedDivider = new View(this);
        unreceivedDivider.setId(10);
        unreceivedDivider.setBackgroundColor(Color.parseColor("#F2F2F2"));
        RelativeLayout.LayoutParams unreceivedDividerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dpToPx(this, (float) 0.8));
        // The title (id 9), divider (id 10) and list form a chain through BELOW rules: the divider
        // sits under id 9 and the list under id 10.
        unreceivedDividerLayoutParams.addRule(RelativeLayout.BELOW, 9);
        unreceivedLayout.addView(unreceivedDivider, unreceivedDividerLayoutParams);

        // 未领款列表
        listView = new ListView(this);
        listView.setId(6);
        RelativeLayout.LayoutParams listViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listViewLayoutParams.addRule(RelativeLayout.BELOW, 10);
        listView.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));
        listView.setDividerHeight(1);
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setFocusable(true);
        listView.setFastScrollEnabled(true);
        unreceivedLayout.addView(listView, listViewLayoutParams);

        // 为列表绑定adapter
        adapter = new ReplacementAdapter(this);
        // The adapter reports its item clicks to this activity. onClick handles them under case 7,
        // which starts the claim task.
        adapter.setClickListener(this);
        listView.setAdapter(adapter);

        // 无未领款时的提示view
        emptyView = new TextView(this);
        emptyView.setId(8);
        // The empty notice starts visible. setUnreceivedVisible and showQueryButton are what
        // toggle it against the list layout.
        LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyViewLayoutParams.setMargins(getPadding15(), UiUtil.dpToPx(this, (float) 30), getPadding15(), getPadding15());
        emptyViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyView.setText("你已经领取全部未领款啦~");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        emptyView.setTextColor(Color.parseColor("#666666"));
        // The success icon is attached to the left of the text, with padding, only when the
        // drawable resource is found.
        int emptyIconResId = ResourceUtils.getResourceId(this, "drawable", "fzinfo_ble_woqi_drawable_status_lksuccess");
        if (emptyIconResId != 0)
        {
            emptyView.setCompoundDrawablesWithIntrinsicBounds(emptyIconResId, 0, 0, 0);
            emptyView.setCompoundDrawablePadding(getPadding10());
        }
        contentLayer.addView(emptyView, emptyViewLayoutParams);

        // 查询未领款按钮
        queryButton = new Button(this);
        // Id 11 is the onClick case that starts a new query.
        queryButton.setId(11);
        LinearLayout.LayoutParams queryButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dpToPx(this, (float) 38));
        queryButtonLayoutParams.setMargins(getPadding15(), UiUtil.dpToPx(this, (float) 30), getPadding15(), getPadding15());
        queryButton.setBackgroundColor(Color.parseColor("#FFB830"));
        queryButton.setText("查询未领款");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        queryButton.setTextColor(Color.parseColor("#FFFFFF"));
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setOnClickListener(this);
        // The button starts GONE. It becomes visible through showQueryButton, which is reached
        // from event code 4 or from the default branch of handleQueryResult.
        queryButton.setVisibility(View.GONE);
        contentLayer.addView(queryButton, queryButtonLayoutParams);
    }

    @Override
    public void onClick(View view)
    {
        // The id cases are 4 for back, 7 for claiming the listed payments, and 11 for a new query.
        // Any other id is ignored.
        switch (view.getId())
        {
            // 返回
            case 4 :
                tryExit();
                break;

            // 领未领款
            case 7 :
                // 检测任务是否正在执行，时机不对不执行
                if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING)
                    return;

                // 补领任务正在执行，不执行
                if (replacementTask != null && replacementTask.getStatus() == AsyncTask.Status.RUNNING)
                    return;

                // 零冲补助任务正在执行，不执行
                if (zeroChargeTask != null && zeroChargeTask.getStatus() == AsyncTask.Status.RUNNING)
                    return;
                // 开始进行领款
                startReplacementTask(adapter.getLabel(), adapter.getItems());
                // The label passed here is the one handleQueryResult set from getCardId(), and the
                // items are whatever list the adapter currently holds.
                break;

            // 查询未领款
            case 11 :
                // 开始查询未领款信息
                startQueryTask();
                // Unlike case 7, no running-task check comes before this call, and the new task
                // object simply replaces the queryTask field.
                break;
            default :
                break;
        }
    }

    /**
     * registerBluetoothReceiver reads the extras and card info and may start the first query.
     * initDimensions registers MyReceiver for adapter state broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order below matters. Parameter reading comes first, and it may already start a query
        // task. checkBluetoothState comes last; it overwrites the school name with schoolName,
        // replacing the value taken from cardInfo, and sets outId from cardInfo again. EventBus and the
        // receiver are registered even when parameter reading has called finish(). onDestroy
        // unregisters both with no check, and unregisterReceiver throws IllegalArgumentException
        // for a receiver that was never registered.
        super.onCreate(savedInstanceState);

        // 读取页面参数并显示卡信息
        registerBluetoothReceiver();

        // 在Activity中注册EventBus以使用EventBus
        EventBus.getDefault().register(this);

        // 注册蓝牙状态广播接收类
        initDimensions();

        // 检测蓝牙状态
        checkBluetoothState();
    }

    /**
     * Teardown unregisters the EventBus subscriber and the receiver, then calls cancel(true) only
     * on tasks in the RUNNING state. A task that is still PENDING is not cancelled here.
     */
    @Override
    protected void onDestroy()
    {
        // 注销代替广播的EventBus事件接收类
        EventBus.getDefault().unregister(this);

        // 注销广播
        unregisterReceiver(receiver);

        // 终止查询任务
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING)
            queryTask.cancel(true);

        // 终止补领任务
        if (replacementTask != null && replacementTask.getStatus() == AsyncTask.Status.RUNNING)
            replacementTask.cancel(true);

        // 终止零冲补助任务
        if (zeroChargeTask != null && zeroChargeTask.getStatus() == AsyncTask.Status.RUNNING)
            zeroChargeTask.cancel(true);

        // 调用父类销毁
        super.onDestroy();
    }

    /**
     * @method @name: onEventMainThread
     * @description: 替代广播实现的EventBus事件接收方法
     * @param: @param event
     * @return: void
     */
    public void onEventMainThread(ResultStatus event)
    {
        // Codes: 1 updates the progress dialog text, 2 shows a snack message, 3 updates the dialog
        // with the extra true flag, 4 shows the query button, 5 hides it, and 6 resets the views.
        // QueryCallback posts 1 for progress. The claim, retry and zero-charge callbacks post 3.
        // All of them post 2 for messages. The onEventMainThread name makes greenrobot EventBus
        // deliver these events on the main thread.
        switch (event.getCode())
        {
            // 更新对话框
            case 1 :
                updateCustomProgressDialog(event.getMessage());
                break;

            // 用toast提示信息
            case 2 :
                showSnackToast(event.getMessage());
                break;

            // 修改对话框显示信息
            case 3 :
                updateCustomProgressDialog(event.getMessage(), true);
                break;

            // 显示查询按钮
            case 4 :
                showQueryButton();
                break;

            // 隐藏查询按钮
            case 5 :
                queryButton.setVisibility(View.GONE);
                break;

            // 重置页面
            case 6 :
                resetViews();
                break;
            default :
                break;
        }
    }

    /**
     * This runs after onCreate, so any saved value replaces the one just read from the intent.
     * Only keys that were actually saved are restored, and cardInfo and outId are always taken
     * again from the intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(KEY_PARAM_CUSTOMERCODE))
            customerCode = savedInstanceState.getString(KEY_PARAM_CUSTOMERCODE);
        if (savedInstanceState.containsKey(KEY_PARAM_UNITCODE))
            unitCode = savedInstanceState.getString(KEY_PARAM_UNITCODE);
        if (savedInstanceState.containsKey(KEY_PARAM_MOBILE))
            mobile = savedInstanceState.getString(KEY_PARAM_MOBILE);
        if (savedInstanceState.containsKey(KEY_PARAM_USERID))
            userId = savedInstanceState.getString(KEY_PARAM_USERID);
        if (savedInstanceState.containsKey(KEY_PARAM_SCHOOLNAME))
            schoolName = savedInstanceState.getString(KEY_PARAM_SCHOOLNAME);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Null or empty strings are not saved, so after a restore those fields keep whatever
        // onCreate read from the intent.
        if (StringUtil.isNotEmpty(customerCode))
            outState.putString(KEY_PARAM_CUSTOMERCODE, customerCode);
        if (StringUtil.isNotEmpty(unitCode))
            outState.putString(KEY_PARAM_UNITCODE, unitCode);
        if (StringUtil.isNotEmpty(mobile))
            outState.putString(KEY_PARAM_MOBILE, mobile);
        if (StringUtil.isNotEmpty(userId))
            outState.putString(KEY_PARAM_USERID, userId);
        if (StringUtil.isNotEmpty(schoolName))
            outState.putString(KEY_PARAM_SCHOOLNAME, schoolName);
    }

    // 自定义的广播接收器
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The receiver only writes log lines. No view, task or flag in this class changes when
            // the Bluetooth state changes.
            String action = intent.getAction();
            Log.e(logTag, "** ON RECEIVE **" + action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // A missing EXTRA_STATE yields BluetoothAdapter.ERROR, which falls into the
                // default branch and logs nothing.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR))
                {
                    // 蓝牙关闭
                    case BluetoothAdapter.STATE_OFF :
                        Log.i(logTag, "[onReceive] current state = OFF");
                        break;

                    // 蓝牙正在打开
                    case BluetoothAdapter.STATE_TURNING_ON :
                        Log.i(logTag, "[onReceive] current state = TURNING_ON");
                        break;

                    // 蓝牙打开
                    case BluetoothAdapter.STATE_ON :
                        Log.i(logTag, "[onReceive] current state = ON");
                        break;

                    // 蓝牙正在关闭
                    case BluetoothAdapter.STATE_TURNING_OFF :
                        Log.i(logTag, "[onReceive] current state = TURNING_OFF");
                        break;
                    default :
                        break;
                }
            }
            else
            {
                Log.e(logTag, "another action: " + action);
            }
        }
    }

    /**
     * @method @name: registerBluetoothReceiver
     * @description: 读取前页面传来的参数及卡账户信息，显示卡信息并检查卡状态
     * @return: void
     */
    private void registerBluetoothReceiver()
    {
        // 获取前页面传来的参数
        Intent intent = getIntent();

        // 需要传递组织机构编码,无此编码，需要退出
        if (!intent.hasExtra(FZinfoLKActivityBLE.KEY_PARAM_CUSTOMERCODE))
        {
            // Resource id 0 means the string is not present, so any positive id is shown, and
            // otherwise a fixed fallback text is used.
            int errorStringResId = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nocustomercode");
            if (errorStringResId > 0)
                showToast(errorStringResId);
            else
                showToast("未知组织机构信息！");

            // 自行finish
            finish();
            // Returning here leaves cardInfo null, so checkBluetoothState later sets outId to an
            // empty string.
            return;
        }
        // 需要传递的系统编码，无此编码，需要退出
        if (!intent.hasExtra(FZinfoLKActivityBLE.KEY_PARAM_UNITCODE))
        {
            int errorStringResId = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nounitcode");
            if (errorStringResId > 0)
                showToast(errorStringResId);
            else
                showToast("未知系统编码！");

            // 自行finish
            finish();
            return;
        }

        // 读取组织机构编码，可以保证一定存在
        customerCode = intent.getStringExtra(FZinfoLKActivityBLE.KEY_PARAM_CUSTOMERCODE);
        // 读取系统编码，可以保证一定存在
        unitCode = intent.getStringExtra(FZinfoLKActivityBLE.KEY_PARAM_UNITCODE);

        // 但这几个参数可能存在
        if (intent.hasExtra(FZinfoLKActivityBLE.KEY_PARAM_MOBILE))
            mobile = intent.getStringExtra(FZinfoLKActivityBLE.KEY_PARAM_MOBILE);
        if (intent.hasExtra(FZinfoLKActivityBLE.KEY_PARAM_USERID))
            userId = intent.getStringExtra(FZinfoLKActivityBLE.KEY_PARAM_USERID);
        if (intent.hasExtra(FZinfoLKActivityBLE.KEY_PARAM_SCHOOLNAME))
            schoolName = intent.getStringExtra(FZinfoLKActivityBLE.KEY_PARAM_SCHOOLNAME);

        // 读取卡账户信息
        if (intent.getExtras() != null)
            cardInfo = (UserCardInfoModel) intent.getExtras().getSerializable("USERCARDINFODATA");

        // 没有卡账户信息
        if (cardInfo == null)
        {
            // Without card info, no dialog-close listener is installed and no query is started.
            // checkBluetoothState will not start one either, because queryTask stays null.
            showSnackToast("数据传输异常，请退出稍后重试！");

            // 重置页面
            resetViews();

            return;
        }

        // 构建余额显示, float除以100，后拼装"元"字
        String balance = new StringBuilder(String.valueOf((cardInfo.getMainFare() + cardInfo.getSubsidyFare()) / 100.0f)).append("元").toString();

        // 构造SpannableString
        SpannableString styledTitle = new SpannableString(balance);

        // 高亮显示余额大小及字体颜色
        styledTitle.setSpan(new AbsoluteSizeSpan(30, true), 0, balance.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Worked example: with mainFare 1234 and subsidyFare 566, the sum is 1800, and 1800 /
        // 100.0f gives "18.0", so balance is "18.0元" with length 5. Both spans cover indices 0 to
        // 4 exclusive, which is "18.0". That part becomes 30dp and orange, and the trailing 元
        // keeps the view's 15sp grey.
        styledTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FCB82F")), 0, balance.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 显示余额
        balanceView.setText(styledTitle);

        // 重写对话框关闭事件
        setOnDialogCloseClickListener(new View.OnClickListener() {
            // Closing the progress dialog aborts only the current BankQCTask, whether it is a
            // claim or a retry. Query and zero-charge tasks are not touched by this listener.
            @Override
            public void onClick(View view)
            {
                // 终止当前任务
                if (replacementTask != null)
                    replacementTask.setAborted(true);
            }
        });
        // 成功后要广播
        outId = cardInfo.getOutid();

        // 显示学号
        studentNoView.setText(outId);

        // 显示卡主人名字
        nameView.setText(cardInfo.getUserName());

        // 显示学校名称
        if (StringUtil.isNotEmpty(cardInfo.getOrgName()))
            schoolView.setText(cardInfo.getOrgName());

        // 显示内容布局
        contentLayer.setVisibility(View.VISIBLE);
        // Visibility is set before show() is called on the layer, because the layer was created
        // GONE in initView.
        contentLayer.show();

        // When getCardId() is non-empty, it is put in front of the asn. For example, "AB" with asn
        // "1234" gives "AB1234", and that combined id is the key for the pending-log lookup.
        String tempCardId = cardInfo.getAsn();
        // 存在卡标识时拼接在asn前
        if (StringUtil.isNotEmpty(getCardId()))
            tempCardId = getCardId().concat(tempCardId);

        // 检查卡状态
        ResData checkStatusData = checkCardStatus(tempCardId);

        // 直接退出页面
        if (checkStatusData.getRESULT() == -7)
            finish();
        else if (checkStatusData.getRESULT() == 100)
            startQueryTask();
    }

    /**
     * @method @name: startQueryTask
     * @description: 开始查询未领款信息任务
     * @return: void
     */
    private void startQueryTask()
    {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        // The callback receives getCardId() without the asn part.
        queryTask = new ReplacementQueryTask(this, bluetoothUtil, customerCode, unitCode, mobile, new QueryCallback(getCardId()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            queryTask.execute();
        else
            queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @method @name: showQueryButton
     * @description: 显示查询按钮，清空并隐藏列表及空提示
     * @return: void
     */
    private void showQueryButton()
    {
        // After this call, only the button remains in the lower area. The list data is cleared,
        // and both the list layout and the empty notice are hidden.
        queryButton.setVisibility(View.VISIBLE);
        adapter.clearItems();
        emptyView.setVisibility(View.GONE);
        unreceivedLayout.setVisibility(View.GONE);
    }

    /**
     * @method @name: initDimensions
     * @description: 注册蓝牙状态变化的广播接收类
     * @return: void
     */
    private void initDimensions()
    {
        // 动态注册监听蓝牙状态变化的广播
        IntentFilter intentFilter = new IntentFilter();
        // Only adapter on/off state changes are delivered to MyReceiver.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiver = new MyReceiver();
        // This registration is paired with the unchecked unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * @class @name: ZeroChargeCallback
     * @description: 零冲补助任务回调类
     */
    class ZeroChargeCallback implements TaskCallback2
    {

        @Override
        public void onProgress(String message)
        {
            // Code 3 updates the progress dialog with the extra true flag, as claim progress does.
            EventBus.getDefault().post(new ResultStatus(3, message));
        }

        @Override
        public void onMessage(String message)
        {
            // 发送消息
            EventBus.getDefault().post(new ResultStatus(2, message));
        }

        @Override
        public void onResult(ResData resData)
        {
            // 关闭等待对话框
            closeProgressDialog();

            // Only RESULT 100 sends the success broadcast. Both branches show the server message
            // as a snack.
            if (resData.getRESULT() == 100)
            {
                // 视为成功，发出成功广播
                Intent successIntent = new Intent(ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS);
                // outId is the value checkBluetoothState took from cardInfo, or an empty string
                // when there was no card info.
                successIntent.putExtra(KEY_RES_OUTID, outId);
                sendBroadcast(successIntent);

                // 显示结果提示信息
                showSnackToast(resData.getMSG());
            }
            else
                showSnackToast(resData.getMSG());
        }

        /**
         * A cancelled zero-charge task only closes the dialog. No broadcast or view change
         * follows.
         */
        @Override
        public void onCancel()
        {
            // 关闭等待对话框
            closeProgressDialog();
        }
    }

    /**
     * @class @name: QueryCallback
     * @description: 查询未领款信息回调类
     */
    class QueryCallback implements TaskCallback2
    {
        // 查询所用的卡号
        String cardId;

        public QueryCallback(String cardId)
        {
            this.cardId = cardId;
        }

        @Override
        public void onProgress(String message)
        {
            // 更新对话框消息
            EventBus.getDefault().post(new ResultStatus(1, message));
        }

        @Override
        public void onMessage(String message)
        {
            // 显示Snack提示消息
            EventBus.getDefault().post(new ResultStatus(2, message));
        }

        /**
         * The dialog is closed and the query button hidden before the result is handled. The
         * default branch of handleQueryResult can show the button again.
         */
        @Override
        public void onResult(ResData resData)
        {
            // 关闭等待对话框
            closeProgressDialog();

            // 隐藏查询按钮
            queryButton.setVisibility(View.GONE);

            // The false flag is what reaches ConfirmDialogListener when the result is 99.
            handleQueryResult(resData, false);
        }

        @Override
        public void onCancel()
        {
            // 关闭等待对话框
            closeProgressDialog();
        }
    }

    /**
     * @class @name: ReplacementCallback
     * @description: 领款任务回调类
     */
    class ReplacementCallback implements TaskCallback2
    {

        public ReplacementCallback(boolean showView)
        {
        }

        @Override
        public void onProgress(String message)
        {
            EventBus.getDefault().post(new ResultStatus(3, message));
        }

        @Override
        public void onMessage(String message)
        {
            // 发送消息
            EventBus.getDefault().post(new ResultStatus(2, message));
        }

        @Override
        public void onResult(ResData resData)
        {
            // 关闭等待对话框
            closeProgressDialog();
            // RESULT is read as a field here. A failure shows the message and calls finish(), but
            // finish() does not return from this method, so finishReplacement below still runs.
            // Any payments claimed before the failure are therefore still broadcast and reported.
            if (resData.RESULT != 100)
            {
                showSnackToast(resData.getMSG());
                // 直接退出
                finish();
            }

            // 结束领款处理
            finishReplacement(replacementTask.getSuccessList(), replacementTask.getCardInfo());
        }

        /**
         * On cancellation, for example through cancel(true) in onDestroy, the successes gathered
         * so far are still passed to finishReplacement.
         */
        @Override
        public void onCancel()
        {
            // 关闭等待对话框
            closeProgressDialog();

            // 结束领款处理
            finishReplacement(replacementTask.getSuccessList(), replacementTask.getCardInfo());
        }
    }

    /**
     * @class @name: ConfirmDialogListener
     * @description: 冲零确认对话框监听
     */
    class ConfirmDialogListener implements DialogInterface.OnClickListener
    {
        public ConfirmDialogListener(boolean showView)
        {
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Only the positive button starts the zero-charge task. Any other button just lets the
            // dialog close.
            switch (which)
            {
                // 点击确定
                case DialogInterface.BUTTON_POSITIVE :
                    // 执行零冲补助任务
                    startZeroChargeTask();
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * @class @name: RetryDialogListener
     * @description: 重试对话框监听器
     */
    class RetryDialogListener implements DialogInterface.OnClickListener
    {
        // 卡号
        String cardId;

        // 未同步列表
        List<SysLog> logList;

        /**
         * Stores the card id and the pending log entries that the positive button hands to
         * startRetryTask.
         */
        public RetryDialogListener(String cardId, List<SysLog> logList)
        {
            this.cardId = cardId;
            this.logList = logList;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                // 执行重试
                case DialogInterface.BUTTON_POSITIVE :
                    // The retry task goes into replacementTask, so the exit guard, the
                    // dialog-close abort and onDestroy all cover it too.
                    startRetryTask(cardId, logList);
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * @method @name: startRetryTask
     * @description: 开始重试写入未完成的记录
     * @param: 卡号，log列表
     * @return: void
     */
    private void startRetryTask(String cardId, List<SysLog> logList)
    {
        // 创建任务
        replacementTask = new BankQCTask(this, bluetoothUtil, cardId, customerCode, unitCode, mobile, new TaskCallback2() {

            @Override
            public void onProgress(String message)
            {
                // Retry progress uses code 3, the same dialog update path as claim progress.
                EventBus.getDefault().post(new ResultStatus(3, message));
            }

            @Override
            public void onMessage(String message)
            {
                // 发送消息
                EventBus.getDefault().post(new ResultStatus(2, message));
            }

            @Override
            public void onResult(ResData resData)
            {
                // 关闭等待对话框
                closeProgressDialog();
                // A retry result is shown only as a message. No new query runs and no list is
                // refreshed afterwards.
                showSnackToast(resData.getMSG());
            }

            @Override
            public void onCancel()
            {
                // 关闭等待对话框
                closeProgressDialog();
            }
        }, logList);

        // 执行任务
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            replacementTask.execute();
        else
            replacementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @method @name: startReplacementTask
     * @description: 开始领取列表中的未领款
     * @param: 卡号，未领款列表
     * @return: void
     */
    private void startReplacementTask(String label, List<ResReplacementBean> items)
    {
        // The dialog is opened before the task starts, so the task's code 3 progress events have a
        // dialog to update.
        updateCustomProgressDialog("正在领款，不要退出哦", false);

        // 创建任务
        replacementTask = new BankQCTask(this, bluetoothUtil, label, customerCode, unitCode, mobile, items, new ReplacementCallback(false));

        // 执行任务
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            replacementTask.execute();
        else
            replacementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @method @name: handleQueryResult
     * @description: 处理查询任务结束后回传的结果，根据结果码显示未领款列表、空提示或查询按钮
     * @param: @param data 查询结果 @param isEmpty 传给冲零确认对话框的标志
     * @return: void
     */
    private void handleQueryResult(ResData data, boolean isEmpty)
    {
        // Result codes: -1 resets the page with a message, 99 asks to confirm the zero-charge, 100
        // shows the list, 101 shows the empty notice, 102 shows the list only together with a
        // message, and anything else falls back to the query button.
        switch (data.getRESULT())
        {
            // 出错，重置页面
            case -1 :
                resetViews();
                showSnackToast(data.getMSG());
                break;

            // 已到冲零日期
            case 99 :
                setUnreceivedVisible(false);
                // The dialog shows the server message, or a fixed prompt when the message is
                // empty. Its positive button is what starts startZeroChargeTask.
                UiUtil.showDialog(this, false, new ConfirmDialogListener(isEmpty), new String[]{StringUtil.isNotEmpty(data.getMSG()) ? data.getMSG() : "冲零日期已到，请冲零！"});
                break;

            // 成功
            case 100 :
                List<ResReplacementBean> resList = null;
                // A BODY that fails to parse is logged and leaves resList null. The result then
                // shows the empty notice, the same as an empty list.
                try
                {
                    // 将字符串解析成bean
                    resList = JSON.parseArray(data.getBODY(), ResReplacementBean.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // 展示未领列表
                if (resList != null && resList.size() > 0)
                {
                    // 绑定卡号
                    adapter.setLabel(getCardId());

                    // The label set just above is what onClick case 7 later passes to
                    // startReplacementTask along with these items.
                    adapter.setItems(resList);

                    // 显示未领款布局
                    setUnreceivedVisible(true);
                }
                else
                    // 隐藏未领款布局
                    setUnreceivedVisible(false);
                break;

            // Code 101 shows the empty notice with no message. checkCardStatus also builds a 101
            // result.
            case 101 :
                setUnreceivedVisible(false);
                break;

            // 有提示信息时才展示列表
            case 102 :
                // Unlike case 100, a non-empty list is shown only when MSG is also non-empty. A
                // list without a message shows the empty notice.
                List<ResReplacementBean> resList2 = null;
                try
                {
                    // 将字符串解析成bean
                    resList2 = JSON.parseArray(data.getBODY(), ResReplacementBean.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // 展示未领列表
                if (resList2 != null && resList2.size() > 0 && StringUtil.isNotEmpty(data.getMSG()))
                {
                    // 绑定卡号
                    adapter.setLabel(getCardId());

                    adapter.setItems(resList2);

                    // 显示未领款布局
                    setUnreceivedVisible(true);
                }
                else
                    // 隐藏未领款布局
                    setUnreceivedVisible(false);
                break;

            default :
                // 显示查询按钮
                showQueryButton();
                // An empty message gets a generic toast. A message over 30 characters opens a
                // dialog: 31 characters goes to the dialog, 30 goes to the snack.
                if (StringUtil.isEmpty(data.getMSG()))
                    showSnackToast("获取未领款信息失败！");
                else if (data.getMSG().length() > 30)
                    // 信息过长时用对话框显示
                    UiUtil.showMessageDialog(this, new String[]{data.getMSG()});
                else
                    showSnackToast(data.getMSG());
                break;
        }
    }

    /**
     * @method @name: setUnreceivedVisible
     * @description: 切换未领款布局与空提示的显示
     * @param: @param show
     * @return: void
     */
    private void setUnreceivedVisible(boolean show)
    {
        // The list layout and the empty notice are never both visible after this call. Hiding the
        // list also clears the adapter.
        if (show)
        {
            // 隐藏空view
            emptyView.setVisibility(View.GONE);

            // 显示未领款布局
            unreceivedLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // 置空列表
            adapter.clearItems();

            // 显示空view
            emptyView.setVisibility(View.VISIBLE);
            unreceivedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @method @name: checkCardStatus
     * @description: 检查是否有未写入的记录及必要参数
     * @param: @param cardId
     * @return: ResData
     */
    private ResData checkCardStatus(String cardId)
    {
        // Pending entries are looked up by the combined card id built in
        // registerBluetoothReceiver.
        List<SysLog> logList = queryUnreceivedLogs(cardId);

        // 有未完成的冲零日期
        if (logList.size() > 0)
        {
            // 不做查询
            UiUtil.showDialog(this, false, new RetryDialogListener(getCardId(), logList), new String[]{String.format("您卡上存在%d笔补助冲零日期没写，为了您正常消费，请点击确定写入！", logList.size())});

            // With 101, the caller neither finishes nor queries. The retry dialog is the only next
            // step, and the codes are not checked in this case.
            return new ResData(101, "");
        }

        // customerCode and unitCode are checked only when no pending logs exist. The intent check
        // guarantees the keys are present, not that their values are non-empty.
        if (StringUtil.isEmpty(customerCode))
        {
            statusView.setText("未知组织机构信息！");
            showToast("未知组织机构信息！");
            // -7 makes registerBluetoothReceiver finish the activity.
            return new ResData(-7, "");
        }

        if (StringUtil.isEmpty(unitCode))
        {
            // 无unitcode，直接退出
            statusView.setText("未知系统编码！");
            showToast("未知系统编码[unitCode为空]！");
            return new ResData(-7, "");
        }

        // 100 is the only result that makes the caller start the first query.
        return new ResData(100, "");
    }

    /**
     * @method @name: finishReplacement
     * @description: 领款完成后调用的方法
     * @param: @param successList
     * @return: void
     */
    private void finishReplacement(List<ResReplacementBean> successList, BelvaZaLKInfoBean infoBean)
    {
        // 发送广播
        if (successList.size() > 0)
        {
            // 校正userid
            infoBean.setUserId(userId);

            // The broadcast carries outId and infoBean's string form, after its userId has been
            // replaced by the one from the intent.
            Intent successIntent = new Intent(ACTION_BROADCAST_BLE_LK_SUCCESS);
            successIntent.putExtra(KEY_RES_OUTID, outId);
            successIntent.putExtra(KEY_RES_DATA, infoBean.toString());
            sendBroadcast(successIntent);

            // 计算领款总额
            int totalFare = 0;
            // The loop sums OPFARE over the successful items only. For example, 500 and 250 give
            // 750.
            for (ResReplacementBean bean : successList)
                totalFare += bean.OPFARE;

            Intent completeIntent = new Intent(this, FZinfoLKCompleteActivity.class);
            completeIntent.putExtra("KEY_PARAM_SUCCESSNUM", successList.size());
            // The float cast comes before the division, so 750 becomes 7.5. Integer division would
            // give 7.
            completeIntent.putExtra("KEY_PARAM_SUCCESSFARE", (float) totalFare / 100);
            // The completion screen gets the success count and total, and this activity then
            // finishes.
            startActivity(completeIntent);

            // 结束页面
            finish();
        }
        else
            // 重置所有视图
            resetViews();
    }

    /**
     * @method @name: queryUnreceivedLogs
     * @description: 查询未完成的log列表
     * @param: @return
     * @return: List<SysLog>
     */
    private List<SysLog> queryUnreceivedLogs(String cardId)
    {
        // A non-null list is returned in every case. It is empty when there are no rows, and may
        // be partial if an SQLiteException occurs.
        List<SysLog> contentList = new ArrayList<SysLog>();

        Cursor cursor = null;
        SysLogDao logDao = null;

        try
        {
            // The DAO is created and opened inside try, so the finally block closes it even when
            // the open or the query throws an SQLiteException.
            logDao = new SysLogDao(this);
            logDao.open();

            // 查询数据库中的记录
            cursor = logDao.queryLogs(new String[]{"id", "content"}, cardId);

            // 记录总数
            int rowCount = cursor.getCount();

            // 有记录
            cursor.moveToFirst();
            // moveToFirst is called before the count check, and on an empty cursor it simply
            // returns false. The do-while reads the current row before advancing, so the first row
            // is not skipped.
            if (rowCount > 0)
            {
                SysLog sysLog = null;

                // 循环遍历
                do
                {
                    // 实例化操作类
                    sysLog = new SysLog();

                    // 只传递内容
                    sysLog.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));

                    // 添加到列表中
                    contentList.add(sysLog);

                    // 移动游标，准备获取下一个值
                } while (cursor.moveToNext());
            }
        }
        catch (SQLiteException sqlE)
        {
            // The exception is only printed. The caller treats the list it gets back as the full
            // set of pending records.
            sqlE.printStackTrace();
        }
        finally
        {
            // 数据查询完毕
            if (cursor != null)
                cursor.close();

            // 关闭数据库
            if (logDao != null)
                logDao.close();
        }

        // 返回数据
        return contentList;
    }

}
