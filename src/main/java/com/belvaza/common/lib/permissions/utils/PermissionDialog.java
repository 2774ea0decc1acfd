/*
 * Shows an in-app consent dialog whose message is picked by an int type, and forwards the user's
 * choice to a PermissionDialogListener together with that type. The constructor fixes the type,
 * and onCreate reads it while inflating the layout, wiring both buttons to onClick and setting the
 * text. onClick dismisses the dialog first and then calls onCancel or onAgree, so setListener must
 * be called before the user clicks for the choice to reach anyone.
 */
package com.belvaza.common.lib.permissions.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belvaza.common.lib.R;

public class PermissionDialog extends Dialog implements View.OnClickListener
{
    public static int TYPE_ALL = 0;
    public static int TYPE_CAMERA = 1;
    public static int TYPE_LOCATION = 2;
    public static int TYPE_STORAGE = 3;
    public static int TYPE_DEVICE = 4;
    public static int TYPE_CAMERA_STORAGE = 13;
    public static final String ALL_TIP = "当您使用晨星办公时，我们申请你的定位、相机、存储权限。" +
            "\n·定位权限\n用于注册APP、考勤打卡等功能" +
            "\n·存储权限\n用于存储加密数据和保存图片 " +
            "\n·相机权限\n用于扫码、拍照和人脸识别以便核验您的身份。";

    public static final String LOCATION_TIP = "是否允许晨星办公申请您的定位权限？" +
            "\n·定位权限\n用于注册APP、考勤打卡等功能";

    public static final String CAMERA_TIP = "是否允许晨星办公申请您的相机权限？" +
            "\n·相机权限\n用于扫码、拍照和人脸识别以便核验您的身份";


    public static final String STORAGE_TIP = "是否允许晨星办公申请您的存储权限？" +
            "\n·存储权限\n用于存储加密数据、 保存图片、下载应用安装包等";

    public static final String DEVICE_TIP =  "是否允许晨星办公申请您的设备信息？" +
            "\n·获取手机号码、IMEI、AndroidID等\n用于验证用户数据、主要功能的访问与使用 " +
            "\n·获取手机安装应用列表\n需要访问APP安装列表来判断是否已安装微信/QQ等客户端 ";

    public static final String CAMERA_STORAGE_TIP = "是否允许晨星办公申请您的相机、存储权限？" +
            "\n·相机权限\n用于扫码、拍照和人脸识别以便核验您的身份\n" +
            "·存储权限\n用于存储加密数据和保存图片 ";

    private Context context;

    private TextView titleView;

    private TextView messageView;

    private TextView cancelView;

    private TextView agreeView;

    /**
     * Stays null unless setListener is called; a click then only dismisses the dialog.
     */
    private PermissionDialogListener listener;

    private int type = TYPE_ALL;

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    public interface PermissionDialogListener
    {
        void onCancel(int type);

        void onAgree(int type);
    }

    public PermissionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Unlike the one-argument constructor, which keeps TYPE_ALL, this one selects the message text
     * that onCreate shows.
     */
    public PermissionDialog(@NonNull Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing before the callback means the dialog is already gone when the listener runs,
        // even if the listener ends the hosting activity.
        if (id == R.id.tv_permission_cancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel(type);
            }
        } else if (id == R.id.tv_permission_agree) {
            dismiss();
            if (listener != null) {
                listener.onAgree(type);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premission_dialog);
        messageView = (TextView) findViewById(R.id.title_tv);
        titleView = (TextView) findViewById(R.id.title);
        cancelView = (TextView) findViewById(R.id.tv_permission_cancel);
        cancelView.setOnClickListener(this);
        agreeView = (TextView) findViewById(R.id.tv_permission_agree);
        agreeView.setOnClickListener(this);
        // Lets long message texts scroll inside their TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Cancel starts visible and is hidden only for TYPE_ALL, which leaves a single agree
        // button and also replaces the title and the button text.
        cancelView.setVisibility(View.VISIBLE);
        if (type == TYPE_ALL) {
            messageView.setText(ALL_TIP);
            cancelView.setVisibility(View.GONE);
            titleView.setText("权限申请告知");
            agreeView.setText("我知道了");
        } else if (type == TYPE_CAMERA) {
            messageView.setText(CAMERA_TIP);
        } else if (type == TYPE_LOCATION) {
            messageView.setText(LOCATION_TIP);
        } else if (type == TYPE_STORAGE) {
            messageView.setText(STORAGE_TIP);
        } else if (type == TYPE_DEVICE) {
            messageView.setText(DEVICE_TIP);
        } else if (type == TYPE_CAMERA_STORAGE) {
            messageView.setText(CAMERA_STORAGE_TIP);
        }
    }
}
