/*
 * Callback contract that receives the context and intent of each delivered broadcast.
 */
package com.belvaza.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 接收到广播时的回调
 */
public interface BroadcastReceiverCallback {

	void onReceive(Context context, Intent intent);
}
