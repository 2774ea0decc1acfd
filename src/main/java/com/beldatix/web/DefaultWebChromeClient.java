/*
 * Gives a WebView native dialogs for JavaScript alert, confirm and prompt, asks the user about web
 * permission requests, and sends file-chooser requests on to WebCameraHelper. Each dialog method
 * returns true and resolves the JsResult from a button, dismiss or cancel listener, which is what
 * lets the blocked page script continue. File-chooser callbacks are stored both here and on the
 * WebCameraHelper singleton before capture starts. setActivityContext must run first, because the
 * permission and file-chooser paths use that Activity.
 */
package com.beldatix.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.beldatix.web.util.WebCameraHelper;

/**
 * 自定义一个 WebChromeClient
 */
public class DefaultWebChromeClient extends WebChromeClient {

    /**
     * Callback from the older single-file chooser methods, reached through openFileChooser.
     */
    private ValueCallback<Uri> mValueCallback;
    /**
     * Callback from onShowFileChooser, which can carry several file URIs.
     */
    private ValueCallback<Uri[]> mValueCallbackL;
    private Uri imageUri;
    private FragmentActivity mContext;

    public Uri getImageUri() {
        return imageUri;
    }

    public ValueCallback<Uri> getValueCallback() {
        return mValueCallback;
    }

    public ValueCallback<Uri[]> getValueCallbackL() {
        return mValueCallbackL;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Without a context no dialog can be built, yet true is still returned, so the WebView
        // shows no alert of its own.
        if (view.getContext() == null) {
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("系统提示").setMessage(message).setPositiveButton("确定", null);

        // 屏蔽keycode等于84之类的按键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, back included, leaves the confirm button as the only way to
                // close the alert.
                return true;
            }
        });

        // 禁止响应按back键的事件
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Confirming on dismiss releases the page script that is waiting on alert().
                result.confirm();
            }
        });

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The page's confirm() call returns true here, and false from the
                                // cancel paths below.
                                result.confirm();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or another cancel resolves as a cancel, so the page still gets an
                        // answer.
                        result.cancel();
                    }
                })
                .create()
                .show();

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // As with alerts, a missing context still returns true without any dialog.
        if (view.getContext() == null) {
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);

        // A single-line field prefilled with the page's default value, whose text becomes the
        // prompt's answer.
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);

        builder.setView(editText);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page's prompt() call returns the edited text.
                result.confirm(editText.getText().toString());
            }
        }).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });


        // 屏蔽keycode等于84之类的按键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key is consumed, so the dialog closes through its buttons rather than by
                // key.
                return true;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel makes the page's prompt() return null, as the cancel button does.
                result.cancel();
            }
        });

        builder.create().show();

        return true;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // PermissionRequest exists only from Android 5.0, so older versions do nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no Activity, or one that is finishing, no dialog can be shown, so the request
            // is denied right away.
            if (mContext == null || mContext.isFinishing()) {
                request.deny();
                return;
            }
            new AlertDialog.Builder(mContext)
                    .setTitle("系统提示")
                    .setMessage(request.getOrigin() + " 请求使用设备权限，是否允许？")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The grant covers every resource the origin asked for, and
                                    // the dialog is not cancelable, so the user must choose allow
                                    // or deny.
                                    request.grant(request.getResources());
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    request.deny();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    /**
     * Android 5.0 及以上的文件选择
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true means this client now owns filePathCallback. The camera helper gets the
        // same callback, so it can deliver the result after the permission check.
        mValueCallbackL = filePathCallback;
        WebCameraHelper.getInstance().filePathCallback = filePathCallback;
        WebCameraHelper.getInstance().checkPermissionsThenCapture(mContext);
        return true;
    }

    /**
     * 旧版本WebView的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
        // Older WebViews take this form. It keeps the single-URI callback and passes it to the
        // same capture path as onShowFileChooser.
        mValueCallback = uploadMsg;
        WebCameraHelper.getInstance().singleFileCallback = uploadMsg;
        WebCameraHelper.getInstance().checkPermissionsThenCapture(mContext);
    }

    /**
     * Only the fields here are cleared; the callbacks handed to WebCameraHelper remain set.
     */
    public void resetValueCallback() {
        mValueCallback = null;
        mValueCallbackL = null;
    }

    public void setActivityContext(FragmentActivity activity) {
        // A null argument is ignored, so an Activity set earlier is kept.
        if (activity != null) {
            mContext = activity;
        }
    }

    /**
     * 旧版本WebView的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The two-argument legacy form, handled the same way as the three-argument one.
        mValueCallback = uploadMsg;
        WebCameraHelper.getInstance().singleFileCallback = uploadMsg;
        WebCameraHelper.getInstance().checkPermissionsThenCapture(mContext);
    }

    /**
     * 旧版本WebView的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The one-argument legacy form, also routed to WebCameraHelper's single-file callback.
        mValueCallback = uploadMsg;
        WebCameraHelper.getInstance().singleFileCallback = uploadMsg;
        WebCameraHelper.getInstance().checkPermissionsThenCapture(mContext);
    }
}
