/*
 * Watches connectivity with a receiver registered in onCreate and unregistered in onDestroy. When
 * no usable network is reported, it sets the disconnected flag in SystemApplication, shows a toast
 * and stops the chat service. When a network becomes available after such a loss, it shows a toast
 * and schedules a single check 5000 ms later, which logs in again through ChangeKeyAndLoginUtil if
 * the flag is still set. This class only ever sets the flag to true, so clearing it is left to
 * other callers of SystemApplication.
 */
package com.belvaza.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.beldatix.remote.ChangeKeyAndLoginUtil;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @网络监听对象  用于监听当前网络状态     网络恢复后 执行登录动作
 */

public class NetworkService extends Service {
    private ConnectivityManager connectivityManager;
    private NetworkInfo activeNetwork;
    /**
     * Static and replaced on each recovery, so it always points at the most recently scheduled
     * check.
     */
    private static Timer reconnectTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also gets the current state
        // right after registering.
        registerReceiver(networkReceiver, intentFilter);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                TraceLog.debug("ConnectivityManager_networkChanged");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetwork = connectivityManager.getActiveNetworkInfo();
                // A network counts as up only if there is an active one and it reports itself
                // available; a null result takes the disconnect branch.
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    activeNetwork.getTypeName();
                    TraceLog.error("---------->network-available");
                    // Acts only after a recorded disconnect, so an available-network broadcast
                    // with no prior loss changes nothing.
                    if(SystemApplication.isNetworkDisconnected()){
                        CustomToast.showText(getApplicationContext(),"网络连接已恢复");
                        scheduleReconnectCheck();
                    }
                } else {
                    SystemApplication.setNetworkDisconnected(true);
                    CustomToast.showText(getApplicationContext(),"网络连接已断开");
                    TraceLog.error("---------->network-error");
                    SystemApplication.stopChatService(getApplicationContext());
                }
            }

        }
    };

    private void scheduleReconnectCheck(){
        reconnectTimer=new Timer();
        // The one-argument delay form runs the task once, 5000 ms from now, with no repeat.
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(SystemApplication.isNetworkDisconnected()){
                    // In this branch the flag is true, so changeKeyAndLogin always receives true
                    // here.
                    ChangeKeyAndLoginUtil.changeKeyAndLogin(SystemApplication.isNetworkDisconnected());
                }else {
                    reconnectTimer.cancel();
                }
            }
        },5000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
