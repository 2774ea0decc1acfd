/*
 * Checks the server for a newer app version and then leads the user through dialogs to download
 * and install the APK. checkForUpdate sends an async request, and its success callback stores the
 * result in pendingResult and updates the red-dot flags. It then either reports the latest
 * version, offers to install an APK of matching size that is already on disk, or shows a mandatory
 * or optional update dialog. Confirming calls downloadUpdate, which requests storage permission
 * and then calls startDownload, either in the background or behind a progress dialog whose views
 * the download callback receives. Outcomes go out through UpdateListener, and every error text
 * passes through the handler, whose callback calls listener.error.
 */
package com.belvaza.ui.activity.update;

import android.Manifest;
import android.app.Activity;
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.request.RequestDownload;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.download.DownloadTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.update.UpdateRedDot;
import com.belvaza.rest.entities.update.UpdaterReqData;
import com.belvaza.rest.entities.update.UpdaterResponseData;
import com.belvaza.rest.entities.update.UpdaterResult;
import com.belvaza.ui.widget.ConfirmDialog;
import com.belvaza.ui.widget.CustomToast;

import app.ecard.FolderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

public class AppUpdater {

    /**
     * Context for every dialog, permission request, notification, FileProvider lookup and install
     * intent.
     */
    protected Activity activity;
    private RemoteAccessor remoteAccessor;
    private ApplicationPreference preference;
    /**
     * Handle of the running download, replaced by each startDownload call, so that both cancel
     * paths of the progress dialog can stop it.
     */
    private RemoteAsyncTask<ResultDownload> downloadTask;
    /**
     * Set only by downloadIfNetworkConnected; the download callback reads it to decide whether
     * failures appear in the notification and whether the default success handling runs.
     */
    private boolean downloading;
    private boolean autoCheck;
    /**
     * Built by showDownloadProgressDialog and passed to the download callback; it stays null until
     * a progress dialog has been shown.
     */
    private Dialog downloadDialog;
    private UpdateListener listener;
    /**
     * When true, a toast confirms that the app is already on the newest version; the listener is
     * told either way.
     */
    private boolean notifyIfLatest;

    // 最近一次版本检查返回的更新信息
    private UpdaterResult pendingResult;

    /**
     * Filled in by showDownloadProgressDialog and handed to the download callback, so progress can
     * be drawn inside the dialog.
     */
    View progressView;
    ProgressBar progressBar;

    /**
     * Handler(Callback) binds to the looper of the thread that creates this object, so error texts
     * posted from download, permission or request callbacks reach listener.error on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // Only what == 0 is used; every error path in this class posts that code with the text
            // in obj.
            if (message.what == 0) {
                if (listener != null) {
                    listener.error(String.valueOf(message.obj));
                }
            }
            // Returning false leaves the message unconsumed, so Handler.handleMessage still runs
            // after this callback.
            return false;
        }
    });

    /**
     * Both collaborators come from the bean factory, so they must be registered before an updater
     * is constructed.
     */
    public AppUpdater(Activity activity) {
        this.activity = activity;
        this.preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        this.remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
    }

    /**
     * Shown for updates that are not mandatory; it cannot be dismissed by back press or an outside
     * touch, so the user must pick one of the two buttons.
     */
    private void showOptionalUpdateDialog(final UpdaterResult result) {

        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("升级到" + result.getAppVersionName() + "版本");
        // An empty or null description falls back to a generic "new version available" text.
        if (TextUtils.isEmpty(result.getUpdateDesc())) {
            dialog.setContentText("有新版本，请下载最新版。");
        } else {
            dialog.setContentText(result.getUpdateDesc());
        }
        dialog.setConfirmButton("现在更新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Downloads the result stored by the latest check rather than the parameter;
                // checkForUpdate sets pendingResult before it shows this dialog, so normally both
                // are the same object. Mode 0 means a background download with no progress dialog.
                if (pendingResult != null) {
                    downloadUpdate(pendingResult, 0);
                }
            }
        });

        dialog.setCancelButton("下次再说", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onUpdateDeferred();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 第一次进来时所有小红点都显示
    private void markUpdateRedDot(String version_name) {
        UpdateRedDot redDot = preference.getUpdateRedDot();
        if (redDot.version_name.equalsIgnoreCase(version_name)) {
            return;
        }

        redDot.my_dot = true;
        redDot.setting_dot = true;
        redDot.about_dot = true;
        redDot.update_dot = true;
        redDot.version_name = version_name;
        preference.setUpdateRedDot(redDot);
    }

    /**
     * Every call site checks for a null listener, so a caller may leave it unset.
     */
    public interface UpdateListener {

        // 用户选择立即更新
        public void onUpdateStarted();

        // 最新版本
        public void onLatestVersion();

        // 用户选择下次再说,只针对非强制更新
        public void onUpdateDeferred();

        // 有下载选项的立即更新对话框消失
        public void onDownloadCanceled();

        // 强制更新对话框消失或者下载对话框消失
        public void onMandatoryUpdateDeclined();

        /**
         * Receives the failure texts built in downloadUpdate and checkForUpdate, delivered through
         * the handler.
         */
        public void error(String text);

        // 用户选择直接安装apk
        public void onInstallSelected();
    }

    /**
     * Opens the system package installer on a downloaded APK through an ACTION_VIEW intent that
     * carries the APK MIME type.
     */
    private void installApk(Context context, File updateFile) {

        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android 7.0
            //赋予一个URI的临时访问权限
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.belvaza.db.provider.MyFileProvider", updateFile);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(updateFile);
            // setFlags replaces all flags, so each branch sets exactly the one flag it needs.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置intent的data和Type属性。
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }

    /**
     * Modal progress dialog used for mandatory updates (mode 1). Its determinate bar is filled in
     * by the download callback through the progressBar field.
     */
    private void showDownloadProgressDialog(final UpdaterResult result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("正在下载，请稍候...");
        progressView = LayoutInflater.from(activity).inflate(R.layout.comp_progress, null);
        progressBar = progressView.findViewById(R.id.progress);
        progressBar.setIndeterminate(false);
        builder.setView(progressView);
        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only this button path calls deleteOnExit, on the file named by getFileName()
                // inside getDownloadDir(); the back-press path below leaves files untouched.
                new File(getDownloadDir(), result.getFileName()).deleteOnExit();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                // getMustUpdate() must not be null here because equals is called on it. Only the
                // exact string "true" counts as mandatory; any other value is reported as an
                // ordinary cancel.
                if (result.getMustUpdate().equals("true")) {
                    if (listener != null) {
                        listener.onMandatoryUpdateDeclined();
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadCanceled();
                    }
                }
            }
        });
        // Runs on back press, because outside touches are disabled below. It cancels the task and
        // routes to the listener exactly as the button does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                if (result.getMustUpdate().equals("true")) {
                    if (listener != null) {
                        listener.onMandatoryUpdateDeclined();
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadCanceled();
                    }
                }
            }
        });
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
    }

    /**
     * Used when the server marks the update as mandatory. The only ways out are downloading with a
     * progress dialog (mode 1) or "退出", which reports onMandatoryUpdateDeclined.
     */
    private void showMandatoryUpdateDialog(final UpdaterResult result) {

        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("升级到" + result.getAppVersionName() + "版本");
        if (TextUtils.isEmpty(result.getUpdateDesc())) {
            dialog.setContentText("版本已过期，请下载最新版");
        } else {
            dialog.setContentText(result.getUpdateDesc());
        }
        dialog.setConfirmButton("现在更新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadUpdate(result, 1);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("退出", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onMandatoryUpdateDeclined();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Mode 0 downloads in the background and reports onUpdateStarted. Any other value shows the
     * progress dialog and reports nothing at start. Both require external storage read and write
     * permission first.
     */
    public void downloadUpdate(final UpdaterResult result, final int mode) {
        PermissionsUtil.requestPermissions(activity, com.belvaza.common.lib.R.string.permission_save_file_tip,
                PermissionDialog.TYPE_STORAGE, new PermissionResultListener() {

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        // A denial is not reported by any dedicated listener method; it reaches
                        // listener.error as a failure text listing the refused permissions.
                        Message message = new Message();
                        message.obj = "检查版本失败：无权限" + Arrays.toString(permission);
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        showToast("已进入后台下载中...");
                        // Posts notification id 1, which the download callback removes on success
                        // through cancelNotification.
                        showNotification("正在下载更新包...");
                        if (mode == 0) {
                            startDownload(result);
                            if (listener != null) {
                                listener.onUpdateStarted();
                            }
                        } else {
                            // 显示带下载实时更新进度的对话框
                            showDownloadProgressDialog(result);
                            startDownload(result);
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    protected void showToast(final String text) {
        CustomToast.showText(activity, text);
    }

    /**
     * Sends the APP_CODE meta-data value, the installed version code and app type 0, then decides
     * in the callback which dialog, if any, to show.
     */
    public void checkForUpdate() {
        UpdaterReqData reqData = new UpdaterReqData();
        reqData.setAppCode(AppUtils.getMetaData(activity, "APP_CODE"));
        reqData.setAppVersionCode(AppUtils.getVersionCode(activity));
        reqData.setAppType(0);
        remoteAccessor.sendAsync(reqData.getRequestMethod(), null, reqData.toJsonString(),
                new TextTaskCallback<UpdaterResult>() {

                    @Override
                    protected ResponseData<UpdaterResult> createResponseData(String json) {
                        // Supplies the response type that the callback uses to parse the JSON
                        // reply into an UpdaterResult.
                        return new UpdaterResponseData();
                    }

                    @Override
                    public void error(RemoteAccessorException e) {
                        // Transport errors and server-reported failures build the same kind of
                        // what == 0 message, so the listener sees one error channel.
                        Message message = new Message();
                        message.obj = "检查版本失败：" + e.getMessage();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    protected void failed(String message) {
                        Message message2 = new Message();
                        message2.obj = "检查版本失败：" + message;
                        message2.what = 0;
                        handler.sendMessage(message2);
                    }

                    @Override
                    protected void success(UpdaterResult result) {
                        pendingResult = result;
                        // Only the exact string "false" means "no update"; any other value,
                        // including null-safe cases other than null itself, takes the update path.
                        // getUpdate() must not be null.
                        if (result.getUpdate().equals("false")) {
                            if (notifyIfLatest) {
                                showToast("你的已经是最新版本");
                            }
                            if (listener != null) {
                                listener.onLatestVersion();
                            }
                        } else {
                            markUpdateRedDot(result.getAppVersionCode());

                            // Android 10 及以下且没有存储权限时，不检查本地已下载的安装包
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                if (!PermissionsUtil.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // The return below makes this branch exclusive, so the local
                                    // APK check after it runs only on newer Android versions or
                                    // when storage permission is already granted.
                                    if (result.getMustUpdate().equals("true")) {
                                        showMandatoryUpdateDialog(result);
                                    }  else {
                                        showOptionalUpdateDialog(result);

                                    }
                                    return;
                                }
                            }

                            // False when no file exists, its size differs from the server's, or
                            // reading it fails; in each case the user gets the download dialogs
                            // instead.
                            if (!showInstallIfDownloaded(result)) {
                                // 当前尚不存在现成的已下载成功的APK
                                if (result.getMustUpdate().equals("true")) {
                                    showMandatoryUpdateDialog(result);
                                }  else {
                                    showOptionalUpdateDialog(result);

                                }
                            }

                        }
                    }

                });

    }

    /**
     * Looks for the APK under the same directory and name that startDownload writes, so a finished
     * download of this version is found again on the next check.
     */
    protected boolean showInstallIfDownloaded(final UpdaterResult result) {
        // 待安装的apk文件
        final String fileName = "wanmeiqiye-" + result.getAppVersionName() + ".apk";
        final File updateFile = new File(FolderHelper.getFileManager().getName(), fileName);
        // 检查已下载的apk文件是否存在，如存在，提示安装
        if (updateFile.exists()) {
            try {
                // available() on a fresh stream is taken as the file length. For example, with a
                // server size of 10,485,760 bytes and a partial file of 4,000,000 bytes, the
                // method returns false and the download is offered again.
                long localFileSize = new FileInputStream(updateFile).available();
                long remoteFileSize = result.getFileSize();
                if (localFileSize != remoteFileSize) {
                    return false;
                }
            } catch (Exception e1) {
                return false;
            }
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText("升级到" + result.getAppVersionName() + "版本");
            dialog.setContentText(result.getUpdateDesc());
            dialog.setConfirmButton("现在安装", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    installApk(activity, updateFile);
                    if (listener != null) {
                        listener.onInstallSelected();
                    }
                }
            });

            // Unlike the other mustUpdate checks, this comparison accepts a null value and treats
            // it as optional.
            if ("true".equals(result.getMustUpdate())) {
                dialog.setCancelButton("退出", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onMandatoryUpdateDeclined();
                        }
                    }
                });
            } else {
                dialog.setCancelButton("下次再说", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onUpdateDeferred();
                        }
                    }
                });
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // True tells checkForUpdate that a dialog is already showing, so it skips the download
            // dialogs.
            return true;
        }
        return false;
    }

    /**
     * Id 1 matches the id used by showNotification, so this removes whatever download status is
     * currently shown.
     */
    protected void cancelNotification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
    }

    // 如果当前网络可用
    protected boolean downloadIfNetworkConnected(UpdaterResult result) {
        ConnectivityManager connManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable()) {
            // 判断当前手机wifi是否已经连接
            NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                // Set before startDownload so that the callback built there shows failures in the
                // notification and skips the default success handling.
                downloading = true;
                startDownload(result);
                if (listener != null) {
                    listener.onUpdateStarted();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The download URL is the configured server URL followed by the server-given path, with no
     * separator added. For example, base "S/" with path "/files/a.apk" gives "S/files/a.apk", and
     * with path "files/a.apk" gives the same.
     */
    protected void startDownload(final UpdaterResult result) {
        String baseUrl = preference.getServerUrl();
        String downUrl = result.getDownUrl();
        if (downUrl.startsWith("/")) {
            // replaceFirst strips only the first slash, so "//x" still keeps one leading slash.
            downUrl = baseUrl + downUrl.replaceFirst("/", "");
        } else {
            downUrl = baseUrl + downUrl;
        }
        RequestDownload rpdownload = new RequestDownload(null, downUrl);
        DownloadTaskCallback callback = new DownloadTaskCallback() {

            @Override
            protected void failed(String message) {
                // Failure text goes to the notification only for downloads started through
                // downloadIfNetworkConnected; otherwise it is not shown anywhere by this override.
                if (downloading) {
                    showNotification("下载失败：" + message);
                }
            }

            @Override
            protected void success(ResultDownload download) {
                // The "downloading" notification is removed on every success, whichever way the
                // download was started.
                cancelNotification();
                if (!downloading) {
                    super.success(download);
                }
            }

        };
        // The callback receives whatever dialog and bar the fields hold at this moment, so a
        // mode-0 download never sets its own.
        callback.setContext(activity);
        callback.setProgressDialog(downloadDialog);
        callback.setProgressBar(progressBar);
        final String dirPath = FolderHelper.getFileManager().getName();
        // Must stay identical to the name built in showInstallIfDownloaded, or finished downloads
        // would not be found again.
        final String fileName = "wanmeiqiye-" + result.getAppVersionName() + ".apk";
        // The expected size from the server goes along with the request, and the returned task is
        // kept so that the progress dialog can cancel it.
        downloadTask = remoteAccessor.downloadFileAsync(true, rpdownload.getDownloadUrl(), result.getFileSize(),
                dirPath, fileName, callback);
    }

    /**
     * Same directory that startDownload writes to and that showInstallIfDownloaded reads from.
     */
    protected String getDownloadDir() {
        return FolderHelper.getFileManager().getName();
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setNotifyIfLatest(boolean notifyIfLatest) {
        this.notifyIfLatest = notifyIfLatest;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    /**
     * Every call posts under id 1, so each status text replaces the previous one instead of
     * stacking up.
     */
    protected void showNotification(String text) {
        final NotificationManager nm = (NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification notification;
        // From Android 8 on, a notification is shown only if its channel exists, so the channel is
        // created here on each call. Creating an existing channel again does not reset the user's
        // settings for it, and its sound and vibration are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8 之后只能用channel，且必须加id
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(activity, "wanmeiqiye");
            NotificationChannel mChannel = new NotificationChannel("wanmeiqiye", "系统更新", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.setSound(null, null);
            nm.createNotificationChannel(mChannel);
            notifBuilder.setContentTitle(activity.getString(cmbapi.R.string.app_name))
                    .setSmallIcon(R.drawable.notif_icon)
                    .setContentText(text);
            notification = notifBuilder.build();
        } else {
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(activity);
            notifBuilder.setSmallIcon(R.drawable.notif_icon)
                    .setContentTitle(activity.getString(cmbapi.R.string.app_name))
                    .setContentText(text);
            // The channel id is ignored before Android 8. Auto-cancel and the timestamp are set
            // only in this branch.
            notifBuilder.setChannelId("wanmeiqiye");
            notifBuilder.setAutoCancel(true);
            notifBuilder.setWhen(System.currentTimeMillis());
            notification = notifBuilder.build();
        }
        nm.notify(1, notification);

    }

}
