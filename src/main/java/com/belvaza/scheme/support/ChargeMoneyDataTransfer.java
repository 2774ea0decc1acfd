/*
 * Decides from the stored user info whether a recharge request may go ahead. When isHasRecharge
 * and isHaveThirdPay are both false, it shows a toast and returns false. A bound card returns
 * true; otherwise it clears passable, which isAvailable then reports, and shows a bind dialog
 * whose buttons finish the hosting screen, one of them first opening EcardBindActivity aimed at
 * the charge page.
 */
package com.belvaza.scheme.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;

import java.util.HashMap;

public class ChargeMoneyDataTransfer extends AbsSchemeDataTransfer {

	MessageDialog bindDialog;

	/**
	 * Starts true and changes only to false, when the bind dialog is shown; no code in this class
	 * sets it back.
	 */
	private boolean passable = true;

	private void showBindDialog() {
		// The dialog is created lazily and reused, so later calls reconfigure and re-show the same
		// instance.
		if (bindDialog == null) {
			bindDialog = new MessageDialog(context);
		}
		bindDialog.setCancelable(true);
		bindDialog.hideLineDivider(true);
		bindDialog.setContentText("请先绑定校园卡再使用此功能。");
		bindDialog.setTopAligned(true);
		bindDialog.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons cast context to Activity to finish it, so the dialog depends on the
				// inherited context being an Activity.
				bindDialog.dismiss();
				((Activity) context).finish();
			}
		});
		bindDialog.setNegativeButton("立即绑定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EcardBindActivity.class);
				intent.putExtra("arg_target_pager", "data_targer_charge_money");
				context.startActivity(intent);
				bindDialog.dismiss();
				((Activity) context).finish();
			}
		});
		bindDialog.show();
	}

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		ApplicationPreference mHelper = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		LoginUserResult userInfo = mHelper.getUserInfo();
		if(!userInfo.isHasRecharge() && !userInfo.isHaveThirdPay()){
			CustomToast.showText(SystemApplication.getInstance(), "企业尚未开通此功能，敬请期待~");
			return false;
		}
		if (userInfo.getBindCard()) {
			return true;
		}
		passable = false;
		showBindDialog();
		return false;
	}

	@Override
	public boolean isAvailable() {
		return passable;
	}
}
