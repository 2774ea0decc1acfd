package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush callback receiver (cn.jpush.android.service.JPushMessageReceiver). The
 * SDK's broadcast (JPushInterface.deliver, handed a message by a test) reaches onReceive, which
 * calls the callback for the message.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

	/**
	 * Only custom messages and notification arrival or opening reach a callback here; unlike the
	 * JPush receiver, registration, connection, tag and alias results and dismissals never arrive.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Object message = intent.getSerializableExtra("message");
		if (message instanceof CustomMessage) {
			onMessage(context, (CustomMessage) message);
		} else if (message instanceof NotificationMessage && intent.getBooleanExtra("opened", false)) {
			onNotifyMessageOpened(context, (NotificationMessage) message);
		} else if (message instanceof NotificationMessage) {
			onNotifyMessageArrived(context, (NotificationMessage) message);
		}
	}

	public void onMessage(Context context, CustomMessage message) {
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onAliasOperatorResult(Context context, JPushMessage message) {
	}

	public void onCommandResult(Context context, CmdMessage message) {
	}

	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
	}

	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
	}

	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
	}

	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
	}

	public void onConnected(Context context, boolean connected) {
	}

	public void onRegister(Context context, String registrationId) {
	}

	public void onMultiActionClicked(Context context, Intent intent) {
	}
}
