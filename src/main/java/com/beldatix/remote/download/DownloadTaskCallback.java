/*
 * Finishes a download: when the task reports a ResultDownload, success closes the progress dialog,
 * waits one second and opens the saved file with the system package installer. Progress values
 * from the task drive the optional ProgressBar. Failures are shown through the inherited message
 * helper. The dialog and bar are set before the task runs, and either may stay null.
 */
package com.beldatix.remote.download;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.support.AbstractTaskCallback;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务处理回调
 */
public class DownloadTaskCallback extends AbstractTaskCallback<ResultDownload> {
	private Dialog progressDialog;
	private ProgressBar progressBar;
	/**
	 * Builds the path as directory, separator and file name, so "/data/app" and "a.apk" give
	 * "/data/app/a.apk", and opens it as a package archive.
	 */
	private void installApk(ResultDownload result) {
		String apkPath = result.getDirectory() + File.separator + result.getFileName();
		LogUtils.logDebug("--------- 下载安装文件: "+ apkPath);
		File file = new File(apkPath);
	       Intent intentInstall = new Intent();  
	        intentInstall.setAction(Intent.ACTION_VIEW);
	        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
					//7.0打开文件
					intentInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri apkUri =
						FileProvider.getUriForFile(getContext(), "com.belvaza.db.provider.MyFileProvider", file);
				intentInstall.setDataAndType(apkUri,
						"application/vnd.android.package-archive");
			} else {

			Uri apkUri = Uri.fromFile(file);
			intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
			}
        getContext().startActivity(intentInstall);
	}

	@Override
	protected ResponseData<ResultDownload> createResponseData(String jsonStr) {
		// Download results arrive as ResultDownload objects rather than JSON strings, so this
		// conversion is not expected to run.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void success(ResultDownload result) {
		if(progressDialog != null) {
			progressDialog.dismiss();
			LogUtils.logDebug("........关闭下载进度条窗口");
		}
		LogUtils.logInfo("下载的文件："+result.getFileName());
		try {
			// An interrupt only cuts the wait short; the install still starts.
			TimeUnit.SECONDS.sleep(1);
		} catch (InterruptedException e2) {
		}
		installApk(result);
	}

	@Override
	protected void failed(String resultMsg) {
		getMessage().showMessage(resultMsg);
	}

	@Override
	public void progressUpdate(Integer... values) {
		if(progressBar!= null) {
			// Only the first value is used: the percentage published by HttpDownloadAsyncTask.
			progressBar.setProgress(values[0]);
		}
	}

	public void setProgressDialog(Dialog dialog) {
		this.progressDialog = dialog;
	}
	
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

}
