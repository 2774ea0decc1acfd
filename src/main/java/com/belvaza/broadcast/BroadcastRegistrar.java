/*
 * Pairs a ReceiverController with a fixed list of actions. A caller sets a listener, calls
 * register to start receiving and calls unregister to stop. The Context constructor supplies a
 * DefaultBroadcastReceiver.
 */
package com.belvaza.broadcast;

import android.content.Context;

public class BroadcastRegistrar {

    private ReceiverController receiver;
    private String[] actions;
    
    public BroadcastRegistrar(Context context, String... actions) {
        this(new DefaultBroadcastReceiver(context), actions);
    }

    public BroadcastRegistrar(ReceiverController receiver, String... actions) {
        super();
        this.receiver = receiver;
        // The array is kept as passed and handed to the controller on every register call.
        this.actions = actions;
    }

    public void setListener(BroadcastReceiverCallback listener) {
        this.receiver.setListener(listener);
    }

    public void register() {
        receiver.register(actions);
    }

    public void unregister() {
        receiver.unregister();
    }

    
}
