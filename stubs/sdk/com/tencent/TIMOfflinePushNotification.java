package com.tencent;

import android.content.Context;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The stand-in never delivers offline pushes.
 */
public class TIMOfflinePushNotification {

	public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
		return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
	}

	public void doNotify(Context context, int iconId) {
	}
}
