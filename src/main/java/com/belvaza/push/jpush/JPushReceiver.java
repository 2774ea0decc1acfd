/*
 * Broadcast receiver for JPush intent actions. It logs every action but acts on only two. When a
 * notification arrives, it reads the extra JSON and starts a friend-sync task on the thread pool
 * for type "0" or "1". When a notification is opened, it logs the fields and reports the message
 * id. It then brings the app forward if the extra is empty or "{}", or otherwise hands title,
 * alert and extra to the push instance's dispatchMessage.
 */
package com.belvaza.push.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvaza.push.PushUtils;
import com.belvaza.service.ClickLogReporter;
import com.belvaza.ui.activity.SplashNewActivity;

import app.chat.task.SyncFriendsTask;

import java.util.List;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	private void startApp(Context context) throws ClassNotFoundException {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks is deprecated, hence the suppression. On newer systems it returns only
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> runList = am.getRunningTasks(20);
		String classname = null;
		for (int i = 0; i < runList.size(); i++) {

			if (context.getPackageName().equals(runList.get(i).topActivity.getPackageName())) {
				System.out.println("后台  " + runList.get(i).topActivity.getClassName());
				classname = runList.get(i).topActivity.getClassName();
				break;
			}
		}
		if (classname != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Class.forName throws if the recorded class name cannot be loaded, and the exception
			// propagates to the caller's catch.
			ComponentName cn = new ComponentName(context, Class.forName(classname));
			intent.setComponent(cn);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, SplashNewActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * A missing "type" leaves the empty string, which matches neither code, so nothing runs. Text
	 * that is not JSON makes the constructor throw.
	 */
	private void handleExtra(String extra) throws Exception {
		JSONObject jsonObject = new JSONObject(extra);
		String type = "";
		if (jsonObject.has("type")) {
			type = jsonObject.getString("type");
		}
		if (PushUtils.TYPE_0.equals(type) || PushUtils.TYPE_1.equals(type)) {
			new SyncFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("JPushReceiver", "[MyReceiver] onReceive - " + intent.getAction());

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			// receive registration id
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			// process receive message

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			try {
				// notification
				String customtitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
				String customContent = bundle.getString("cn.jpush.android.ALERT");
				// extra
				String extra = bundle.getString("cn.jpush.android.EXTRA");
				// Parse failures are printed and swallowed so the broadcast still completes
				// normally.
				this.handleExtra(extra);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			String customContent = bundle.getString("cn.jpush.android.ALERT");
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			String messageId = bundle.getString("cn.jpush.android.MSG_ID");

			Log.v(PushUtils.LOG_TAG, "title-------" + title);
			Log.v(PushUtils.LOG_TAG, "message-------" + customContent);
			Log.v(PushUtils.LOG_TAG, "extra------" + extra);
			Log.v(PushUtils.LOG_TAG, "messageId------" + messageId);

			// The click is reported before branching, so opens that only launch the app are
			// counted too.
			new ClickLogReporter().logChargeBannerClickValue(messageId);
			// 没有额外消息体，直接打开app
			if (TextUtils.isEmpty(extra) || "{}".equals(extra)) {
                try {
                    // Exceptions from startApp, such as an unloadable class name, are printed
                    // only.
                    this.startApp(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // dispatchMessage catches its own exceptions and returns false, and that result is
                // ignored here.
                PushUtils.getPushInstance().dispatchMessage(title, customContent, extra);
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			// rich push json

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// connected or disconnected

		}
	}
}
