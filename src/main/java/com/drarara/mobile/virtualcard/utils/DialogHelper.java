/*
 * Builds a centered, lightly dimmed loading dialog that ignores touches outside it. A static
 * reference to the dialog's text view lets setTv_load_dialog change the message of the most
 * recently created dialog.
 */
package com.drarara.mobile.virtualcard.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.drarara.hce.R;

/**
 * Dialog Helper
 * 
 */
public class DialogHelper {
	/**
	 * Each getLoadingDialog call overwrites this, so it always points to the newest dialog's text
	 * view.
	 */
	private static TextView tv_load_dialog;
	/**
	 * 获取加载对话框
	 * 
	 * @param mContext
	 * @return
	 */
	public static Dialog getLoadingDialog(Context mContext) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_);
		View watingDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog,null);
		dialog.setContentView(watingDialogView);
		tv_load_dialog=  (TextView)watingDialogView.findViewById(R.id.tv_load_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setDimAmount(0.10f);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static void setTv_load_dialog(String desc){
		// Null or empty text is ignored, so the current message stays.
		if(TextUtils.isEmpty(desc)){
			return;
		}
		if(tv_load_dialog!=null){
			tv_load_dialog.setText(desc);
		}
	}
}
