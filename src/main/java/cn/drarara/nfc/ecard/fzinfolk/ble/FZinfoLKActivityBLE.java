/*
 * Runs a screen that connects to a Bluetooth card, reads the holder's data from it and lets the
 * user claim pending payments onto the card. onCreate reads the required codes from the intent,
 * registers for EventBus and adapter-state broadcasts, then checkBluetoothAndConnect either starts
 * BleService to connect or, when already connected, calls transceiveAPDU4SelRoot and reads the
 * card. Connection outcomes arrive as ConnectionStateEvent; readCardInfo then fills the info
 * layer, checks locally stored logs and starts a query whose result fills the list. Querying,
 * claiming, writing stored logs and zero charging each run as AsyncTasks held in fields, and the
 * back handling, the claim button and checkBluetoothAndConnect refuse to proceed while one is
 * RUNNING. Task callbacks post BleResult events so progress and messages are shown from
 * onEventMainThread, and a finished claim is broadcast inside the app package before the
 * completion screen opens.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.ble.adapter.ReplacementAdapter;
import cn.drarara.nfc.ecard.fzinfolk.ble.base.FZBaseBLEActivity;
import cn.drarara.nfc.ecard.fzinfolk.ble.storage.SysLogDao;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.ApduTransceiver;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.CardInfoReader;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.DebugLog;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.DialogUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.ResourceUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.SysLog;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.CommissionPayTask;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.PreloadTask;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.QueryTask;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.RechargeTask;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean.BelvaZaLKInfoBean;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.callback.TaskCallback2;
import cn.drarara.nfc.ecard.fzinfolk.ble.widget.FloatingLayerView;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is also the click listener for the back button, the query button and the buttons
 * of the list adapter; it keeps one field per task kind so later calls can see whether a task is
 * still RUNNING.
 */
public class FZinfoLKActivityBLE extends FZBaseBLEActivity implements View.OnClickListener {
    /**
     * Sent with setPackage set to this app after a claim that recharged at least one item; its
     * extras carry KEY_RES_OUTID and KEY_RES_DATA.
     */
    public static final String ACTION_BROADCAST_BLE_LK_SUCCESS = "cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_LK_SUCCESS";
    /**
     * Sent within this app's package after the zero-charge task returns RESULT 100, with the
     * card's outId under KEY_RES_OUTID.
     */
    public static final String ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS = "cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS";

    /**
     * Keys used both as intent extras read in readIntentParams and as saved-state keys; the
     * customer and unit codes are required, the other three are optional.
     */
    public static final String KEY_PARAM_CUSTOMERCODE = "KEY_PARAM_CUSTOMERCODE";
    public static final String KEY_PARAM_UNITCODE = "KEY_PARAM_UNITCODE";
    public static final String KEY_PARAM_MOBILE = "KEY_PARAM_MOBILE";
    public static final String KEY_PARAM_USERID = "KEY_PARAM_USERID";
    public static final String KEY_PARAM_SCHOOLNAME = "KEY_PARAM_SCHOOLNAME";

    /**
     * Extra keys on the broadcasts this activity sends: the card data string and the outId read
     * from the card.
     */
    public static final String KEY_RES_DATA = "KEY_RES_DATA";
    public static final String KEY_RES_OUTID = "KEY_RES_OUTID";

    private String logTag = "mtcle";

    /**
     * Overlay added to root after mainLayout with the same background, so when shown it covers the
     * status card; it starts GONE and readCardInfo shows it.
     */
    private FloatingLayerView layerView;
    private ReplacementAdapter adapter;
    private TextView schoolNameView;
    private TextView nameView;
    private TextView studentIdView;
    private RelativeLayout listLayout;
    private ListView listView;

    private TextView emptyText;
    private Button queryButton;

    /**
     * Request parameters handed to every task; they come from the intent and may be replaced by
     * saved state on restore.
     */
    private String customerCode;
    private String unitCode;
    private String mobile;
    private String userId;
    private String schoolName;
    /**
     * OutId from the last card read; cleared to an empty string at the start of each
     * checkBluetoothAndConnect and sent in both success broadcasts.
     */
    private String outId;

    /**
     * Shows connection status and, while it holds the exact text set when card parameters are
     * missing, also acts as a retry button.
     */
    private TextView statusText;

    /**
     * Each task field keeps the last task started; the guards compare getStatus() with RUNNING, so
     * a finished or cancelled task does not block new work.
     */
    private QueryTask queryTask;
    /**
     * Shared by claim tasks and stored-log tasks, so the running guards and the dialog-close retry
     * mode apply to both.
     */
    private RechargeTask claimTask;
    private CommissionPayTask zeroChargeTask;

    private PreloadTask preloadTask;

    /**
     * Registered in initPaddings and unregistered in onDestroy; its STATE_ON branch reruns
     * checkBluetoothAndConnect.
     */
    private MyReceiver bluetoothReceiver;

    /**
     * Intercepts only the back key-down: while a task is running exitIfIdle returns false and
     * super is skipped, so the activity stays open; other keys and actions go through super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return exitIfIdle();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the whole view tree in code: a white top bar with title and back button, a divider, a
     * status card inside the weighted mainLayout, and the hidden info layer holding the card
     * fields, the pending list, the all-claimed text and the query button.
     */
    @Override
    protected void initView() {
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.parseColor("#F4F4F4"));
        setContentView(root);

        RelativeLayout topBar = new RelativeLayout(this);
        // Ids are set on views that siblings reference through RelativeLayout.BELOW rules, which
        // need a real id; ids 4 and 11 are also the values onClick switches on.
        topBar.setId(1);
        RelativeLayout.LayoutParams topBarRParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topBarRParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        root.addView(topBar, topBarRParams);
        TextView topBarTitle = new TextView(this);
        topBarTitle.setId(3);
        RelativeLayout.LayoutParams topBarTitleRParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topBarTitleRParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A resource id of 0 is treated as absent, so the title falls back to a literal string;
        // the same check guards the back icon, the card background and the empty-text icon below.
        int topBarResId = ResourceUtil.getResourceId(this, "string", "fzinfo_ble_string_topbar_title");
        if (topBarResId != 0) {
            topBarTitle.setText(topBarResId);
        } else {
            topBarTitle.setText("2.4G领款");
        }
        topBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        topBarTitle.setTextColor(Color.parseColor("#666666"));
        topBarTitle.setGravity(Gravity.CENTER);
        topBarTitle.setPadding(getPadding10(), getPadding10(), getPadding10(), getPadding10());
        topBar.addView(topBarTitle, topBarTitleRParams);

        ImageButton backButton = new ImageButton(this);
        backButton.setId(4);
        RelativeLayout.LayoutParams backButtonRParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonRParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonRParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setPadding(getPadding10(), getPadding10(), getPadding15(), getPadding10());
        // Fully transparent background so only the icon shows.
        backButton.setBackgroundColor(Color.parseColor("#00000000"));
        int topBarRightIbtnResId = ResourceUtil.getResourceId(this, "drawable", "fzinfo_ble_drawable_topbar_back");
        if (topBarRightIbtnResId != 0) {
            backButton.setImageResource(topBarRightIbtnResId);
        }
        backButton.setOnClickListener(this);
        topBar.addView(backButton, backButtonRParams);

        View topBarDivLine = new View(this);
        topBarDivLine.setId(2);
        topBarDivLine.setBackgroundColor(Color.parseColor("#D9D9D9"));
        RelativeLayout.LayoutParams topBarDivLineLParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DialogUtil.dpToPx(this, 0.8f));
        topBarDivLineLParams.addRule(RelativeLayout.BELOW, topBar.getId());
        root.addView(topBarDivLine, topBarDivLineLParams);

        LinearLayout mainLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams mainLayoutRParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLayoutRParams.addRule(RelativeLayout.BELOW, topBarDivLine.getId());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // With a weight sum of 9 and one child weighted 3.5, that child receives 3.5/9, about 39%,
        // of the leftover height, and its Gravity.BOTTOM keeps the status card at the bottom of
        // that band.
        mainLayout.setWeightSum(9);
        root.addView(mainLayout, mainLayoutRParams);

        // ZERO CHARGE LAYER
        LinearLayout zeroChargeLayout = new LinearLayout(this);
        LinearLayout.LayoutParams zeroChargeLayoutLParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3.5f);
        zeroChargeLayout.setGravity(Gravity.BOTTOM);
        mainLayout.addView(zeroChargeLayout, zeroChargeLayoutLParams);

        LinearLayout zeroChargeContentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams zeroChargeContentLayoutLParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        zeroChargeContentLayoutLParams.setMargins(getPadding10() * 2, 0, getPadding10() * 2, 0);
        zeroChargeContentLayout.setGravity(Gravity.CENTER);
        zeroChargeContentLayout.setOrientation(LinearLayout.VERTICAL);
        int zeroChargeLayerBg = ResourceUtil.getResourceId(this, "drawable", "fzinfo_ble_drawable_content_cardbg");
        if (zeroChargeLayerBg != 0) {
            zeroChargeContentLayout.setBackgroundResource(zeroChargeLayerBg);
        }
        zeroChargeLayout.addView(zeroChargeContentLayout, zeroChargeContentLayoutLParams);

        ImageView statusLogo = new ImageView(this);
        LinearLayout.LayoutParams statusLogoLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zeroChargeContentLayout.addView(statusLogo, statusLogoLParams);

        statusText = new TextView(this);
        // The tap reopens the phone dialog only when the text equals, character for character, the
        // message set in checkBluetoothAndConnect when haveBleParams fails; changing either string
        // breaks this retry.
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils2.isNotEmpty(statusText.getText().toString()) && statusText.getText().toString().equals("当前蓝牙卡需要通过拨号方式获取配置信息\n点我重试")) {
                    getPhoneDialog();
                }
            }
        });
        LinearLayout.LayoutParams statusTextLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusTextLParams.setMargins(0, getPadding15(), 0, 0);
        // Shown until checkBluetoothAndConnect or a connection event writes a status.
        statusText.setText("蓝牙模块启动中...");
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statusText.setTextColor(Color.parseColor("#666666"));
        zeroChargeContentLayout.addView(statusText, statusTextLParams);
        // ZERO CHARGE LAYER END

        // INFO LAYER CONTENT
        layerView = new FloatingLayerView(this);
        RelativeLayout.LayoutParams contentLayoutRParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Placed below the divider in root rather than inside mainLayout, so it lies over the
        // status card instead of stacking after it.
        contentLayoutRParams.setMargins(0, getPadding10(), 0, 0);
        contentLayoutRParams.addRule(RelativeLayout.BELOW, topBarDivLine.getId());
        layerView.setOrientation(LinearLayout.VERTICAL);
        layerView.setVisibility(View.GONE);
        layerView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        root.addView(layerView, contentLayoutRParams);

        LinearLayout layoutLine1 = new LinearLayout(this);
        LinearLayout.LayoutParams line1LParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutLine1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layoutLine1.setPadding(getPadding15(), getPadding15(),
                getPadding10(), getPadding15());
        layoutLine1.setOrientation(LinearLayout.HORIZONTAL);
        layerView.addView(layoutLine1, line1LParams);

        TextView schoolNameLabel = new TextView(this);
        LinearLayout.LayoutParams label1LParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        schoolNameLabel.setText("学校：");
        schoolNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        schoolNameLabel.setTextColor(Color.parseColor("#666666"));
        layoutLine1.addView(schoolNameLabel, label1LParams);

        schoolNameView = new TextView(this);
        LinearLayout.LayoutParams schoolNameViewLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        schoolNameViewLParams.setMargins(getPadding5(), 0, 0, 0);
        schoolNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        schoolNameView.setTextColor(Color.parseColor("#999999"));
        layoutLine1.addView(schoolNameView, schoolNameViewLParams);

        LinearLayout layoutLine2 = new LinearLayout(this);
        LinearLayout.LayoutParams line2LParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutLine2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layoutLine2.setPadding(getPadding15(), 0, getPadding10(),
                getPadding15());
        layoutLine2.setOrientation(LinearLayout.HORIZONTAL);
        layerView.addView(layoutLine2, line2LParams);

        TextView nameLabel = new TextView(this);
        LinearLayout.LayoutParams nlabelLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nameLabel.setText("姓名：");
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameLabel.setTextColor(Color.parseColor("#666666"));
        layoutLine2.addView(nameLabel, nlabelLParams);

        nameView = new TextView(this);
        LinearLayout.LayoutParams nameLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nameLParams.setMargins(getPadding5(), 0, 0, 0);
        // readCardInfo overwrites this text and the student id text with the values read from the
        // card.
        nameView.setText("张三");
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setTextColor(Color.parseColor("#999999"));
        layoutLine2.addView(nameView, nameLParams);

        LinearLayout layoutLine3 = new LinearLayout(this);
        LinearLayout.LayoutParams line3LParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutLine3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layoutLine3.setPadding(getPadding15(), 0, getPadding10(),
                getPadding15());
        layoutLine3.setOrientation(LinearLayout.HORIZONTAL);
        layerView.addView(layoutLine3, line3LParams);

        TextView studentIdLabel = new TextView(this);
        LinearLayout.LayoutParams idlabelLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        studentIdLabel.setText("学号：");
        studentIdLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        studentIdLabel.setTextColor(Color.parseColor("#666666"));
        layoutLine3.addView(studentIdLabel, idlabelLParams);

        studentIdView = new TextView(this);
        LinearLayout.LayoutParams studentIdViewLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        studentIdViewLParams.setMargins(getPadding5(), 0, 0, 0);
        studentIdView.setText("000749S1");
        studentIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        studentIdView.setTextColor(Color.parseColor("#999999"));
        layoutLine3.addView(studentIdView, studentIdViewLParams);

        // Holds the header, divider and ListView; showList switches between this block and
        // emptyText.
        listLayout = new RelativeLayout(this);
        listLayout.setId(5);
        LinearLayout.LayoutParams listLayoutRParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        listLayoutRParams.setMargins(0, getPadding10(), 0, 0);
        layerView.addView(listLayout, listLayoutRParams);

        TextView listHeaderText = new TextView(this);
        listHeaderText.setId(9);
        RelativeLayout.LayoutParams listHeaderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        listHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        listHeaderText.setText("未领款");
        listHeaderText.setPadding(getPadding15(), getPadding10(), getPadding10(), getPadding10());
        listHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        listHeaderText.setTextColor(Color.parseColor("#666666"));
        listHeaderText.setBackgroundColor(Color.parseColor("#FFFFFF"));
        listLayout.addView(listHeaderText, listHeaderParams);

        View divView = new View(this);
        divView.setId(10);
        divView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        RelativeLayout.LayoutParams divViewRParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DialogUtil.dpToPx(this, 0.8f));
        divViewRParams.addRule(RelativeLayout.BELOW, listHeaderText.getId());
        listLayout.addView(divView, divViewRParams);

        listView = new ListView(this);
        listView.setId(6);
        RelativeLayout.LayoutParams listViewRParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        listViewRParams.addRule(RelativeLayout.BELOW, divView.getId());
        listView.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));
        listView.setDividerHeight(1);
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setFocusable(true);
        listView.setFastScrollEnabled(true);
        listLayout.addView(listView, listViewRParams);
        // The adapter gets this activity as its button listener, so its clicks arrive in onClick,
        // and the claim branch reads the adapter's category and items.
        adapter = new ReplacementAdapter(this);
        adapter.setButtonClickListener(this);
        listView.setAdapter(adapter);

        // Shown by showList(false) when nothing is left to claim; showEmptyState hides it and
        // shows the query button instead.
        emptyText = new TextView(this);
        emptyText.setId(8);
        LinearLayout.LayoutParams emptyTextLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        emptyTextLParams.setMargins(getPadding15(), DialogUtil.dpToPx(this, 30.0f),
                getPadding15(), getPadding15());
        emptyTextLParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyText.setText("你已经领取全部未领款啦~");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        emptyText.setTextColor(Color.parseColor("#666666"));
        int emptyTextResId = ResourceUtil.getResourceId(this, "drawable", "fzinfo_ble_drawable_status_lksuccess");
        if (emptyTextResId != 0) {
            emptyText.setCompoundDrawablesWithIntrinsicBounds(emptyTextResId, 0, 0, 0);
            emptyText.setCompoundDrawablePadding(getPadding10());
        }
        layerView.addView(emptyText, emptyTextLParams);

        // Starts GONE; showEmptyState shows it as a retry, while QueryCallback.onResult and
        // BleResult code 5 hide it again.
        queryButton = new Button(this);
        queryButton.setId(11);
        LinearLayout.LayoutParams queryButtonLParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DialogUtil.dpToPx(this, 38.0f));
        queryButtonLParams.setMargins(getPadding15(), DialogUtil.dpToPx(this, 30.0f),
                getPadding15(), getPadding15());
        queryButton.setBackgroundColor(Color.parseColor("#FFB830"));
        queryButton.setText("查询未领款");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        queryButton.setTextColor(Color.parseColor("#FFFFFF"));
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setOnClickListener(this);
        queryButton.setVisibility(View.GONE);
        layerView.addView(queryButton, queryButtonLParams);
    }

    /**
     * Dispatches by view id: 4 leaves through exitIfIdle, 7 starts a claim, 11 queries again or
     * reconnects.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case 4:
                exitIfIdle();
                break;
            // A claim starts only when none of the three tasks is RUNNING; otherwise the click is
            // dropped without a message.
            case 7:
                if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                if (claimTask != null && claimTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                if (zeroChargeTask != null && zeroChargeTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                // handleQueryResult set the adapter's category to getCardId(), so the claim uses
                // the same card id as the list being shown.
                startClaimTask(adapter.getCategory(), adapter.getItems());
                break;
            case 11:
                // 重新连接读卡
                if (BleSimManager.connected) {
                    startQueryTask();
                } else {
                    showSnackToast("蓝牙卡断开连接，请重新连接尝试！");
                    resetView();
                    updateCustomProgressDialog("重新连接中...", true);
                    Intent mIntent = new Intent(context, BleService.class);
                    mIntent.putExtra("task_action", 1);
                    startService(mIntent);
                }
                break;
        }
    }

    /**
     * Reads the intent first so the codes exist before any connection work, registers with
     * EventBus so both onEventMainThread handlers get events, registers the adapter-state
     * receiver, then starts the Bluetooth check. checkBluetoothAndConnect writes to schoolNameView
     * and statusText, so the views from initView must already exist by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentParams();
        EventBus.getDefault().register(this);
        initPaddings();
        checkBluetoothAndConnect();
    }

    /**
     * Undoes the registrations made in onCreate, closes the sim object held by BleSimManager if
     * there is one, and cancels any running task with interruption before calling super.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(bluetoothReceiver);
        if (BleSimManager.getSim() != null) BleSimManager.getSim().close();

        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            queryTask.cancel(true);
        }
        if (claimTask != null && claimTask.getStatus() == AsyncTask.Status.RUNNING) {
            claimTask.cancel(true);
        }
        if (zeroChargeTask != null && zeroChargeTask.getStatus() == AsyncTask.Status.RUNNING) {
            zeroChargeTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Callback for QueryTask: progress goes to the progress dialog as code 1 and messages to a
     * snackbar as code 2 through EventBus, and the result is handed to handleQueryResult with
     * autoRetry false.
     */
    class QueryCallback implements TaskCallback2 {
        String cardId;

        public QueryCallback(String cardId) {
            this.cardId = cardId;
        }

        @Override
        public void onProgress(String msg) {
            EventBus.getDefault().post(new BleResult(1, msg));
        }

        @Override
        public void onMessage(String msg) {
            EventBus.getDefault().post(new BleResult(2, msg));
        }

        @Override
        public void onResult(ResData res) {
            closeProgressDialog();
            // The query button is hidden before the result is handled; the default branch of
            // handleQueryResult shows it again through showEmptyState.
            queryButton.setVisibility(View.GONE);
            handleQueryResult(res, false);
        }

        @Override
        public void onCancelled() {
            closeProgressDialog();
        }

    }

    /**
     * Callback for claim tasks; completion and cancellation both call finishClaim with what
     * claimTask reports as recharged. It reads the claimTask field, which must still hold the task
     * that owns this callback.
     */
    class ClaimCallback implements TaskCallback2 {

        public ClaimCallback(boolean auto) {
        }

        @Override
        public void onProgress(String msg) {
            EventBus.getDefault().post(new BleResult(3, msg));
        }

        @Override
        public void onMessage(String msg) {
            EventBus.getDefault().post(new BleResult(2, msg));
        }

        @Override
        public void onResult(ResData res) {
            closeProgressDialog();
            // A RESULT other than 100 shows the message but still goes on to finishClaim, so items
            // written before the failure are still reported.
            if (res.RESULT != 100) {
                showSnackToast(res.getMSG());
            }
            finishClaim(claimTask.getRechargedItems(), claimTask.getCardInfo());
        }

        @Override
        public void onCancelled() {
            closeProgressDialog();
            // Cancellation also reports the items recharged before the cancel.
            finishClaim(claimTask.getRechargedItems(), claimTask.getCardInfo());
        }
    }

    /**
     * Callback for CommissionPayTask; the message is shown either way, and only RESULT 100 also
     * sends the zero-charge success broadcast.
     */
    class ZeroChargeCallback implements TaskCallback2 {
        @Override
        public void onProgress(String msg) {
            EventBus.getDefault().post(new BleResult(3, msg));
        }

        @Override
        public void onMessage(String msg) {
            EventBus.getDefault().post(new BleResult(2, msg));
        }

        @Override
        public void onResult(ResData res) {
            closeProgressDialog();
            if (res.getRESULT() == 100) {
                Intent intent = new Intent(ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS);
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra(KEY_RES_OUTID, outId);
                sendBroadcast(intent);
                showSnackToast(res.getMSG());
            } else {
                showSnackToast(res.getMSG());
            }
        }

        @Override
        public void onCancelled() {
            closeProgressDialog();
        }
    }

    /**
     * Builds a new CommissionPayTask on each call, since an AsyncTask instance runs only once.
     * From Honeycomb on, plain execute() queues on the serial default executor, so
     * THREAD_POOL_EXECUTOR is used; every start method here uses the same branch.
     */
    private void startZeroChargeTask() {
        zeroChargeTask = new CommissionPayTask(this, null, customerCode, unitCode, mobile, new ZeroChargeCallback());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            zeroChargeTask.execute();
        } else {
            zeroChargeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Hides the info layer and empties the list; used after read failures, disconnects, a -1 query
     * result and a claim that recharged nothing.
     */
    private void resetView() {
        layerView.hide();
        adapter.clearItems();
    }

    /**
     * Failure state for a query: the query button is shown as a retry and both the list and the
     * all-claimed text are hidden, unlike showList(false), which shows that text.
     */
    private void showEmptyState() {
        queryButton.setVisibility(View.VISIBLE);
        adapter.clearItems();
        emptyText.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    // 校验蓝牙开关情况
    private void checkBluetoothAndConnect() {
        // Entry point for connecting, run from onCreate and again when the adapter turns on. It
        // resets outId, returns early while any task is RUNNING, then checks BLE support, adapter
        // state and haveBleParams before either reading an already connected card or starting
        // BleService.
        schoolNameView.setText(schoolName);
        // Cleared so that broadcasts sent before the next successful read carry an empty outId
        // rather than the previous card's.
        outId = "";
        // 执行查询压入后
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // 执行领款任务压入后
        if (claimTask != null && claimTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        //零充蓝牙补助 压入后
        if (zeroChargeTask != null && zeroChargeTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // 校验手机是否支持蓝牙功能
        if (isBle()) {
            if (bluetoothAdapter.isEnabled()) {
                Log.i(logTag, "Bluetooth is enable.");
                // 校验指定蓝牙卡配置标识
                if (!haveBleParams()) {
                    statusText.setText("当前蓝牙卡需要通过拨号方式获取配置信息\n点我重试");
                    getPhoneDialog();
                    return;
                }
                DebugLog.logIfNotEmpty(logTag, "连接状态isCon：" + BleSimManager.connected);
                // 判断时候已经连接卡成功
                if (isConnected()) {
                    Log.d(logTag, "开始执行apdu指令11111");
                    ResData resData = transceiveAPDU4SelRoot();
                    if (resData.getRESULT() == 100) {
                        readCardInfo();
                    } else {
                        showSnackToast("未找到卡应用，是否未发卡？");
                    }
                } else {
                    updateCustomProgressDialog("正在连接蓝牙卡【连接状态：开始连接】", true);
                    Log.d(logTag, "开始执行连接");
                    // BleService does the connecting; its outcome arrives later as a
                    // ConnectionStateEvent rather than as a return value.
                    Intent mIntent = new Intent(context, BleService.class);
                    mIntent.putExtra("task_action", 1);
                    startService(mIntent);
                }
            } else {
                Log.e(logTag, "Bluetooth is disable.");
                // Asks the adapter to turn on; if it reaches STATE_ON, MyReceiver calls this
                // method again, so the user need not retry by hand.
                bluetoothAdapter.enable();
                showSnackToast("请先打开蓝牙开关");
                statusText.setText("请先打开蓝牙开关后重试");
            }
        } else {
            showSnackToast("对不起，您的设备不支持蓝牙LBE功能，请更换手机后重试");
            statusText.setText("对不起，您的设备不支持蓝牙LBE功能，请更换手机后重试");
            resetView();
        }
    }

    /**
     * Restores only the keys onSaveInstanceState wrote, which it skips for empty values; an absent
     * key leaves the value read from the intent. Android calls this after onCreate, so saved
     * values replace intent values.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(KEY_PARAM_CUSTOMERCODE)) {
            customerCode = savedInstanceState.getString(KEY_PARAM_CUSTOMERCODE);
        }
        if (savedInstanceState.containsKey(KEY_PARAM_UNITCODE)) {
            unitCode = savedInstanceState.getString(KEY_PARAM_UNITCODE);
        }
        if (savedInstanceState.containsKey(KEY_PARAM_MOBILE)) {
            mobile = savedInstanceState.getString(KEY_PARAM_MOBILE);
        }
        if (savedInstanceState.containsKey(KEY_PARAM_USERID)) {
            userId = savedInstanceState.getString(KEY_PARAM_USERID);
        }
        if (savedInstanceState.containsKey(KEY_PARAM_SCHOOLNAME)) {
            schoolName = savedInstanceState.getString(KEY_PARAM_SCHOOLNAME);
        }
    }

    /**
     * Saves only non-empty values, so a null or empty mobile is simply absent on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils2.isNotEmpty(customerCode)) {
            outState.putString(KEY_PARAM_CUSTOMERCODE, customerCode);
        }
        if (StringUtils2.isNotEmpty(unitCode)) {
            outState.putString(KEY_PARAM_UNITCODE, unitCode);
        }
        if (StringUtils2.isNotEmpty(mobile)) {
            outState.putString(KEY_PARAM_MOBILE, mobile);
        }
        if (StringUtils2.isNotEmpty(userId)) {
            outState.putString(KEY_PARAM_USERID, userId);
        }
        if (StringUtils2.isNotEmpty(schoolName)) {
            outState.putString(KEY_PARAM_SCHOOLNAME, schoolName);
        }
    }

    /**
     * Requires both customer and unit codes in the intent: if either extra is missing it toasts a
     * resource string, a positive id meaning it exists, or a literal fallback, and calls finish().
     * Mobile, user id and school name are optional and stay null when absent.
     */
    private void readIntentParams() {
        Intent intent = this.getIntent();
        if (!intent.hasExtra(KEY_PARAM_CUSTOMERCODE)) {
            final int strid = ResourceUtil.getResourceId(this, "string", "fzinfo_string_nfc_nocustomercode");
            if (strid > 0) {
                showToast(strid);
            } else {
                showToast("未知组织机构信息！");
            }
            finish();
            return;
        }
        if (!intent.hasExtra(KEY_PARAM_UNITCODE)) {
            final int strid = ResourceUtil.getResourceId(this, "string", "fzinfo_string_nfc_nounitcode");
            if (strid > 0) {
                showToast(strid);
            } else {
                showToast("未知系统编码！");
            }
            finish();
            return;
        }
        customerCode = intent.getStringExtra(KEY_PARAM_CUSTOMERCODE);
        unitCode = intent.getStringExtra(KEY_PARAM_UNITCODE);
        if (intent.hasExtra(KEY_PARAM_MOBILE)) {
            mobile = intent.getStringExtra(KEY_PARAM_MOBILE);
        }
        if (intent.hasExtra(KEY_PARAM_USERID)) {
            userId = intent.getStringExtra(KEY_PARAM_USERID);
        }
        if (intent.hasExtra(KEY_PARAM_SCHOOLNAME)) {
            schoolName = intent.getStringExtra(KEY_PARAM_SCHOOLNAME);
        }
        // When the progress dialog's close button is tapped, the current claim or log task is
        // switched into retry mode; while claimTask is null this does nothing.
        preloadTask = new PreloadTask(this, customerCode, unitCode, mobile);
        setOnDialogCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (claimTask != null) {
                    claimTask.setRetryMode(true);
                }
            }
        });
    }

    /**
     * Reads the card through CardInfoReader, fills the info layer and then decides whether to
     * query. A null model means nothing was read, so the view is reset and no query runs.
     */
    private void readCardInfo() {
        CardInfoReader cardInfoReader = new CardInfoReader();
        UserCardInfoModel cardInfoModel = cardInfoReader.readUserCard();
        if (cardInfoModel == null) {
            showSnackToast("未读取到信息，请将卡片放置在手机背后");
            resetView();
            return;
        }
        outId = cardInfoModel.getOutid();
        studentIdView.setText(outId);
        nameView.setText(cardInfoModel.getUserName());
        if (StringUtils2.isNotEmpty(cardInfoModel.getOrgName())) {
            schoolNameView.setText(cardInfoModel.getOrgName());
        }
        // The fare is divided by 100f for the log only, so 1250 is logged as 12.5.
        DebugLog.logIfNotEmpty(logTag, "当前金额：" + (cardInfoModel.getMainFare() / 100f) + "元");
        DebugLog.logIfNotEmpty(logTag, "当前卡信息：" + cardInfoModel.toString());
        layerView.show();
        String cId = cardInfoModel.getAsn();
        ResData resData = null;
        // A non-empty getCardId() is prefixed to the card's asn: an id "A1" and asn "0099" give
        // "A10099". This combined id is used only for the stored-log lookup; the query and the log
        // task receive getCardId().
        if (StringUtils2.isNotEmpty(getCardId())) {
            cId = getCardId().concat(cId);
        }
        // 校验未领款之前的操作、提示
        resData = checkBeforeQuery(cId);
        // -7 means a required code is missing and closes the screen; 101 means stored logs were
        // found, so only the dialog opened by checkBeforeQuery acts and no query starts.
        if (resData.getRESULT() == -7) {
            finish();
        } else if (resData.getRESULT() == 100) {
            // 开始查询请求
            startQueryTask();
        }
    }

    /**
     * Builds a fresh QueryTask on each call, since an AsyncTask instance runs only once, and runs
     * it on the thread pool like the other start methods.
     */
    private void startQueryTask() {
        queryTask = new QueryTask(this, customerCode, unitCode, mobile, new QueryCallback(getCardId()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            queryTask.execute();
        } else {
            queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns false with a warning while any of the three tasks is RUNNING; otherwise finishes the
     * activity and returns true, which dispatchKeyEvent passes on as the back key's handled flag.
     */
    private boolean exitIfIdle() {
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            showSnackToast("任务正在执行，请不要退出...");
            return false;
        }
        if (claimTask != null && claimTask.getStatus() == AsyncTask.Status.RUNNING) {
            showSnackToast("任务正在执行，请不要退出...");
            return false;
        }
        if (zeroChargeTask != null && zeroChargeTask.getStatus() == AsyncTask.Status.RUNNING) {
            showSnackToast("任务正在执行，请不要退出...");
            return false;
        }
        finish();
        return true;
    }

    /**
     * Registers MyReceiver for adapter state changes; onDestroy unregisters it, so this must have
     * run before the activity is destroyed.
     */
    private void initPaddings() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new MyReceiver();
        registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * true shows the list and hides the all-claimed text; false empties the adapter and shows that
     * text instead.
     */
    private void showList(boolean flag) {
        if (flag) {
            emptyText.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.clearItems();
            emptyText.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on STATE_ON by rerunning checkBluetoothAndConnect; the other states are only
     * logged, and a missing EXTRA_STATE, read as ERROR, matches no case.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(logTag, "** ON RECEIVE **" + action);

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i(logTag, "[onReceive] current state = OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i(logTag, "[onReceive] current state = ON");
                        checkBluetoothAndConnect();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(logTag, "[onReceive] current state = TURNING_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(logTag, "[onReceive] current state = TURNING_OFF");
                        break;
                }
            } else {
                Log.e(logTag, "another action: " + action);
            }
        }
    }


    /**
     * Receives BleResult on the main thread, as EventBus does for methods named onEventMainThread,
     * so task callbacks can post from any thread. Code 1 updates the progress dialog text, 3 does
     * so with the second argument true, 2 shows a snackbar, 4 shows the empty state, 5 hides the
     * query button, 6 resets the view; any other code is ignored.
     */
    public void onEventMainThread(BleResult event) {
        switch (event.getCode()) {
            case 1:
                updateCustomProgressDialog(event.getMessage());
                break;
            case 2:
                showSnackToast(event.getMessage());
                break;
            case 3:
                updateCustomProgressDialog(event.getMessage(), true);
                break;
            case 4:
                showEmptyState();
                break;
            case 5:
                queryButton.setVisibility(View.GONE);
                break;
            case 6:
                resetView();
                break;
        }
    }

    // 响应蓝牙卡连接状态
    public void onEventMainThread(ConnectionStateEvent event) {
        // Every state first writes ApduTransceiver's message for it to statusText. 16, marked as
        // success, sets connected, closes the dialog and runs the select-then-read sequence; 18
        // asks the adapter to turn on; 27 closes the dialog; any other state sets connected to
        // false and shows the message in the progress dialog.
        Log.d(logTag, "mtcle 连接状态：16是成功" + event.state);
        statusText.setText("蓝牙卡连接状态：" + ApduTransceiver.getErrorMessage(event.state));
        switch (event.state) {
            case 16:// 成功
                setConnected(true);
                closeProgressDialog();
                Log.d(logTag, "开始执行apdu指令");
                ResData resData = transceiveAPDU4SelRoot();
                if (resData.getRESULT() == 100) {
                    readCardInfo();
                } else {
                    showSnackToast("未找到卡应用，是否未发卡？");
                }
                break;

            case 18:
                statusText.setText("请先打开蓝牙开关，退出后重试！");
                bluetoothAdapter.enable();
                break;
            case 27:
                statusText.setText("连接超时，请关闭蓝牙后重试！");
                closeProgressDialog();
                break;
            default:
                setConnected(false);
                updateCustomProgressDialog("正在连接卡【状态：" + ApduTransceiver.getErrorMessage(event.state) + "】", true);
                break;
        }

    }

    /**
     * Only the positive button acts, starting the zero-charge task; the other buttons do nothing
     * here.
     */
    class RetryDialogListener implements DialogInterface.OnClickListener {
        public RetryDialogListener(boolean autoRetry) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    startZeroChargeTask();
                    break;
            }
        }

    }

    /**
     * Stored logs take priority: if querySysLogs finds any, a dialog asking to write them opens
     * and 101 is returned, so the caller starts no query; with 3 logs the %d in that message
     * becomes 3. Otherwise an empty customer or unit code sets the status, toasts and returns -7,
     * and only when both are present is 100 returned.
     */
    private ResData checkBeforeQuery(String cardId) {
        List<SysLog> logList = querySysLogs(cardId);
        if (logList.size() > 0) {
            DialogUtil.showDialog(this, false,
                    new SysLogDialogListener(getCardId(), logList),
                    String.format("您卡上存在%d笔补助冲零日期没写，为了您正常消费，请点击确定写入！", logList.size()));
            return new ResData(101, "");
        } else if (StringUtils2.isEmpty(customerCode)) {
            statusText.setText("未知组织机构信息！");
            showToast("未知组织机构信息！");
            return new ResData(-7, "");
        } else if (StringUtils2.isEmpty(unitCode)) {
            statusText.setText("未知系统编码！");
            showToast("未知系统编码[unitCode为空]！");
            return new ResData(-7, "");
        }
        return new ResData(100, "");
    }

    /**
     * Positive starts writing the listed logs through startSysLogTask and negative does nothing;
     * neither button starts the pending query.
     */
    class SysLogDialogListener implements DialogInterface.OnClickListener {
        String cardId;
        List<SysLog> logs;

        public SysLogDialogListener(String cardId, List<SysLog> logs) {
            this.cardId = cardId;
            this.logs = logs;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    startSysLogTask(cardId, logs);
                    break;
            }
        }
    }

    /**
     * Runs a RechargeTask built from stored logs instead of claim items and keeps it in claimTask,
     * so the same running guards cover it. Its callback only closes the dialog and shows the
     * message; it never calls finishClaim or starts a query.
     */
    private void startSysLogTask(String cardId, List<SysLog> logs) {
        claimTask = new RechargeTask(this, cardId, customerCode, unitCode,
                mobile, new TaskCallback2() {

            @Override
            public void onProgress(String msg) {
                EventBus.getDefault().post(
                        new BleResult(3, msg));
            }

            @Override
            public void onMessage(String msg) {
                EventBus.getDefault().post(
                        new BleResult(2, msg));

            }

            @Override
            public void onResult(ResData res) {
                closeProgressDialog();
                showSnackToast(res.getMSG());
            }

            @Override
            public void onCancelled() {
                closeProgressDialog();
            }

        }, logs);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            claimTask.execute();
        } else {
            claimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Maps the query's RESULT to the screen: -1 resets and shows the message; 100 and 102 parse
     * the JSON body into ResReplacementBean items; 101 and 99 show the all-claimed text, 99 also
     * offering the zero-charge task; any other value shows the empty state with the query button.
     */
    private void handleQueryResult(ResData res, boolean autoRetry) {
        List<ResReplacementBean> list;
        switch (res.getRESULT()) {
            case -1:
                resetView();
                showSnackToast(res.getMSG());
                break;
            case 100:
                list = null;
                try {
                    // A parse error is caught, leaving list null, so a bad body is handled like an
                    // empty list.
                    list = JSON.parseArray(res.getBODY(), ResReplacementBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null && list.size() > 0) {
                    // The category is set to getCardId() along with the items; a claim click later
                    // passes it back as the card id.
                    adapter.setCategory(getCardId());
                    adapter.setItems(list);
                    showList(true);
                } else {
                    showList(false);
                }
                break;

            case 102:
                list = null;
                try {
                    list = JSON.parseArray(res.getBODY(), ResReplacementBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 102 shows the list only when the message is also non-empty; otherwise it is
                // handled as nothing to claim.
                if (list != null && list.size() > 0 && StringUtils2.isNotEmpty(res.getMSG())) {
                    adapter.setCategory(getCardId());
                    adapter.setItems(list);
                    showList(true);
                } else {
                    showList(false);
                }
                break;
            case 101:
                showList(false);
                break;
            case 99:
                showList(false);
                // The dialog's positive button runs startZeroChargeTask through
                // RetryDialogListener; an empty message falls back to a fixed prompt.
                DialogUtil.showDialog(this, false, new RetryDialogListener(autoRetry),
                        StringUtils2.isNotEmpty(res.getMSG()) ? res.getMSG() : "冲零日期已到，请冲零！");
                break;
            default:
                showEmptyState();
                if (StringUtils2.isEmpty(res.getMSG())) {
                    showSnackToast("获取未领款信息失败！");
                } else {
                    // Messages over 30 characters go to a dialog instead of a snackbar: a
                    // 45-character message opens the dialog, a 20-character one shows as a
                    // snackbar.
                    if (res.getMSG().length() > 30) {
                        DialogUtil.showMessage(this, new String[]{res.getMSG()});
                    } else {
                        showSnackToast(res.getMSG());
                    }
                }
                break;
        }
    }

    /**
     * Returns a non-null list in every case, empty when there are no rows or a SQLiteException
     * occurs. Each row becomes a SysLog with only its content set, and the cursor and dao are
     * closed in finally whether or not the query worked.
     */
    private List<SysLog> querySysLogs(String cardId) {
        List<SysLog> list = new ArrayList<SysLog>();
        Cursor cursor = null;
        SysLogDao dao = null;
        try {
            dao = new SysLogDao(this);
            dao.open();
            cursor = dao.query(new String[]{"id", "content"}, cardId);
            int n = cursor.getCount();
            // moveToFirst runs before the count check; the do-while reads the current row before
            // advancing, so with n = 2 it reads two rows and stops when moveToNext returns false.
            cursor.moveToFirst();
            if (n > 0) {
                do {
                    SysLog log = new SysLog();
                    log.setContent(cursor.getString(cursor
                            .getColumnIndexOrThrow("content")));
                    list.add(log);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
        return list;
    }

    /**
     * Shows the progress dialog before building the RechargeTask for the given card id and items;
     * ClaimCallback later closes the dialog and calls finishClaim.
     */
    private void startClaimTask(String cardId, List<ResReplacementBean> items) {
        updateCustomProgressDialog("正在领款，不要退出哦", true);
        claimTask = new RechargeTask(this, cardId, customerCode, unitCode,
                mobile, items, new ClaimCallback(false));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            claimTask.execute();
        } else {
            claimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * With at least one recharged item, sets userId on the card info, broadcasts success within
     * this package, opens the completion screen with the count and total, and finishes; with none
     * it only resets the view and stays here.
     */
    private void finishClaim(List<ResReplacementBean> items,
                             BelvaZaLKInfoBean cardInfo) {
        if (items.size() > 0) {
            // userId is null here when the intent had no KEY_PARAM_USERID.
            cardInfo.setUserId(userId);
            Intent intent = new Intent(ACTION_BROADCAST_BLE_LK_SUCCESS);
            intent.setPackage(getPackageName());
            intent.putExtra(KEY_RES_OUTID, outId);
            intent.putExtra(KEY_RES_DATA, cardInfo.toString());
            sendBroadcast(intent);
            // OPFARE values are summed as ints and divided by 100f for the completion screen:
            // items of 500 and 250 give 750, sent as 7.5.
            int sum = 0;
            for (ResReplacementBean item : items) {
                sum += item.OPFARE;
            }
            intent = new Intent(FZinfoLKActivityBLE.this,
                    FZinfoLKCompleteActivity.class);
            intent.putExtra("KEY_PARAM_SUCCESSNUM",
                    items.size());
            intent.putExtra("KEY_PARAM_SUCCESSFARE",
                    sum / 100f);
            startActivity(intent);
            // finish() after startActivity so going back from the completion screen does not
            // return to this screen.
            finish();
        } else {
            resetView();
        }
    }
}
