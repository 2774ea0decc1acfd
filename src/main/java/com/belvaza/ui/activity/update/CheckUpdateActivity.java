/*
 * Runs an app self-update check and the download that follows it. doCheckUpdateVersion sends the
 * subclass's request data. On success it either passes control back through handleUpdateOption or
 * marks the update red dots and shows an install, optional-update or forced-update dialog.
 * Confirming an update requests storage permissions and then starts a download whose callback
 * reports through notifications and, for forced updates, through a cancellable progress dialog.
 * Check and permission failures are posted as MSG_CHECK_FAILED to UpdateHandler, which shows a
 * toast and continues with GOTO_NEXT_PAGE. The downloading, dialog and progressBar fields are
 * shared between tryStartDownload, showDownloadDialog2 and the download callback, and downloadDir
 * must be set in onCreate before any APK path is built.
 */
package com.belvaza.ui.activity.update;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.request.RequestDownload;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.download.DownloadTaskCallback;
import com.beldatix.remote.support.AbstractTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.update.UpdateRedDot;
import com.belvaza.rest.entities.update.UpdaterReqData;
import com.belvaza.rest.entities.update.UpdaterResponseData;
import com.belvaza.rest.entities.update.UpdaterResult;
import com.belvaza.ui.common.AppBaseWithNoFitSystem;
import com.belvaza.ui.widget.ConfirmDialog;
import com.belvaza.utils.TraceLog;
import app.ecard.FolderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Subclasses supply the request data, the toast policy, the progress views and what each
 * UpdateOption does next.
 */
public abstract class CheckUpdateActivity extends AppBaseWithNoFitSystem {

	/**
	 * Reset to false at the start of each check and set to true only by tryStartDownload. When
	 * true, download failures raise a notification and success skips the base DownloadTaskCallback
	 * handling.
	 */
	private boolean downloading = false;

	/**
	 * Assigned in onCreate. Until then it is null, and new File(null, name) resolves the name on
	 * its own, relative to the working directory.
	 */
	private String downloadDir = null;
	/**
	 * Holds the most recent download started by startDownload, so both cancel paths of the
	 * progress dialog can stop it. It is null before any download.
	 */
	private RemoteAsyncTask<ResultDownload> downloadTask;
	/**
	 * Holds the progress dialog from showDownloadDialog2 and is handed to the download callback.
	 * tryStartDownload sets it to null so a background download shows no dialog. Local
	 * ConfirmDialog variables named dialog in other methods hide this field without changing it.
	 */
	private Dialog dialog;
	private ProgressBar progressBar;
	/**
	 * Message code for a failed check; msg.obj carries the text shown as a toast.
	 */
	private static final int MSG_CHECK_FAILED = 500;
	/**
	 * Callbacks post failures here instead of acting directly; the Handler is bound to the looper
	 * of the thread that creates the activity.
	 */
	private Handler handler = new UpdateHandler(this);

	/**
	 * 有新版本时标记各处的更新红点
	 */
	private void markUpdateDot(String appVersion) {
	    // Called with the version code from doCheckUpdateVersion. If it equals the stored
	    // version_name, ignoring case, the method returns early and leaves the stored flags
	    // untouched; a new version turns on all four dots.
	    UpdateRedDot dot = getApplicationPreference().getUpdateRedDot();
		if (dot.version_name.equalsIgnoreCase(appVersion)) {
			return;
		}
		dot.my_dot = true;
		dot.setting_dot = true;
		dot.about_dot = true;
		dot.update_dot = true;
		dot.version_name = appVersion;
		this.getApplicationPreference().setUpdateRedDot(dot);
	}

	/**
	 * 获取本地保存的版本号
	 */
	private String getSavedVersion() {
		// Reads the key written by saveVersion and returns an empty string when nothing has been
		// saved yet.
		return this.getCoreVariable().getString("local.saved.version", "");
	}

	/**
	 * 安装apk文件
	 */
	private void installApk(Context context, File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(context, "com.belvaza.db.provider.MyFileProvider", file);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			Uri uri = Uri.fromFile(file);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	private void saveVersion(String version) {
		this.getCoreVariable().putString("local.saved.version", version);
	}

	/**
	 * 显示下载进度对话框，取消时强制升级则退出，否则进入下一页
	 */
	private void showDownloadDialog2(final UpdaterResult result) {
		// createProgressBarView and getProgressBar come from the subclass. progressBar is stored
		// so that a startDownload call made after this one passes the same bar to the callback.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在下载，请稍候...");
		View view = createProgressBarView();
		progressBar = getProgressBar();
		builder.setView(view);
		builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 删除之前已经下载的文件
				File file = new File(downloadDir, result.getFileName());
				// deleteOnExit only schedules the file for removal when the VM exits; the file
				// stays in place for now.
				file.deleteOnExit();
				if (downloadTask != null) {
					downloadTask.cancel(true);
				}
				// For a forced update, cancelling the download closes this screen; otherwise the
				// flow moves on to the next page.
				if (result.getMustUpdate().equals("true")) {
					finish();
				} else {
					handleUpdateOption(UpdateOption.GOTO_NEXT_PAGE);
				}
			}
		});
		// A back press cancels the dialog and runs this listener, which repeats the button's logic
		// except for the file deletion.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if (downloadTask != null) {
					downloadTask.cancel(true);
				}
				if (result.getMustUpdate().equals("true")) {
					finish();
				} else {
					handleUpdateOption(UpdateOption.GOTO_NEXT_PAGE);
				}
			}
		});
		dialog = builder.create();
		// Touching outside the dialog does not cancel it, but back still does, because
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 普通升级提示，可以选择下次再说
	 */
	private void showUpdateDialog(final UpdaterResult result) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleText("升级到" + result.getAppVersionName() + "版本");
		if(TextUtils.isEmpty(result.getUpdateDesc())){
			dialog.setContentText("有新版本，请下载最新版。");
		}else{
			dialog.setContentText(result.getUpdateDesc());
		}
		dialog.setConfirmButton("现在更新", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// which 0 starts the download in the background, without a progress dialog.
				requestPermissionAndUpdate(result, 0);
			}
		});
		dialog.setCancelButton("下次再说", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handleUpdateOption(UpdateOption.NEXT_UPDATE);
			}
		});
		// The dialog cannot be dismissed by back or an outside touch, so the user must pick one of
		// the two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 强制升级提示，不升级则退出程序
	 */
	private void showForceUpdateDialog(final UpdaterResult result){
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleText("升级到" + result.getAppVersionName() + "版本");
		if(TextUtils.isEmpty(result.getUpdateDesc())){
			dialog.setContentText("版本已过期，请下载最新版");
		}else{
			dialog.setContentText(result.getUpdateDesc());
		}
		dialog.setConfirmButton("现在更新", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Any other value of which, here 1, shows the progress dialog before the download
				// starts.
				requestPermissionAndUpdate(result, 1);
			}
		});
		dialog.setCancelButton("退出", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LogUtils.logDebug("+++++++++++ 关闭警告窗口");
				// Declining a forced update calls clearActivitiesFromStack and then finishes this
				// screen.
				AbstractActivity.clearActivitiesFromStack();
				LogUtils.logDebug("+++++++++++ 清空栈");
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 检测本地是否已经下载好apk文件
	 * 本地已下载完，询问是否安装
	 * @return 是否已显示安装提示
	 */
	protected boolean tryInstallLocalApk(final UpdaterResult result) {
		// Must use the same formula as startDownload, or an earlier download is never found. For
		// example, version name 3.2.0 gives wanmeiqiye-3.2.0.apk in downloadDir.
		final String fileName = "wanmeiqiye" + "-" + result.getAppVersionName() + ".apk";

        final File apkFile = new File(downloadDir, fileName);
        if (apkFile.exists()) {
            long localFileSize;
            long webFileSize;
            try {
                // available() on a freshly opened stream gives the remaining byte count, used here
                // as the file length. Any exception returns false, so the caller falls back to the
                // update dialogs.
                localFileSize = new FileInputStream(apkFile).available();
                webFileSize = result.getFileSize();
            } catch (Exception e) {
                return false;
            }
            // A size differing from the server's fileSize means the download is partial or stale,
            // so no install prompt is shown. The update dialog then leads to a fresh download.
            if (localFileSize != webFileSize) {
				return false;
			}
            final ConfirmDialog dialog = new ConfirmDialog(this);
    		dialog.setTitleText("升级到" + result.getAppVersionName() + "版本");
    		dialog.setContentText(result.getUpdateDesc());
    		dialog.setConfirmButton("现在安装", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					installApk(CheckUpdateActivity.this, apkFile);
			        finish();
				}
			});
    		// This null-safe comparison offers only exit for a forced update.
    		if("true".equals(result.getMustUpdate())){
    			dialog.setCancelButton("退出", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
    		}else{
    			dialog.setCancelButton("下次再说", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Declining an already downloaded APK reports NEVER_UPDATE, whereas
					// showUpdateDialog reports NEXT_UPDATE.
					handleUpdateOption(UpdateOption.NEVER_UPDATE);
				}
			});
    		}
    		dialog.setCancelable(false);
    		dialog.setCanceledOnTouchOutside(false);
			dialog.show();
            // true tells the caller that a dialog is already shown and it must not open another.
            return true;
        }
        return false;
	}

	/**
	 * 取消通知
	 */
	protected void cancelNotification() {
		NotificationManager notMgn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the id showNotification always posts with, so this removes whichever update
		// notification is current.
		notMgn.cancel(1);
	}

	/**
	 * WiFi环境下直接在后台下载最新apk文件
	 * @return 是否已开始下载
	 */
	protected boolean tryStartDownload(final UpdaterResult result) {
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = false;
		NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
		// Wi-Fi counts only when some active network is available and the Wi-Fi network is
		// CONNECTED or CONNECTING. On a mobile network with Wi-Fi still connecting, the method
		// still returns true.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State state = wifiInfo.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				wifi = true;
			}
		}
		if (wifi) {
			// With dialog and progressBar null the callback gets no UI, and downloading=true
			// routes failures to a notification. NEXT_UPDATE is reported at once while the
			// download keeps running.
			dialog = null;
			progressBar = null;
			downloading = true;
			startDownload(result);
			handleUpdateOption(UpdateOption.NEXT_UPDATE);
			return true;
		}
		return false;
	}

	/**
	 * 开始下载并根据当前Activity发送结果通知
	 */
	protected void startDownload(final UpdaterResult result) {
		String accessAddress = getApplicationPreference().getServerUrl();
		String downUrl = result.getDownUrl();
		// Removes one leading slash before the path is appended to the server URL. For example,
		// base/ plus /files/a.apk becomes base/files/a.apk; replaceFirst is a regex call, but "/"
		// has no special meaning in a regex.
		if (downUrl.startsWith("/")) {
			downUrl = downUrl.replaceFirst("/", "");
		}
		accessAddress += downUrl;
		RequestDownload requestDownload = new RequestDownload(null,
				accessAddress);
		DownloadTaskCallback callback = new DownloadTaskCallback() {

			@Override
			protected void failed(String message) {
				// Dialog-driven downloads produce no failure notification here.
				if (downloading) {
					showNotification("下载失败：" + message);
				}
			}

			@Override
			protected void success(ResultDownload result) {
				// Every success clears notification 1, including the download-in-progress one
				// posted by requestPermissionAndUpdate.
				cancelNotification();
				if (!downloading) {
					super.success(result);
				}
			}

		};
		callback.setContext(this);
		// The callback captures the current dialog and progressBar, so the order of calls decides
		// whether progress UI is shown.
		callback.setProgressDialog(dialog);
		callback.setProgressBar(progressBar);
		String fileName = "wanmeiqiye" + "-"
				+ result.getAppVersionName() + ".apk";
		downloadTask = requestRemoteDownload(requestDownload, result.getFileSize(), fileName, this, callback);
	}

	/**
	 * 发送提示
	 */
	protected void showToast(String text) {
		showToastMessage(text);
	}
	
	/**
	 * 发送通知
	 */
	protected void showNotification(String text) {

		NotificationManager notMgn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notify = null;
		// From API 26 a notification needs a channel. Creating the same channel id again does not
		// make a duplicate, and the {0} vibration pattern with a null sound keeps it quiet.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "wanmeiqiye");
			NotificationChannel channel = new NotificationChannel("wanmeiqiye", "系统更新",
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setVibrationPattern(new long[] { 0 });
			channel.setSound(null, null);
			notMgn.createNotificationChannel(channel);
			builder.setContentTitle(getString(cmbapi.R.string.app_name))
					.setSmallIcon(R.drawable.notif_icon)
					.setContentText(text)
			;
			notify = builder.build();
		} else {

			// Below API 26 the channel id is ignored; auto-cancel and the timestamp are set only
			// in this branch.
			NotificationCompat.Builder notBuild = new NotificationCompat.Builder(this);
			notBuild.setSmallIcon(R.drawable.notif_icon).setContentTitle(getString(cmbapi.R.string.app_name))
					.setContentText(text);
			notBuild.setChannelId("wanmeiqiye");
			notBuild.setAutoCancel(true);
			notBuild.setWhen(System.currentTimeMillis());
			notify = notBuild.build();
		}
		// The fixed id 1 makes each call replace the previous update notification.
		notMgn.notify(1, notify);

	}

	/**
	 * 是否显示检查更新过程中的提示
	 */
	protected abstract boolean shouldShowCheckToast();

	/**
	 * 根据检查更新的结果进行后续处理
	 */
	protected abstract void handleUpdateOption(UpdateOption which);

	/**
	 * 提供在线检查更新的请求数据
	 */
	protected abstract UpdaterReqData buildRequestData();

	@Override
	protected abstract View createProgressBarView();

	@Override
	protected abstract ProgressBar getProgressBar();

	/**
	 * Requests both storage permissions and routes a denial through the handler as a failed check,
	 * which then continues to the next page.
	 */
	public void requestPermissionAndUpdate(final UpdaterResult result, final int which) {
		PermissionsUtil.requestPermissions(this, com.belvaza.common.lib.R.string.permission_save_file_tip, PermissionDialog.TYPE_STORAGE, new PermissionResultListener() {
			@Override
			public void permissionDenied(@NonNull String[] permission) {
				Message msg = new Message();
				msg.obj = "检查版本失败：无权限" + permission;
				msg.what = MSG_CHECK_FAILED;
				handler.sendMessage(msg);
			}

			@Override
			public void permissionGranted(@NonNull String[] permission) {
				// The toast and the notification are posted before the download starts in both
				// branches.
				showToastMessage("已进入后台下载中...");
				showNotification("正在下载更新包...");
				if (which == 0) {
					startDownload(result);
				} else {
					// The dialog must come first so that startDownload hands the new dialog and
					// progress bar to the callback.
					showDownloadDialog2(result);
					startDownload(result);
				}
			}
		}, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
	}

	@Override
	protected void doCheckUpdateVersion() {
		LogUtils.logInfo("开始检查APP新版本");
		// Clears any background mode left from an earlier tryStartDownload.
		downloading = false;
		UpdaterReqData data = buildRequestData();

		// Null request data stops the check with an exception before any request is sent.
		if (data == null) {
			throw new IllegalArgumentException("请先实现getRequestUpdater()方法");
		}

		LogUtils.logDebug("........当前APP版本：" + data.getAppVersionCode());
		if (shouldShowCheckToast()) {
			showToastMessage("正在检查更新...");
		}
		// Used only to log how long the check took.
		final long startTime = Calendar.getInstance().getTimeInMillis();

		requestRemoteText(data, this, new TextTaskCallback<UpdaterResult>() {

			@Override
			public void error(RemoteAccessorException exception) {
				LogUtils.logError(AbstractTaskCallback.TAG, "检查版本自动升级，连接服务端异常", exception);
				Message msg = new Message();
				msg.obj = "检查版本失败：" + exception.getMessage();
				msg.what = MSG_CHECK_FAILED;
				handler.sendMessage(msg);
			}

			@Override
			protected void failed(String message) {
				Message msg = new Message();
				msg.obj = ("检查版本失败：" + message);
				msg.what = MSG_CHECK_FAILED;
				handler.sendMessage(msg);
			}

			@Override
			protected ResponseData<UpdaterResult> createResponseData(String json) {
				// Tells the text callback which response type to parse the JSON into.
				return new UpdaterResponseData();
			}

			@Override
			protected void success(final UpdaterResult result) {
				final long end = Calendar.getInstance().getTimeInMillis() - startTime;
				TraceLog.verbose("startApp----call 检查更新 time : " + end);
				// Only the string "false" means no update; any other value is treated as an update
				// being available.
				if (result.getUpdate().equals("false")) {
					LogUtils.logInfoWithTag(AbstractTaskCallback.TAG, "没有更新版本，跳转到下一页面");
					if (shouldShowCheckToast()) {
						showToastMessage("你的已经是最新版本");
					}
					handleUpdateOption(UpdateOption.GOTO_NEXT_PAGE);
				} else {
					// 向用户提醒版本更新通知
					markUpdateDot(result.getAppVersionCode());
					// On API 29 or lower without storage permissions, the local APK is not checked
					// and the dialog is shown directly, where confirming asks for permission.
					// Otherwise an already downloaded APK is offered for install first.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !PermissionsUtil.hasPermissions(getApplicationContext(), READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
						if (result.getMustUpdate().equals("true")) {
							showForceUpdateDialog(result);
						} else {
							showUpdateDialog(result);
						}
					} else {
						if (tryInstallLocalApk(result)) {
							return;
						} else {
							if (result.getMustUpdate().equals("true")) {
								showForceUpdateDialog(result);
							} else {
								showUpdateDialog(result);
							}
						}
					}
				}
			}

		});
	}

	public enum UpdateOption {
		NEXT_UPDATE, NEVER_UPDATE, GOTO_NEXT_PAGE;
	}

	/**
	 * Static, with a WeakReference, so queued messages do not keep the activity reachable.
	 */
	private static class UpdateHandler extends Handler {

		private WeakReference<CheckUpdateActivity> activityRef;

		public UpdateHandler(CheckUpdateActivity activity) {
			activityRef = new WeakReference<CheckUpdateActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CHECK_FAILED:
				// After the toast the flow always proceeds with GOTO_NEXT_PAGE, so a failed check
				// never blocks the user.
				activityRef.get().showToast(String.valueOf(msg.obj));
				activityRef.get().handleUpdateOption(UpdateOption.GOTO_NEXT_PAGE);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any update check, because every APK path is built from downloadDir.
		downloadDir = FolderHelper.getFileManager().getName();
	}
	
}
