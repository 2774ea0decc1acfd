/*
 * Opens a home-screen sub-app entry according to its type code, after logging the click and
 * checking that the signed-in user has the mobile number or card binding that the entry requires.
 * launchApp is the single public entry point. It reads the current user and server settings from
 * BeanFactoryHelper, then starts an in-app web view, a local activity class, an activity in
 * another package or a URI intent. When an activity in another package cannot be started, it
 * offers a download. showDownloadDialog must run before downloadApk, because it creates the dialog
 * and progress bar that downloadApk hands to the download callback. The cancel paths stop the task
 * stored in downloadTask.
 */
package com.belvaza.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.request.RequestDownload;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.download.DownloadTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.rest.entities.index.SubAppClickLogReqData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.Register_InputPhoneNumActivity;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.AppUsageRecorder;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.ecard.FolderHelper;

import java.io.File;

public class AppLauncher {

    /**
     * Used for every dialog, toast and activity start; startIntentForResult also needs it to be an
     * Activity.
     */
    private Context context;

    /**
     * Assigned by downloadApk and read by the download dialog's cancel handlers; it stays null
     * until a download has started, which is why those handlers check for null.
     */
    private RemoteAsyncTask<ResultDownload> downloadTask;

    private ApplicationPreference preference;

    private RemoteAccessor remoteAccessor;

    /**
     * Created by showDownloadDialog and passed to the download callback; null until that dialog is
     * first shown.
     */
    private ProgressBar progressBar;

    /**
     * Created by showDownloadDialog together with progressBar; the download callback receives it
     * so the callback can control the dialog.
     */
    private Dialog downloadDialog;

    /**
     * Request code used when starting EcardBindActivity, so the host Activity's onActivityResult
     * can recognise the card-binding result.
     */
    public static final int REQUEST_CODE_BIND_ECARD = 0x06;
    public static final int REQUEST_CODE_ALT = 0x07;
    private AppUsageRecorder appUsageRecorder;

    /**
     * The preference and remote accessor are resolved once here, while launchApp looks the user up
     * again on every call.
     */
    public AppLauncher(Context context) {
        this.context = context;
        preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        appUsageRecorder = new AppUsageRecorder(context);
    }

    private void downloadApk(SubApp subApp) {
        // Download path is the server base URL plus the entry id, so id 42 gives a URL ending in
        // "~/apk/p_42.apk".
        final String downloadUrl = preference.getServerUrl() + "~/apk/p_" + subApp.getId() + ".apk";
        // File.getName keeps only the last path segment, so a name "a/b" saves as "b.apk";
        // String.valueOf turns a null name into "null.apk".
        final String fileName = new File(String.valueOf(subApp.getName())).getName() + ".apk";
        //创建请求数据对象
        RequestDownload request = new RequestDownload(null, downloadUrl);
        //创建一个任务处理对象
        DownloadTaskCallback downloadCallback = new DownloadTaskCallback();
        // The callback drives downloadDialog and progressBar, so showDownloadDialog must have
        // created them first; otherwise the callback receives nulls.
        downloadCallback.setContext(getContext());
        // The file size below goes through Long.parseLong, so a non-numeric getAppFileSize throws
        // NumberFormatException before any download starts.
        downloadCallback.setProgressDialog(downloadDialog);
        downloadCallback.setProgressBar(progressBar);
        //异步下载数据，参数：是否异步下载，下载地址，文件大小，文件存储目录，文件名称，下载回调处理器
        downloadTask = remoteAccessor.downloadFileAsync(true, request.getDownloadUrl(),
                Long.parseLong(subApp.getAppFileSize()), FolderHelper.getFileManager().getName(), fileName, downloadCallback);
    }

    private Context getContext() {
        return context;
    }

    /**
     * 记录app点击
     */
    private void recordAppClick(SubApp subApp) {
        // The click log is fire-and-forget: the reply is mapped to an empty DefaultResponseData
        // and the outcome only reaches the trace log, so a failed log never blocks the launch.
        SubAppClickLogReqData data = new SubAppClickLogReqData();
        data.setAppid(subApp.getId());
        remoteAccessor.sendAsync(data.getRequestMethod(), null, data.toJsonString(), new TextTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String text) {
                return new DefaultResponseData();
            }

            @Override
            protected void failed(String errorMessage) {
                TraceLog.error("------记录八宫格app点击日志失败：" + errorMessage);
            }

            @Override
            protected void success(DefaultResResult dataResult) {
                TraceLog.verbose("------已记录八宫格app点击日志");
            }
        });
    }

    /**
     * Both the cancel button and a back-press cancel dismiss the dialog and interrupt downloadTask
     * when one exists; touching outside is disabled so the dialog cannot vanish without
     * cancelling.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("正在下载，请稍候...");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View progressView = inflater.inflate(R.layout.comp_progress, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.progress);
        // Determinate mode makes the bar show a filled amount instead of an endless animation.
        progressBar.setIndeterminate(false);
        builder.setView(progressView);
        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (downloadTask != null)
                    downloadTask.cancel(true);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (downloadTask != null)
                    downloadTask.cancel(true);
            }
        });
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
    }

    private void showTip(String tip) {
        CustomToast.showText(context, tip);
    }

    private void startIntent(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Casts context to Activity, so a non-Activity context throws ClassCastException here; the
     * result arrives in that Activity's onActivityResult under the given request code.
     */
    private void startIntentForResult(Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void launchApp(final SubApp subApp) {
        // A null entry or an entry carrying the placeholder name is ignored entirely, with no
        // click logged.
        if (subApp == null || "敬请期待".equals(subApp.getName())) {
            return;
        }
        LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        // The click is logged remotely and locally before the binding checks, so entries that
        // redirect to a binding screen are still counted.
        recordAppClick(subApp);
        appUsageRecorder.record(subApp);
        //判断是否需要绑定手机号
        if (subApp.isNeedMobile() && TextUtils.isEmpty(user.getMobile())) {
            Intent bindIntent = new Intent();
            bindIntent.setClass(context, Register_InputPhoneNumActivity.class);
            bindIntent.putExtra("BUNDLE_KEY_BIND_MOBILE", true);
            context.startActivity(bindIntent);
            showTip("此应用需要绑定手机号");
            return;
        }
        //判断是否需要绑定员工卡
        if (subApp.isIsBindEcard() && !user.getBindCard()) {
            Intent bindIntent = new Intent(getContext(), EcardBindActivity.class);
            startIntentForResult(bindIntent, REQUEST_CODE_BIND_ECARD);
            showTip("此应用需要绑定员工卡");
            return;
        }
        //先获取全局配置
        Uri uri = Uri.parse(preference.getServerUrl());
        //原生浏览器
        if ("3".equals(subApp.getType()) || "8".equals(subApp.getType()) || "7".equals(subApp.getType())) {
            Intent intent = new Intent(getContext(), JsMethodWebViewActivity.class);
            intent.putExtra("title", subApp.getName());
            intent.putExtra("webpath", subApp.getPath());
            intent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
            startIntent(intent);
        } else if ("1".equals(subApp.getType())) {//本地应用
            try {
                // Type 1 treats the path as a fully qualified activity class name; a missing class
                // or a failed start ends in the "not supported" tip.
                Class<?> cl = Class.forName(subApp.getPath());
                startIntent(new Intent(getContext(), cl));
            } catch (Exception e) {
                showTip("此功能暂不支持");
            }
        } else if ("2".equals(subApp.getType()) || "4".equals(subApp.getType())) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // Types 2 and 4 target an activity in another package, with the path as package
                // name and getFullClassName as the component; NEW_TASK lets it run in its own
                // task.
                intent.setClassName(subApp.getPath(), subApp.getFullClassName());
                intent.putExtra("server_ip", uri.getHost());
                intent.putExtra("server_port", String.valueOf(uri.getPort()));
                // token and session both carry the same session value.
                intent.putExtra("token", preference.getSession());
                intent.putExtra("session", preference.getSession());
                intent.putExtra("sn", subApp.getSn());
                // Card info and the user string are added only for entries that require card
                // binding.
                if (subApp.isIsBindEcard())
                    intent.putExtra("ecardInfo", JSON.toJSONString(BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class)));
                if (subApp.isIsBindEcard())
                    intent.putExtra("userInfoJsonObject", user.toString());
                intent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
                startIntent(intent);
            } catch (Exception e) {
                // Any exception while building or starting the intent, such as
                // ActivityNotFoundException when the package is absent, leads to the download
                // offer.
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("温馨提示");
                builder.setMessage("尚未安装该应用，是否现在下载并安装？");
                // Not cancelable, so the user must pick either download or cancel.
                builder.setCancelable(false);
                builder.setPositiveButton("马上下载", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is shown before downloadApk because downloadApk
                        // passes its dialog and bar to the callback.
                        showDownloadDialog();
                        downloadApk(subApp);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else if ("9".equals(subApp.getType())) {
            // Types 9 and 10 pass the path as a data URI in an implicit intent, so the system
            // picks the handler from the URI scheme.
            Intent intent = new Intent();
            intent.setData(Uri.parse(subApp.getPath()));
            startIntent(intent);
        } else if ("10".equals(subApp.getType())) {//调用外部协议
            Intent intent = new Intent();
            intent.setData(Uri.parse(subApp.getPath()));
            startIntent(intent);
        } else if ("12".equals(subApp.getType())) {
            // Type 12 matches the web view types but adds noParam true; any other type code does
            // nothing beyond logging the click.
            Intent intent = new Intent(getContext(), JsMethodWebViewActivity.class);
            intent.putExtra("title", subApp.getName());
            intent.putExtra("webpath", subApp.getPath());
            intent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
            intent.putExtra("noParam", true);
            startIntent(intent);
        }
    }
}
