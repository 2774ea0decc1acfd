/*
 * Routes broadcasts through the support library's LocalBroadcastManager. Intents and receivers
 * therefore stay inside this app's process and never reach other apps.
 */
package com.beldatix.mobile.core.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.beldatix.mobile.core.ReceiverManagerable;

/**
 * 
 * <b>内部广播处理</b>
 * <br/>
 * <br/>可避免广播泄露，向外发广播.
 * <br/>
 * <br/><b>功能：internel broadcast management </b>
 *
 */
public class SimpleReceiverManager implements ReceiverManagerable {
    private LocalBroadcastManager broadcastManager;
    
    public SimpleReceiverManager(Context context) {
        // getInstance returns one shared manager per application, so every SimpleReceiverManager
        // talks to the same receiver registry.
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Returns true when at least one registered receiver matched the intent; delivery happens
        // asynchronously on the main thread.
        return broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Each receiver passed to registerReceiver needs a matching call here, or the manager
        // keeps a reference to it.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastManager.registerReceiver(receiver, filter);
    }

}
