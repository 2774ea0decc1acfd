/*
 * Routes the text that the scanner base class decodes into handleDecode. Text starting with ".e:"
 * or ".s:" that contains a later underscore goes to a server decode, whose answer opens an in-app
 * web page, the external browser or a result page. URL-like text is normalized: tel:, sms: and
 * mailto: links open directly, http ones are checked by the server before opening in the web view,
 * and others are tried as browsable intents. Both server callbacks share scannedContent and
 * progressDialog, and on failure they dismiss the dialog and restart scanning.
 */
package com.belvaza.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.index.BracodeDecodeReqData;
import com.belvaza.rest.entities.index.BracodeDecodeResponseData;
import com.belvaza.rest.entities.index.BracodeDecodeResult;
import com.belvaza.rest.entities.my.ScanUrlCheckReqData;
import com.belvaza.rest.entities.my.ScanUrlCheckResponseData;
import com.belvaza.rest.entities.my.ScanUrlCheckResult;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.web.api.JsMethodWebViewActivity;
import com.zxing.activity.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanBracodeActivity extends CaptureActivity {

    private String scannedContent;

    private ProgressDialog progressDialog;

    /**
     * Answer to checkUrlSafety: state 0 opens scannedContent in the web view, any other state goes
     * to the result page with that state, and each failure callback dismisses the dialog and
     * resumes scanning.
     */
    TextTaskCallback<ScanUrlCheckResult> urlCheckCallback = new TextTaskCallback<ScanUrlCheckResult>() {
        @Override
        public void responseEmpty() {
            super.responseEmpty();
            dismissLoading();
            restartScan();
        }

        @Override
        protected ResponseData<ScanUrlCheckResult> createResponseData(String responseData) {
            return new ScanUrlCheckResponseData();
        }

        @Override
        protected void success(ScanUrlCheckResult response) {
            dismissLoading();
            if (response != null) {
                if (response.getState() == 0) {
                    // 安全地址
                    openScannedUrl();
                } else {
                    // 地址不安全
                    openResultPage(response.getState());
                }
            } else {
                CustomToast.showText(getContext(), "校验数据失败");
                restartScan();
            }
        }

        @Override
        protected void failed(String responseCode) {
            super.failed(responseCode);
            dismissLoading();
            restartScan();
        }

        @Override
        public void error(RemoteAccessorException e) {
            super.error(e);
            dismissLoading();
            restartScan();
        }

        @Override
        public boolean isServerFailed() {
            dismissLoading();
            restartScan();
            return super.isServerFailed();
        }
    };

    /**
     * 二维码解析
     */
    TextTaskCallback<BracodeDecodeResult> decodeCallback = new TextTaskCallback<BracodeDecodeResult>() {

        @Override
        public void responseEmpty() {
            super.responseEmpty();
            dismissLoading();
            restartScan();
        }

        @Override
        protected ResponseData<BracodeDecodeResult> createResponseData(String responseData) {
            return new BracodeDecodeResponseData();
        }

        @Override
        protected void success(BracodeDecodeResult response) {
            dismissLoading();
            if (response != null) {
                if (response.getData() != null) {
                    // Type "0" opens toUrl inside the app, "1" opens it in an external browser,
                    // and any other type shows the result page with -1; missing data restarts
                    // scanning.
                    if ("0".equals(response.getData().getType())) {
                        // 客户端内打开
                        openWebPage(response.getData().getToUrl());
                    } else if ("1".equals(response.getData().getType())) {
                        // 客户端外打开
                        openUrlInBrowser(response.getData().getToUrl());
                    } else {
                        openResultPage(-1);
                    }
                } else {
                    restartScan();
                }
            } else {
                restartScan();
            }
        }

        @Override
        protected void failed(String responseCode) {
            super.failed(responseCode);
            dismissLoading();
            restartScan();
        }

        @Override
        public void error(RemoteAccessorException e) {
            dismissLoading();
            restartScan();
            super.error(e);
        }

        @Override
        public boolean isServerFailed() {
            dismissLoading();
            restartScan();
            return super.isServerFailed();
        }
    };

    /**
     * Creates the dialog on first use as indeterminate, cancelable by the back key but not by
     * outside touches; later calls re-show the same dialog.
     */
    protected void showLoading(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, message, true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Posted to the UI thread so network callbacks can call it from any thread; it does nothing
     * when no dialog is showing.
     */
    protected void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 二维码解析
     */
    protected void decodeBarcode(String qrContent) {
        // The raw scanned code is sent unchanged, and the answer arrives in decodeCallback.
        BracodeDecodeReqData bracodeDecodeReqData = new BracodeDecodeReqData();
        bracodeDecodeReqData.setContent(qrContent);

        showLoading("正在解析二维码，请稍后...");
        BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class).
                sendAsync(bracodeDecodeReqData.getRequestMethod(), null, bracodeDecodeReqData.toJsonString(), decodeCallback);
    }

    /**
     * 检查URL安全性
     */
    private void checkUrlSafety(String content) {
        // The normalized URL is sent, and the answer arrives in urlCheckCallback.
        ScanUrlCheckReqData scanUrlCheckReqData = new ScanUrlCheckReqData();
        scanUrlCheckReqData.setUrl(content);

        showLoading("正在校验地址，请稍后...");
        BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class).
                sendAsync(scanUrlCheckReqData.getRequestMethod(), null, scanUrlCheckReqData.toJsonString(), urlCheckCallback);
    }

    @Override
    protected void handleDecode(String result) {
        // Stored before routing so the result page can show the scanned text even when no URL
        // rewrite happens.
        scannedContent = result;
        handleScannedContent(result);
    }

    /**
     * 打开网页
     */
    private void openWebPage(String content) {
        Intent intent = JsMethodWebViewActivity.newIntent(this, "", content);
        startActivity(intent);
        finish();
    }

    /**
     * 用浏览器打开
     */
    private void openUrlInBrowser(String content) {
        // Only the data and the BROWSABLE category are set, with component and selector cleared,
        // so the system picks the handling app from the URL.
        Intent intent = new Intent();
        intent.setData(Uri.parse(content));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
        finish();
    }

    /**
     * 处理扫描结果
     */
    private void handleScannedContent(String content) {
        if (TextUtils.isEmpty(content)) {
            CustomToast.showText(this, "未获取扫描结果");
            finish();
        } else {
            // 判断是否为网址
            String patternUrl = "([a-zA-Z0-9]://){1}|([a-zA-Z0-9]+\\.[a-zA-Z0-9]+)";

            Pattern pUrl = Pattern.compile(patternUrl);
            // Code patterns need the prefix at the very start and an underscore later, e.g.
            // ".e:ab_12" matches while "x.e:ab_12" does not; both kinds are sent to the server
            // decode.
            Pattern pCodeE = Pattern.compile("^(\\.e:){1}.*(_){1}.*");

            String patternCodeS = "^(\\.s:){1}.*(_){1}.*";
            Pattern pCodeS = Pattern.compile(patternCodeS);

            Matcher mU = pUrl.matcher(content);
            Matcher mCodeE = pCodeE.matcher(content);
            Matcher mCodeS = pCodeS.matcher(content);

            if (mCodeE.find()) {
                decodeBarcode(content);

            } else if (mCodeS.find()) {
                decodeBarcode(content);

            } else if (mU.find()) {
                if (!content.contains("://") && !content.startsWith("tel:") && !content.startsWith("sms:") && !content.startsWith("mailto:")) {
                    content = "http://" + content;
                }
                scannedContent = content;
                if (content.startsWith("tel:") || content.startsWith("sms:") || content.startsWith("mailto:")) {
                    Uri uri = Uri.parse(content);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    finish();
                } else if (content.startsWith("http")) {
                    checkUrlSafety(content);
                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(content));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        openResultPage(-1);
                    }
                }
            } else {
                openResultPage(-1);
            }
        }
    }

    /**
     * Every state except 1 also finishes the scanner, so for state 1 leaving the result page
     * returns to the scanner.
     */
    protected void openResultPage(int resultState) {
        Intent intent = ScanBracodeResultActivity.newIntent(this, resultState, scannedContent);
        startActivity(intent);
        if (resultState != 1) {
            finish();
        }
    }

    /**
     * 打开扫描到的地址
     */
    private void openScannedUrl() {
        openWebPage(scannedContent);
    }

    /**
     * Convenience launcher that starts the scanner with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ScanBracodeActivity.class);
        context.startActivity(starter);
    }
}
