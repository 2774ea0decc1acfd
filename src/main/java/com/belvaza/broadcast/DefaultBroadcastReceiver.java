/*
 * Registers itself with the given Context for a set of actions and forwards each received Intent
 * to a single callback. setListener may run before or after register, because onReceive reads the
 * listener at delivery time.
 */
package com.belvaza.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DefaultBroadcastReceiver extends BroadcastReceiver implements ReceiverController {

    private Context context;
    private BroadcastReceiverCallback listener;
    
    public DefaultBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(BroadcastReceiverCallback listener) {
        this.listener = listener;
    }

    @Override
    public void register(String... actions) {
        IntentFilter filter = new IntentFilter();
        // Null or empty actions leave the filter without any actions, so the receiver matches no
        // broadcast.
        if (actions != null && actions.length > 0) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        context.registerReceiver(this, filter);
    }

    @Override
    public void unregister() {
        // Android throws IllegalArgumentException when the receiver is not currently registered,
        // so each call must follow a register.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped.
        if (this.listener != null) {
            this.listener.onReceive(context, intent);
        }
    }
}
