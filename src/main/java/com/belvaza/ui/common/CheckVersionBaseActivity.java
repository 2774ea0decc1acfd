/*
 * Asks the server whether a newer app version exists, prompts the user, downloads the package and
 * hands it to the system installer. checkVersion sends the request; its success callback sets
 * forceUpdate, versionName and updateDesc and opens the prompt, or, when no update is needed,
 * deletes a per-user file and shows a toast. Choosing to update builds the progress dialog and
 * starts a background thread that streams the file to external storage and reports progress,
 * completion or errors through handler on the main thread. When the update is forced, cancelling
 * finishes the activity; failures finish it either way.
 */
package com.belvaza.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.db.provider.MyFileProvider;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.regist.CheckVersionReqData;
import com.belvaza.rest.entities.regist.CheckVersionResponseData;
import com.belvaza.rest.entities.regist.CheckVersionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class CheckVersionBaseActivity extends AppBaseActivity {
	
	// 错误
	private final int MSG_404_IOEXCPTION = 11;
	/**
	 * Message codes handled by handler; the download thread posts them so the UI work runs on the
	 * main thread.
	 */
	private final int MSG_CONNECTION_EXCEPTION = 12;
	private final int MSG_PROGRESS = 6;
    private final int MSG_DOWNLOAD_DONE = 8;

	// 记录是否强制更新
	private boolean forceUpdate = true;
	// 版本号
	String versionName = "";
	// 更新描述
	String updateDesc = "";
	// 是否已取消下载
	private boolean downloadCancelled = false;
	// 下载进度
	private int downloadProgress = 0;
	/**
	 * Built by showDownloadDialog and shown by downloadApk, so the dialog must be built before a
	 * download starts.
	 */
	private Dialog progressDialog;
	ProgressBar progressBar;

	/**
	 * 检查后台是否有新版本
	 */
    protected void checkVersion() {

        // 获取请求数据
		CheckVersionReqData reqData = new CheckVersionReqData();
        // 应用编码
		reqData.setAppCode(getString(R.string.appCode));
        // 应用类型
		reqData.setAppType("0");
        // 版本号
		reqData.setAppVersionCode(String.valueOf(AppUtils.getVersionCode(getBaseContext())));

        // 请求服务器
		requestRemoteText(reqData, getBaseContext(),new TextTaskCallback<CheckVersionResult>() {

            /**
             * 创建响应数据
             */
            @Override
			protected ResponseData<CheckVersionResult> createResponseData(
					String responseData) {
				// Supplies the response type the request helper uses to turn the reply text into a
				// CheckVersionResult.
				return new CheckVersionResponseData();
			}

            /**
             * 成功请求
             * @param result
             */
			@Override
			protected void success(final CheckVersionResult result) {

                // 强制更新
				if (result.isMustUpdate()) {
					// The fields are set before the dialog because showUpdateDialog reads
					// forceUpdate and updateDesc rather than the result.
					forceUpdate = true;
					versionName = result.getAppVersionName();
					updateDesc = result.getUpdateDesc();
					showUpdateDialog(result);
				}
                // 可选更新
                else if (result.isUpdate()) {
					// Optional update takes the same path, but the prompt lets the user defer.
					forceUpdate = false;
					versionName = result.getAppVersionName();
					updateDesc = result.getUpdateDesc();
					showUpdateDialog(result);
				}
                // 不需要更新
                else {
					// 删除当前用户的本地文件
					LoginUserResult loginUser = BeanFactoryHelper
							.getInstance().getBean(LoginUserResult.class);
					if (loginUser != null) {
						// The file sits at the external storage root, named u_ plus the user id,
						// e.g. u_42 for id 42.
						File file = new File(Environment
								.getExternalStorageDirectory(), String.format(
								"u_%s", loginUser.getId().toString()));
						if (file.exists()) {
							file.delete();
						}
					}
					showToastMessage("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
				}
			}
		});
	}

	/**
	 * Built with the activity, so it is bound to the main thread's looper and messages from the
	 * download thread are handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_DONE:
				// installApk also finishes this activity; msg.obj carries the version name used to
				// rebuild the file name.
				progressDialog.dismiss();
				installApk(msg.obj.toString());
				break;
			case MSG_PROGRESS:
				// Reads the shared downloadProgress written by the download thread, so it shows
				// the latest value rather than the one at send time.
				progressBar.setProgress(downloadProgress);
				break;
			// 404
			case MSG_404_IOEXCPTION:
				showToastMessage("\u6ca1\u6709\u627e\u5230\u8d44\u6e90\uff0c\u4e0b\u8f7d\u5931\u8d25");
				// Both failure cases finish the activity, whether or not the update was forced.
				finish();
				break;
			// 无法连接
			case MSG_CONNECTION_EXCEPTION:
				showToastMessage("\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38\uff0c\u4e0b\u8f7d\u5931\u8d25");
				finish();
				break;
			}
		};
	};

	/**
	 * 显示下载进度框
	 */
	private void showDownloadDialog(final CheckVersionResult result) {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u6b63\u5728\u4e0b\u8f7d\u8bf7\u7a0d\u5019...");
		// 给下载对话框增加进度条
		LayoutInflater inflater = LayoutInflater.from(this);
		// The inflated view supplies progressBar, which the MSG_PROGRESS branch updates.
		View v = inflater.inflate(R.layout.comp_progress, null);
        // 获取进度条组件的引用
		progressBar = (ProgressBar) v
				.findViewById(R.id.progress);
        // 设置进度条进度模式为:否
		progressBar.setIndeterminate(false);
		builder.setView(v);
        // 取消下载button的setting
		builder.setNegativeButton("\u53d6\u6d88\u4e0b\u8f7d",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        // 删除当前文件夹下的apk文件
						new File(Environment.getExternalStorageDirectory(),
								getApkFileName(result.getAppVersionName()))
								.deleteOnExit();
						// The download loop polls this flag and stops after writing its current
						// chunk; the apk is only marked for deletion when the VM exits, not
						// removed now.
						downloadCancelled = true;
						if (forceUpdate)
							finish();
					}
				});
        // 点击返回键监听
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				// The back key acts like the cancel button, except that no file is marked for
				// deletion.
				downloadCancelled = true;
				if (forceUpdate)
					finish();
			}
		});
		progressDialog = builder.create();
		// Touches outside the dialog are ignored, so only the button or the back key can cancel.
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示更新提示框
	 */
	private void showUpdateDialog(final CheckVersionResult result) {
		// Reset so that a download started from this prompt is not stopped by an earlier cancel.
		downloadCancelled = false;
		// Forced prompt: update now, or quit, which finishes the activity.
		if (forceUpdate) {
            // 构建对话框
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					this);
            // 对话框标题
			dialog.setTitle("\u8f6f\u4ef6\u66f4\u65b0\u63d0\u793a")
                    // 对话框内容
					.setMessage(StringUtils.isEmpty(updateDesc) ? "\u7248\u672c\u5df2\u8fc7\u671f\uff0c\u8bf7\u4e0b\u8f7d\u6700\u65b0\u7248" : updateDesc)
                            // 下载按钮
					.setPositiveButton("\u73b0\u5728\u66f4\u65b0",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
                                    // 显示进度条
                                    showDownloadDialog(result);
                                    // 下载apk
									downloadApk(result);
								}
							})
                            // 取消按钮
					.setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).create().show();
		} else {
			// Optional prompt: update now, or a neutral button that only closes the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("\u8f6f\u4ef6\u66f4\u65b0\u63d0\u793a");
			dialog.setMessage(StringUtils.isEmpty(updateDesc) ? "\u6709\u65b0\u7248\u672c\uff0c\u8bf7\u4e0b\u8f7d\u6700\u65b0\u7248"
					: updateDesc);
			dialog.setPositiveButton("\u73b0\u5728\u66f4\u65b0",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            showDownloadDialog(result);
                            downloadApk(result);
						}
					});
			dialog.setNeutralButton("\u4e0b\u6b21\u518d\u8bf4",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.create().show();
		}
	}

	/**
	 * Download, cancel and install each call this with the result's version name, so all three
	 * resolve to the same file at the external storage root.
	 */
	private String getApkFileName(String version) {
		if (!StringUtils.isEmpty(version))
			version = "0";
		return String.format("17wanxiaoV%s.apk", version);
	}

	void downloadApk(final CheckVersionResult result) {
		// Needs progressDialog from showDownloadDialog; both update buttons call that first.
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				InputStream inputStream = null;
				FileOutputStream fos = null;
				long size = 0;
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = null;
				try {
					// 下载地址是服务器上的相对路径，加上服务器地址
					String downUrl = getApplicationPreference().getServerUrl() + result.getDownUrl().replaceFirst("^/", "");
					String downPath = "";
					// Unless the URL already carries a time parameter, ?time= plus the current
					// milliseconds is appended so each request URL differs.
					if (downUrl.contains("?time=")) {
						downPath = downUrl;
					} else {
						downPath = downUrl + "?time="
								+ System.currentTimeMillis();
					}
					httpGet = new HttpGet(downPath);
					HttpResponse respones = httpClient.execute(httpGet);
					// Any status other than 200 is reported as the not-found message.
					if (respones.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						handler.sendEmptyMessage(MSG_404_IOEXCPTION);
						return;
					}
					HttpEntity entity = respones.getEntity();
					// The expected size comes from the version result, not from the response
					// headers.
					size = result.getFileSize();
					inputStream = entity.getContent();

					if (inputStream != null) {
						File f = new File(Environment
								.getExternalStorageDirectory(),
								getApkFileName(result.getAppVersionName()));
						fos = new FileOutputStream(f);
						int count = 0;
						byte[] buffer = new byte[1024];
						while (true) {
							// Reads up to 1024 bytes; read returns -1 at end of stream.
							int numread = inputStream.read(buffer);
							// Progress is count divided by size times 100, e.g. 512000 of 1024000
							// bytes gives 50.
							count = count + numread;
							// 计算进度条
							downloadProgress = (int) ((float) count / size * 100);
							// 更新进度
							handler.sendEmptyMessage(MSG_PROGRESS);
							// End of stream: posts the done message carrying the version name so
							// the handler can locate the file.
							if (numread <= 0) {
								Message msg = new Message();
								msg.obj = result.getAppVersionName();
								msg.what = MSG_DOWNLOAD_DONE;
								handler.sendMessage(msg); 
								break;
							}
							fos.write(buffer, 0, numread);
							// 如果取消下载...
							if (downloadCancelled) {
								// Cancelling leaves the partly written file in place.
								break;
							}
						}
					} else {
						handler.sendEmptyMessage(MSG_404_IOEXCPTION);
					}

					fos.flush();
					
					if (fos != null) {
						fos.close();
					}
					if(inputStream != null){
						inputStream.close();
					}
					

				} catch (ClientProtocolException e) {
					Log.e(TAG, e.getMessage(), e);
					// Both exception types end the same way: the dialog is dismissed and the
					// connection-error message finishes the activity.
					progressDialog.dismiss();
					handler.sendEmptyMessage(MSG_CONNECTION_EXCEPTION);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					progressDialog.dismiss();
					handler.sendEmptyMessage(MSG_CONNECTION_EXCEPTION);
				}
			}

		}.start();

	}

	void installApk(String versionName) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		File apk = new File(Environment
				.getExternalStorageDirectory(), getApkFileName(versionName));
		// 7.0起安装包须以content://地址交给安装器，并授予读权限
		install.setDataAndType(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? MyFileProvider.toContentUri(this, apk) : Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		// Grants the installer read access to the content URI so it can open the package.
		install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(install);
		// This activity ends once the installer has been started.
		finish();
	}
}
