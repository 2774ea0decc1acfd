/*
 * Runs one runtime-permission request for a caller and reports the outcome through a
 * PermissionResultListener looked up by the intent's key. onCreate reads the permissions, dialog
 * type, key, tip flag and tip texts from the intent. The first onResume either reports granted at
 * once or shows PermissionDialog, whose agree button starts the system request.
 * onRequestPermissionsResult then reports granted, reports denied, or, when tips are on, shows a
 * dialog pointing the user to settings, and each later onResume re-checks through that same
 * dialog. Every outcome ends in notifyGranted or notifyDenied, which call the listener and finish
 * the activity.
 */
package com.belvaza.common.lib.permissions.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.common.lib.statusbar.StatusBarUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends Activity {
    /**
     * Request code passed to the system request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE = 64;
    private String[] permissions;
    private String requestKey;
    private boolean showTip;
    private PermissionsUtil.TipInfo tipInfo;
    /**
     * Maps a permission to the label used in the dialogs; both storage permissions share one
     * label, as do both location permissions, so a dialog names each group once.
     */
    private Map<String, String> permissionNameMap;
    private AlertDialog permissionDialog;
    //标记是否之前已请求过权限
    private boolean requested = false;
    private boolean firstResume = true;

    private static final String DEFAULT_TITLE = "帮助";

    private static final String DEFAULT_CONTENT = "此功能需要开启权限";

    private static final String DEFAULT_CANCEL = "取消";

    private static final String DEFAULT_ENSURE = "设置";


    /**
     * Chooses which PermissionDialog text is shown; TYPE_ALL is kept when the intent carries no
     * "permissionType" extra.
     */
    private int permissionType = PermissionDialog.TYPE_ALL;

    private void initPermissionNames() {
        permissionNameMap = new HashMap<>();
        permissionNameMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "「存储空间」");
        permissionNameMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "「存储空间」");
        permissionNameMap.put(Manifest.permission.READ_PHONE_STATE, "「电话」");
        permissionNameMap.put(Manifest.permission.CAMERA, "「相机」");
        permissionNameMap.put(Manifest.permission.RECORD_AUDIO, "「录音」");
        permissionNameMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "「位置」");
        permissionNameMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "「位置」");
    }

    /**
     * Returns true only when every result is PERMISSION_GRANTED. An empty array, which the system
     * delivers when the request is interrupted, also yields true, so the caller's hasPermission
     * check decides in that case.
     */
    private boolean allGranted(@NonNull int... grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes the full requested array, not only the refused permissions, and finishes even when no
     * listener is found for requestKey.
     */
    private void notifyDenied() {
        PermissionResultListener listener = PermissionsUtil.fetchListener(requestKey);
        if (listener != null) {
            listener.permissionDenied(permissions);
        }
        finish();
    }

    /**
     * Like notifyDenied, reports the whole requested array and always finishes the activity.
     */
    private void notifyGranted() {
        PermissionResultListener listener = PermissionsUtil.fetchListener(requestKey);
        if (listener != null) {
            listener.permissionGranted(permissions);
        }
        finish();
    }

    /**
     * 如果有未授予的权限则申请权限，否则回调授权完成
     */
    private void checkAndRequest() {
        // When everything is already held, no dialog appears and the activity closes straight away
        // with a granted result.
        if (PermissionsUtil.hasPermission(this, permissions)) {
            notifyGranted();
        } else {
            showRequestDialog(permissions);
        }
    }

    /**
     * 引导用户自行授权
     *
     * @param permissions 需检查的权限
     */
    private void showSettingsDialog(String[] permissions) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        List<String> permissionNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                // Duplicate labels are skipped. With WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE
                // and CAMERA all missing, the list holds two entries: the storage label, then the
                // camera label.
                if (!permissionNeeded.contains(permissionNameMap.get(permission))) {
                    permissionNeeded.add(permissionNameMap.get(permission));
                }
            }
        }
        // Missing nothing now, for example after the user enabled everything in settings and came
        // back, counts as granted.
        if (permissionNeeded.size() == 0) {
            notifyGranted();
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < permissionNeeded.size(); i++) {
            if (i > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(permissionNeeded.get(i));
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(tipInfo.title);
        dialogBuilder.setMessage(tipInfo.content + "\n \n请点击 \"设置\"-\"权限\"- 开启" + stringBuilder + "权限");
        dialogBuilder.setNegativeButton(tipInfo.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDenied();
            }
        });
        dialogBuilder.setPositiveButton(tipInfo.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionsUtil.gotoSetting(PermissionActivity.this);
            }
        });
        // The dialog is not cancelable, so its two buttons are the only way out. The negative
        // button reports denial. The positive button opens settings and leaves the activity
        // running, so the next onResume re-checks.
        dialogBuilder.setCancelable(false);
        permissionDialog = dialogBuilder.show();
    }

    private void showRequestDialog(String[] permissions) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        List<String> permissionNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                String permissName = permissionNameMap.get(permission);
                // Permissions with no entry in permissionNameMap are listed by their own name.
                if (permissName != null) {
                    if (!permissionNeeded.contains(permissName)) {
                        permissionNeeded.add(permissionNameMap.get(permission));
                    }
                } else {
                    permissionNeeded.add(permission);
                }
            }
        }
        // The labels gathered above only decide whether a dialog is needed; the consent dialog
        // shows its own fixed text for permissionType.
        if (permissionNeeded.size() == 0) {
            notifyGranted();
            return;
        }


        // This dialog is held only in this local variable; the permissionDialog field keeps
        // referring to the settings dialog, if any.
        PermissionDialog permissionDialog = new PermissionDialog(this, permissionType);
        permissionDialog.setCancelable(false);
        permissionDialog.setListener(new PermissionDialog.PermissionDialogListener()
                {
                    @Override
                    public void onCancel(int type) {
                        notifyDenied();
                    }

                    @Override
                    public void onAgree(int type) {
                        // Requests the whole field array, including permissions already held; 64
                        // equals REQUEST_CODE, so onRequestPermissionsResult handles the result.
                        ActivityCompat.requestPermissions(PermissionActivity.this, PermissionActivity.this.permissions, 64);
                    }
                }

        );
        permissionDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils2.setSystemUiStyle(this, 0, false, Color.TRANSPARENT, false);
        permissions = getIntent().getStringArrayExtra("permission");
        permissionType = getIntent().getIntExtra("permissionType", PermissionDialog.TYPE_ALL);
        requestKey = getIntent().getStringExtra("key");
        showTip = getIntent().getBooleanExtra("showTip", true);
        // A supplied TipInfo is kept, but each empty field is replaced by its default, so the
        // settings dialog never shows a blank title, message or button.
        Serializable tipSerializable = getIntent().getSerializableExtra("tip");
        if (tipSerializable == null) {
            tipInfo = new PermissionsUtil.TipInfo(DEFAULT_TITLE, DEFAULT_CONTENT, DEFAULT_CANCEL, DEFAULT_ENSURE);
        } else {
            tipInfo = (PermissionsUtil.TipInfo) tipSerializable;
            if (TextUtils.isEmpty(tipInfo.title)) {
                tipInfo.title = DEFAULT_TITLE;
            }
            if (TextUtils.isEmpty(tipInfo.content)) {
                tipInfo.content = DEFAULT_CONTENT;
            }
            if (TextUtils.isEmpty(tipInfo.ensure)) {
                tipInfo.ensure = DEFAULT_ENSURE;
            }
            if (TextUtils.isEmpty(tipInfo.cancel)) {
                tipInfo.cancel = DEFAULT_CANCEL;
            }
        }
        // Built here because onResume, which runs after onCreate, uses the map in both dialogs.
        initPermissionNames();
    }

    @Override
    protected void onDestroy() {
        PermissionsUtil.fetchListener(requestKey);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        requested = true;
        if (REQUEST_CODE == requestCode) {
            //所有权限均已授予
            if (allGranted(grantResults) && PermissionsUtil.hasPermission(this, permissions)) {
                notifyGranted();
            } else {
                // With tips off, a refusal ends the request immediately; with tips on, the user
                // gets the settings dialog naming what is still missing.
                if (showTip) {
                    showSettingsDialog(permissions);
                } else {
                    notifyDenied();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            checkAndRequest();
        } else {
            // Later resumes re-check instead of requesting again: if all permissions are now held,
            // this reports granted; otherwise the settings dialog is shown again.
            showSettingsDialog(permissions);
        }

    }
}
