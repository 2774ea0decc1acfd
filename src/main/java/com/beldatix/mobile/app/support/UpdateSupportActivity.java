/*
 * Runs the app update check for a subclass screen. doCheckUpdateVersion sends the subclass's
 * request, and the text callback either moves on through navigatorToNextPage or shows a forced or
 * optional update dialog. Choosing to update first shows a download dialog and then starts the
 * download task. The dialog's cancel handlers use the same downloadDialog, progressBar and
 * downloadTask fields. A version the user chose to skip is stored under a key so its optional
 * prompt is not shown again. Connection errors are passed to a Handler message, and the redirect
 * only happens if the activity can still be reached.
 */
package com.beldatix.mobile.app.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.app.update.RequestUpdater;
import com.beldatix.mobile.app.update.ResponseUpdater;
import com.beldatix.mobile.app.update.UpdateInfo;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.request.RequestDownload;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.download.DownloadTaskCallback;
import com.beldatix.remote.support.AbstractTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class UpdateSupportActivity extends RemoteSupportActivity {

	/**
	 * Message code checked by RedirectHandler; it is sent only from the update check's error
	 * callback.
	 */
	private static final int REDIRECT_NEXT_FOR_ERROR = 500;//如果检查升级异常了，发消息跳转到下一页面
	private String downloadFolder = null;
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	private RemoteAsyncTask<ResultDownload> downloadTask;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * activity, so the redirect runs on that thread.
	 */
	private Handler redirectOnErrorHandler = new RedirectHandler(this);

	/**
	 * Static with a WeakReference, so a queued message does not hold the activity in memory.
	 */
	private static class RedirectHandler extends Handler {
		private WeakReference<UpdateSupportActivity> activityRef;

		public RedirectHandler(UpdateSupportActivity activity){
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REDIRECT_NEXT_FOR_ERROR) {
				UpdateSupportActivity activity = activityRef.get();
				// Activity可能已被回收
				if (activity != null) {
					activity.navigatorToNextPage(UpdateOption.GOTO_NEXT_PAGE);
				}
			}
		}
	}

	protected abstract String getDownloadFolder();
	protected abstract ProgressBar getProgressBar();
	protected abstract View createProgressBarView();
	protected abstract RequestUpdater getRequestUpdater();
	protected abstract void navigatorToNextPage(UpdateOption optionFlag);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; the cancel button uses it to locate the downloaded file.
		this.downloadFolder = getDownloadFolder();
	}

	private void showDownloadDialog(final UpdateInfo info) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在下载，请稍候...");
		View progressContent = createProgressBarView();
		// progressBar is read after createProgressBarView and is later handed to the download
		// callback in downloadFile.
		progressBar = getProgressBar();
		builder.setView(progressContent);
		builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// deleteOnExit only schedules deletion for when the VM exits; it does not delete
				// the file now.
				File apk = new File(downloadFolder, info.getFileName());
				apk.deleteOnExit();
				if(downloadTask != null){
					downloadTask.cancel(true);
				}
				// For a forced update, cancelling closes this screen instead of moving on.
				if(info.isForce()){
					finish();
				}else{
					navigatorToNextPage(UpdateOption.GOTO_NEXT_PAGE);
				}
			}
		});
		// Handles the back key and other dialog cancels like the cancel button, but does not touch
		// the downloaded file.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if(downloadTask != null){
					downloadTask.cancel(true);
				}
				if(info.isForce()) {
					finish();
				}else{
					navigatorToNextPage(UpdateOption.GOTO_NEXT_PAGE);
				}
			}
		});

		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
	}

	private int getUpdateVersion() {
		// Falls back to 1 when nothing is stored, so an update with versionCode 1 matches the
		// saved version and is skipped without a prompt.
		return getCoreVariable().getInt("local.saved.version", 1);
	}

	private void setUpdateVersion(int version) {
		getCoreVariable().putInt("local.saved.version", version);
	}

	private void updateApp(final UpdateInfo info) {

		// The prompt is skipped only for the exact version the user chose never to be reminded of;
		// any other version code, such as 5 after 4 was skipped, prompts again.
		if (getUpdateVersion() == info.getVersionCode()) {
			navigatorToNextPage(UpdateOption.GOTO_NEXT_PAGE);
			return;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本");
		builder.setMessage(StringUtils.isEmpty(info.getMessage()) ? "有新版本，请下载最新版" : info.getMessage());
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog must be built first, because downloadFile passes downloadDialog and
				// progressBar to the download callback.
				showDownloadDialog(info);
				downloadFile(info);
			}
		});
		builder.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores this version so that updateApp returns early for it the next time.
				setUpdateVersion(info.getVersionCode());
				navigatorToNextPage(UpdateOption.NEVER_UPDATE);
			}
		});
		builder.setNeutralButton("下次再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				navigatorToNextPage(UpdateOption.NEXT_UPDATE);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void updateForceApp(final UpdateInfo info) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("新版本升级");
		builder.setMessage(StringUtils.isEmpty(info.getMessage()) ? "版本已过期，请下载最新版" : info.getMessage());
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog(info);
				downloadFile(info);
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Leaving a forced update closes the dialog, finishes every activity on the shared
				// stack and then this one.
				closeAlertDialog();
				LogUtils.logDebug("+++++++++++ 关闭警告窗口");
				AbstractActivity.clearActivitiesFromStack();
				LogUtils.logDebug("+++++++++++ 清空栈");
				finish();
			}
		});
		// Stored in the inherited alertDialog so that closeAlertDialog can dismiss it.
		alertDialog = builder.create();
		alertDialog.show();
	}

	private void downloadFile(UpdateInfo info) {
		RequestDownload req = new RequestDownload(null, info.getUrl());
		DownloadTaskCallback callback = new DownloadTaskCallback();
		callback.setContext(this);
		callback.setProgressDialog(downloadDialog);
		callback.setProgressBar(progressBar);
		// Kept so the download dialog's cancel handlers can cancel the running task.
		downloadTask = requestRemoteDownload(req, info.getDirectory(), info.getFileName(), this, callback);
	}

	protected void doCheckUpdateVersion() {
		LogUtils.logInfo("开始检查APP新版本");
		RequestUpdater req = this.getRequestUpdater();
		// Fails at once when the subclass returns no request.
		if(req == null){
			throw new IllegalArgumentException("请先实现getRequestUpdater()方法");
		}
		LogUtils.logDebug("........当前APP版本：" + req.getAppVersionCode());
		this.requestRemoteText(req, this, new TextTaskCallback<UpdateInfo>() {

			@Override
			protected ResponseData<UpdateInfo> createResponseData(String rawData) {
				// rawData is not read here; a new ResponseUpdater is returned for each response.
				return new ResponseUpdater();
			}

			@Override
			public void error(RemoteAccessorException ex) {
				LogUtils.logError(AbstractTaskCallback.TAG, "检查版本自动升级，连接服务端异常", ex);
				// Errors send a handler message instead of navigating directly from the callback.
				sendEmptyHandlerMessage(redirectOnErrorHandler, REDIRECT_NEXT_FOR_ERROR);
			}

			@Override
			protected void success(UpdateInfo data) {

				if (!data.hasUpdate()) {
					LogUtils.logInfoWithTag(AbstractTaskCallback.TAG, "没有更新版本，跳转到下一页面");
					navigatorToNextPage(UpdateOption.GOTO_NEXT_PAGE);
					return;
				}

				// A forced update offers only updating or quitting; an optional update also allows
				// skipping.
				if (data.isForce()) {
					updateForceApp(data);
				} else {
					updateApp(data);
				}
			}
		});
	}

	/**
	 * Passed to navigatorToNextPage to tell the subclass why the update flow ended.
	 */
	public enum UpdateOption {
		NEXT_UPDATE,//下次在更新，不更新，进入下一个界面
		NEVER_UPDATE,//不更新这个版本
		GOTO_NEXT_PAGE//进入下一个界面
	}
}
