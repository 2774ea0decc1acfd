/*
 * Base for screens that talk to the watch over Bluetooth. onCreate first checks that the
 * application registered an ApplicationProvider. It then listens for adapter on/off broadcasts and
 * asks the user to turn Bluetooth on if it is off. Next it initialises the sharkey SDK with the
 * provider's Application and finally calls initView. The SDK connection callback keeps the
 * connected flag current and posts ResData events on the default EventBus, while the broadcast
 * receiver keeps bluetoothEnabled and the progress dialog in step with the adapter. A card id and
 * an APDU error text are stored for subclasses.
 */
package com.drarara.mobile.ncp.ble.watchdata.base;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.DebugUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;
import com.garbebex.sharkey.sdk.ISharkeyFunc;
import com.garbebex.sharkey.sdk.SdkConf;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyPairListener;

import de.greenrobot.event.EventBus;

public abstract class FZBaseBLEActivity extends FZBaseActivity
  implements View.OnClickListener
{
  /**
   * Set from the SDK's status during init and afterwards by its connection listener.
   */
  protected boolean connected;
  /**
   * Sampled in onCreate, then changed by the receiver and by the re-enable prompt.
   */
  protected boolean bluetoothEnabled;
  protected ISharkeyFunc sharkeyFunc;
  /**
   * Static and shared by every instance. It must be set through setApplicationListener before the
   * first such activity is created.
   */
  private static ApplicationProvider applicationProvider;
  protected BluetoothUtil bluetoothUtil;
  private String cardId;
  private String apduError;
  /**
   * onDestroy unregisters this, so it relies on registerBluetoothReceiver having run in onCreate.
   */
  private MyReceiver stateReceiver;

  private void initSharkeySdk()
  {
    SdkConf.enableTestMode(false);
    DebugUtil2.logDebug("mtcle", "运行模式：" + SdkConf.getExeMode() + "（1：测试模式，2：正式模式）");

    SharkeyFuncImpl.init(applicationProvider.getApplication());

    // The SDK is used through the instance getIns returns after init, and bluetoothUtil wraps that
    // same instance.
    this.sharkeyFunc = SharkeyFuncImpl.getIns();

    DebugUtil2.logDebug("mtcle", "当前连接状态（0断开连接，1已连接，2连接中）：" + this.sharkeyFunc.conn().getConnStatus());

    // Only status 1 counts as connected. Any other value leaves connected false.
    if (this.sharkeyFunc.conn().getConnStatus() == 1) {
      DebugUtil2.logDebug("mtcle", "当前连接状态：已连接");
      this.connected = true;
    } else {
      DebugUtil2.logDebug("mtcle", "当前连接状态：断开");
      this.connected = false;
    }

    this.bluetoothUtil = new BluetoothUtil(this.sharkeyFunc);

    this.sharkeyFunc.conn().setSharkeyPairListener(new ISharkeyPairListener() {
      public void onPairRes(int status) {
        DebugUtil2.logDebug("FZBaseBLEActivity", "配对onPairRes状态：" + status);
      }

      public void onPairStatus(int status)
      {
        DebugUtil2.logDebug("FZBaseBLEActivity", "配对onPairStatus状态：" + status);
      }
    });
    this.sharkeyFunc.conn().setConnStatusListener(new ISharkeyConnListener()
    {
      // Status 1 posts ResData with code 100 and status 0 posts code -1, so subscribers tell
      // connect from disconnect by the code. Other values are only logged.
      public void connStatus(int status) {
        Log.d("TAG", "connStatus:" + status);
        if (status == 1) {
          FZBaseBLEActivity.this.connected = true;
          DebugUtil2.logDebug("mtcle", "连接成功的回调！");
          EventBus.getDefault().post(new ResData(100, "直接连接"));
        }
        else if (status == 0) {
          FZBaseBLEActivity.this.connected = false;
          DebugUtil2.logError("FZBaseBLEActivity", "断开连接！");
          EventBus.getDefault().post(new ResData(-1, "连接断开！"));
        }
        else {
          DebugUtil2.logDebug("FZBaseBLEActivity", "连接中...");
        }
      }
    });
  }

  private void registerBluetoothReceiver() {
    IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

    this.stateReceiver = new MyReceiver();
    registerReceiver(this.stateReceiver, intentFilter);
  }

  public static void setApplicationListener(ApplicationProvider provider) {
    applicationProvider = provider;
  }

  public String getCardId() {
    return this.cardId;
  }

  /**
   * Returns the stored text. A text that StringUtil.isEmpty treats as empty is first replaced by a
   * fixed default, which is then kept.
   */
  public String getErrorApduException() {
    if (StringUtil.isEmpty(this.apduError)) {
      this.apduError = "未读取到信息，请检查手环是否发卡！";
    }
    return this.apduError;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Checked before any Bluetooth work, so a missing provider fails here with a clear
    // RuntimeException rather than a NullPointerException in initSharkeySdk.
    if (applicationProvider == null) {
      throw new RuntimeException("未在application中实现接口【setApplicationListener】");
    }

    // Registered before the prompt below, so an adapter turned on from that prompt arrives as
    // STATE_ON, which closes the progress dialog the prompt opened.
    registerBluetoothReceiver();

    // If Bluetooth is off, confirming asks the system to enable it and shows a progress dialog,
    // and cancelling finishes the activity. The setup below still runs while the prompt is open.
    if (!BluetoothUtil.CheckBlueTooth(this.hostContext)) {
      DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which) {
          BluetoothUtil.openBlueTooth(FZBaseBLEActivity.this.hostContext);
          FZBaseBLEActivity.this.updateCustomProgressDialog("正在启动蓝牙中...");
        }
      };
      DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          FZBaseBLEActivity.this.finish();
        }
      };
      UiUtil.showConfirmDialog(this.hostContext, confirmClick, cancelClick, new String[] { "请先打开蓝牙开关！" });
    }

    this.bluetoothEnabled = BluetoothUtil.isBlueToothEnable(this.hostContext);
    initSharkeySdk();
    // initView runs last, so subclass views can already use sharkeyFunc, bluetoothUtil and
    // connected.
    initView();
  }

  protected void onDestroy() {
    // Unregisters before super.onDestroy, pairing with the registration in onCreate.
    unregisterReceiver(this.stateReceiver);
    super.onDestroy();
  }

  public void setCardId(String cardId)
  {
    this.cardId = cardId;
  }

  public void setErrorApduException(String exception) {
    this.apduError = exception;
  }

  /**
   * Supplies the Application that the SDK is initialised with.
   */
  public static abstract interface ApplicationProvider
  {
    public abstract Application getApplication();
  }

  /**
   * A non-static inner class, so it can reach the activity's flags, dialogs and hostContext.
   */
  public class MyReceiver extends BroadcastReceiver
  {
    public MyReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
        switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR)) {
        case BluetoothAdapter.STATE_TURNING_OFF:
          Log.i("FZBaseBLEActivity", "[onReceive] current state = TURNING_OFF");
          break;
        case BluetoothAdapter.STATE_OFF:
          Log.i("FZBaseBLEActivity", "[onReceive] current state = OFF");

          // When Bluetooth goes off while the screen is open, the same enable-or-finish prompt
          // appears. bluetoothEnabled is cleared only when the user confirms.
          DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which) {
              FZBaseBLEActivity.this.bluetoothEnabled = false;
              BluetoothUtil.openBlueTooth(FZBaseBLEActivity.this.hostContext);
              FZBaseBLEActivity.this.updateCustomProgressDialog("正在启动蓝牙中...");
            }
          };
          DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              FZBaseBLEActivity.this.finish();
            }
          };
          UiUtil.showConfirmDialog(FZBaseBLEActivity.this.hostContext, confirmClick, cancelClick, new String[] { "蓝牙被其他程序关闭，请先打开蓝牙开关！" });

          // Any progress dialog still showing is closed once the prompt is up.
          FZBaseBLEActivity.this.closeProgressDialog();
          break;
        case BluetoothAdapter.STATE_TURNING_ON:
          Log.i("FZBaseBLEActivity", "[onReceive] current state = TURNING_ON");
          break;
        case BluetoothAdapter.STATE_ON:
          Log.i("FZBaseBLEActivity", "[onReceive] current state = ON");

          // Turning on closes the "starting" progress dialog shown by either confirm handler.
          FZBaseBLEActivity.this.bluetoothEnabled = true;
          FZBaseBLEActivity.this.closeProgressDialog(); break;
        }
      else
        Log.e("FZBaseBLEActivity", "another action: " + action);
    }
  }
}
