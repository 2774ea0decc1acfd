/*
 * Scans for devices, lets the user pick one to pair or connect, and after a successful connection
 * reads the card and forwards to the collection activity. Scan and pairing callbacks do not touch
 * views directly. They post PairEvent or ResData through EventBus, and the two onEventMainThread
 * handlers act on them on the main thread. The device that last connected is stored as JSON in
 * LinkPrefs and restored on the next visit, where it is shown separately from the scan list.
 * EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.drarara.mobile.ncp.ble.watchdata;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.ble.watchdata.adapter.DeviceListAdapter;
import com.drarara.mobile.ncp.ble.watchdata.base.FZBaseBLEActivity;
import com.drarara.mobile.ncp.ble.watchdata.util.CardReader;
import com.drarara.mobile.ncp.ble.watchdata.util.LinkPrefs;
import com.drarara.mobile.ncp.ble.watchdata.util.DebugUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.api.conn.IScanListener;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PairActivity extends FZBaseBLEActivity {

    /**
     * Posted by the scan listener and the list click handler, and consumed by
     * onEventMainThread(PairEvent).
     */
    enum PairEvent {
        updateListData,
        noData,
        updateMsg
    }

    private ListView deviceList;
    private DeviceListAdapter deviceAdapter;

    private LinkPrefs prefs;

    private LinearLayout localContent;
    private ImageButton backButton;
    private TextView titleView;

    private Button scanButton;

    private Dialog pwdDialog;


    private String customerCode;
    private String unitCode;
    private String userId;
    private String mobile;
    private String schoolName;


    /**
     * The adapter is built on this same list instance, so the list is changed in place and
     * followed by notifyDataSetChanged. It must never be reassigned.
     */
    private List<Sharkey> scannedDevices = new ArrayList<>();

    /**
     * Restored from prefs in initView, replaced on list click, and written back to prefs when a
     * ResData with result 100 is handled.
     */
    private Sharkey selectedDevice;

    private GifImageView loadingGif;
    private GifDrawable gifDrawable;

    private boolean isScanning = true;

    /**
     * A new task is created for each read because an AsyncTask can execute only once.
     * startCardRead keeps at most one task running at a time.
     */
    private CardReadTask cardReadTask;


    @Override
    protected void initView() {

        setContentView(R.layout.layout_ble_woqi_pair);

        readIntentParams();

        // Registers both onEventMainThread handlers. onDestroy must unregister them, or the bus
        // keeps a reference to this finished activity.
        EventBus.getDefault().register(this);

        prefs = new LinkPrefs(this);

        backButton = (ImageButton) findViewById(R.id.back);

        loadingGif = new GifImageView(hostContext);
        LinearLayout gifContent = (LinearLayout) findViewById(R.id.ll_gif_content);
        LinearLayout.LayoutParams avdLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        avdLayoutParam.gravity = Gravity.CENTER;
        gifContent.addView(loadingGif, avdLayoutParam);

        // The GIF is created stopped. A scan starts it, and the end of a scan stops it. Load
        // failures such as running out of memory are only logged, and the page runs without it.
        try {
            gifDrawable = new GifDrawable(getResources(), R.drawable.ble_woqi_lkgif);
            loadingGif.setImageDrawable(gifDrawable);
            gifDrawable.stop();
            isScanning = false;
        } catch (Exception e) {
            e.printStackTrace();
            DebugUtil2.logErrorMessage("-----------oom-------");
        }


        titleView = (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A non-empty value is the JSON written by onEventMainThread(ResData) on success, and it
        // is parsed back into a Sharkey.
        String savedSharkey = prefs.getString("Current_sharkey", new String[]{""});
        if (StringUtil.isNotEmpty(savedSharkey)) {
            selectedDevice = JSON.parseObject(savedSharkey, Sharkey.class);
        }


        deviceList = (ListView) findViewById(R.id.lv_content);
        localContent = (LinearLayout) findViewById(R.id.ll_local_content);

        deviceAdapter = new DeviceListAdapter(hostContext, scannedDevices);
        deviceList.setAdapter(deviceAdapter);

        scanButton = (Button) findViewById(R.id.btn_scan_ble);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCustomProgressDialog("扫描中...");

                loadingGif.setVisibility(View.VISIBLE);
                // Starts the animation only if the GIF loaded. The animation stops again when a
                // PairEvent marks the end of the scan.
                if (gifDrawable != null) gifDrawable.start();
                isScanning = true;


                startScan();
            }
        });


        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping any row while a connection is open only disconnects it and reports that.
                // The user must tap again to pair the chosen device.
                ISharkeyConnApi conn = sharkeyFunc.conn();
                // 1: 已连接
                if (conn.getConnStatus() == 1) {
                    DebugUtil2.logDebug("mtcle", "已连接设备，正在断开连接...");

                    conn.disConnect();

                    EventBus.getDefault().post(PairEvent.updateMsg);

                    return;
                }

                // The row position indexes scannedDevices directly, which works because the
                // adapter is backed by this same list.
                selectedDevice = scannedDevices.get(position);

                // The first attempt has no code. A -5 result opens the code dialog, which calls
                // pairDevice again with the entered code.
                pairDevice(null);
            }
        });


        if (selectedDevice != null) {
            localContent.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_name)).setText(selectedDevice.getName());
            ((TextView) findViewById(R.id.tv_desc)).setText(selectedDevice.getTypeName());

            DebugUtil2.logDebug("mtcle", "isConnect：" + connected);
            // When the base class already reports a connection, posting a result of 100 goes
            // straight into the success path, which starts the card read.
            if (connected) {
                EventBus.getDefault().post(new ResData(100, "已连接"));
            }

            localContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While connected, a tap repeats the success path instead of connecting again.
                    if (connected) {
                        EventBus.getDefault().post(new ResData(100, "已连接"));
                        return;
                    }

                    updateCustomProgressDialog("连接中...");
                    connectDevice(selectedDevice);
                }
            });

            scanButton.setText("重新扫描");
        } else {
            scanButton.setText("扫描");

            localContent.setVisibility(View.GONE);
            showSnackToast("请点击扫描，配对您的设备!");
        }
    }

    @Override
    protected void onDestroy() {

        selectedDevice = null;

        // Cancelling with interrupt means onPostExecute is not called, so a read that finishes
        // late cannot start the next activity from a destroyed page.
        if (cardReadTask != null && cardReadTask.getStatus() == AsyncTask.Status.RUNNING) {
            cardReadTask.cancel(true);
        }

        EventBus.getDefault().unregister(this);

        // Frees the GIF's native bitmap memory. Setting the field to null makes the later null
        // checks skip it.
        if (gifDrawable != null) gifDrawable.recycle();
        gifDrawable = null;
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so it may update the adapter and views. The updateListData and
     * noData events both mark the end of a scan and stop the GIF.
     */
    public void onEventMainThread(PairEvent event) {

        if (event == PairEvent.updateListData) {
            if (gifDrawable != null) gifDrawable.stop();
            isScanning = false;

            deviceAdapter.notifyDataSetChanged();
            showSnackToast("请选择需要配对的设备~");

            scanButton.setText("重新扫描");

        } else if (event == PairEvent.noData) {
            if (gifDrawable != null) gifDrawable.stop();
            isScanning = false;
            showSnackToast("未扫描到设备，请靠近手机重试！");
        } else if (event == PairEvent.updateMsg) {
            updateCustomProgressDialog("已连接设备，正在断开连接...");
            showSnackToast("已连接设备，正在断开连接！");
        }

    }


    /**
     * The dialog cannot be dismissed by the back key or an outside touch. It closes only through
     * the exit button or a successful submit.
     */
    private void showPasswordDialog() {

        pwdDialog = new Dialog(hostContext,
                R.style.fzinfo_ble_woqi_style_DialogTheme);
        pwdDialog.setCanceledOnTouchOutside(false);
        pwdDialog.setCancelable(false);

        final LinearLayout pwdRoot = (LinearLayout)
                getLayoutInflater().inflate(R.layout.dialog_ble_woqi_input, null);

        pwdDialog.setContentView(pwdRoot);
        pwdDialog.show();

        final EditText pwdInput = (EditText) pwdRoot.findViewById(R.id.etPwd);

        pwdRoot.findViewById(R.id.ibtnExit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwdDialog.dismiss();
                    }
                });


        pwdRoot.findViewById(R.id.btnSubmit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty code keeps the dialog open with a prompt. Otherwise the code is
                        // sent to pairDevice and the dialog closes.
                        if (StringUtil.isEmpty(pwdInput.getText().toString())) {
                            UiUtil.showToast(hostContext, "请输入验证码！");
                            return;
                        }

                        pairDevice(pwdInput.getText().toString());

                        pwdDialog.dismiss();
                    }
                });
    }

    private void startCardRead() {

        // Ignores a new request while a read is running, so repeated success events do not start a
        // second read.
        if (cardReadTask != null && cardReadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        cardReadTask = new CardReadTask();

        cardReadTask.execute();
    }

    private class CardReadTask extends AsyncTask<Void, Integer, UserCardInfoModel> {

        @Override
        protected UserCardInfoModel doInBackground(Void... params) {

            return loadCardInfo();
        }


        @Override
        protected void onPreExecute() {
            updateCustomProgressDialog("读卡中...");

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(UserCardInfoModel data) {

            onCardLoaded(data);
        }

        protected UserCardInfoModel loadCardInfo() {

            CardReader reader = new CardReader();

            return reader.readCard(bluetoothUtil);
        }

        protected void onCardLoaded(UserCardInfoModel cardInfo) {
            closeProgressDialog();

            // Three cases: a result that reports no data shows its own error message; a null
            // result shows a generic prompt to check whether a card was issued; anything else
            // moves on. The null check must come second here because the first test already guards
            // against null.
            if (cardInfo != null && !cardInfo.isHasData()) {
                showSnackToast(cardInfo.getErrorMsg());
                return;
            }
            if (cardInfo == null) {
                showSnackToast("未读取到信息，请检查手环是否发卡！");
                return;
            }
            DebugUtil2.logDebug("mtcle", "当前卡信息：" + cardInfo.toString());

            // Forwards the same extras this page received, plus the card info serialized under
            // USERCARDINFODATA.
            Intent intent = new Intent(PairActivity.this, FZinfoLKActivityBLE.class);
            intent.putExtra("KEY_PARAM_CUSTOMERCODE", customerCode);
            intent.putExtra("KEY_PARAM_UNITCODE", unitCode);
            intent.putExtra("KEY_PARAM_MOBILE", mobile);
            intent.putExtra("KEY_PARAM_USERID", userId);
            intent.putExtra("KEY_PARAM_SCHOOLNAME", schoolName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("USERCARDINFODATA", cardInfo);
            intent.putExtras(bundle);
            startActivity(intent);

            // The pair page leaves the back stack, so back from the next page does not return
            // here.
            finish();

            super.onPostExecute(cardInfo);
        }
    }


    private void readIntentParams() {

        Intent mIntent = getIntent();
        // Customer code and unit code are required. If either is missing, a toast shows the named
        // string resource when it exists, or else a literal fallback, and the page finishes.
        if (!mIntent.hasExtra("KEY_PARAM_CUSTOMERCODE")) {
            int errorContentRes = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nocustomercode");
            if (errorContentRes > 0) {
                showToast(errorContentRes);
            } else {
                showToast("未知组织机构信息！");
            }
            finish();
            return;
        }
        if (!mIntent.hasExtra("KEY_PARAM_UNITCODE")) {
            int unitcodeRes = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nounitcode");
            if (unitcodeRes > 0) {
                showToast(unitcodeRes);
            } else {
                showToast("未知系统编码！");
            }
            finish();
            return;
        }

        customerCode = mIntent.getStringExtra("KEY_PARAM_CUSTOMERCODE");
        unitCode = mIntent.getStringExtra("KEY_PARAM_UNITCODE");

        // Mobile, user id and school name are optional and stay null when absent. They are still
        // passed on to the next activity.
        if (mIntent.hasExtra("KEY_PARAM_MOBILE")) {
            mobile = mIntent.getStringExtra("KEY_PARAM_MOBILE");
        }

        if (mIntent.hasExtra("KEY_PARAM_USERID")) {
            userId = mIntent.getStringExtra("KEY_PARAM_USERID");

        }

        if (mIntent.hasExtra("KEY_PARAM_SCHOOLNAME")) {
            schoolName = mIntent.getStringExtra("KEY_PARAM_SCHOOLNAME");

        }

    }

    private void connectDevice(Sharkey device) {

        // A null device is ignored. The outcome of the connection is not handled in this method.
        if (device == null) return;

        final ISharkeyConnApi conn = sharkeyFunc.conn();

        conn.connect(device);

    }

    private void startScan() {

        // Clears the previous results so that each scan starts with an empty list.
        scannedDevices.clear();
        deviceAdapter.notifyDataSetChanged();

        final IScanListener scanListener = new IScanListener() {
            @Override
            public List<String> exceptMac() {
                List<String> macs = new ArrayList<>();
                if (selectedDevice != null && StringUtil.isNotEmpty(selectedDevice.getMac())) {
                    macs.add(selectedDevice.getMac());
                } else {
                    macs.clear();
                }
                return macs;
            }

            @Override
            public void onScan(Sharkey sharkey, int stat) {

                if (sharkey != null) {
                    Log.i("mtcle", "mac: " + sharkey.getMac());
                    Log.i("mtcle", "name: " + sharkey.getName());
                    Log.i("mtcle", "sn: " + sharkey.getSerNum());
                    Log.i("mtcle", "typeName: " + sharkey.getTypeName());
                    scannedDevices.add(sharkey);
                }

                // 1: 扫描中, 0: 扫描结束
                if (stat == 1) {
                    // 扫描中，继续等待
                } else if (stat == 0) {

                    closeProgressDialog();

                    DebugUtil2.logDebug("mtcle", "扫描完成：" + scannedDevices.size());

                    if (scannedDevices.size() > 0) {
                        EventBus.getDefault().post(PairEvent.updateListData);
                    } else {
                        EventBus.getDefault().post(PairEvent.noData);
                    }

                    Log.i("mtcle", "scan over");
                } else {
                    Log.e("mtcle", "error status!");
                    closeProgressDialog();
                }
            }
        };
        sharkeyFunc.scan().scan(scanListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A result of 100 is only logged here. Every other result is posted so that
     * onEventMainThread(ResData) can show the matching message or the code dialog. Progress text
     * goes straight to the progress dialog.
     */
    private void pairDevice(String pwd) {
        ISharkeyConnApi conn = sharkeyFunc.conn();

        new PairingController().startPairing(selectedDevice, conn, pwd, new PairingController.PairingCallback() {
            @Override
            public void onPairResult(ResData resData) {

                if (resData.getRESULT() != 100) {
                    EventBus.getDefault().post(resData);
                } else {
                    DebugUtil2.logDebug("mtcle", "配对成功的回调！");
                }
            }

            @Override
            public void onPairProgress(String msg) {
                updateCustomProgressDialog(msg, true);
            }
        });

    }

    /**
     * Result 100 means connected. It saves selectedDevice as JSON under the same key that initView
     * reads, updates the title and the saved-device labels, and drops the device from the scan
     * list. It then starts the card read, with closing the progress dialog set to cancel that
     * read. selectedDevice must be non-null when 100 arrives.
     */
    public void onEventMainThread(ResData resData) {

        closeProgressDialog();

        if (resData.getRESULT() == 100) {

            prefs.putString("Current_sharkey", JSON.toJSONString(selectedDevice));

            titleView.setText("已连接");
            showSnackToast("连接成功！");

            ((TextView) findViewById(R.id.tv_name)).setText(selectedDevice.getName());
            ((TextView) findViewById(R.id.tv_desc)).setText(selectedDevice.getTypeName());

            scannedDevices.remove(selectedDevice);
            deviceAdapter.notifyDataSetChanged();

            setOnDialogCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardReadTask != null && cardReadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        cardReadTask.cancel(true);
                    }
                }
            });

            startCardRead();

        } else {
            // -3 shows a network hint with the message appended, -5 asks for the pairing code, and
            // any other code shows its message as is.
            if (resData.getRESULT() == -3) {
                showSnackToast("请检查网络连接后重试[" + resData.getMSG() + "]");
            } else if (resData.getRESULT() == -5) {
                showPasswordDialog();
            } else {
                showSnackToast(resData.getMSG());
            }
        }
    }
}
