/*
 * Builds the popup menu shown from the main screen with three entries and routes their taps.
 * getContentView inflates the buttons with a shared text color state list and makes this class
 * their click handler. onClick opens the settings screen with the stored user info, opens the help
 * page in a web view, or shows the confirm dialog created in the constructor, and dismisses the
 * popup on every click. show(UserInfoVo, View) stores the user info that the settings entry
 * forwards.
 */
package com.drarara.mobile.supwisdomcard.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.activity.SettingsActivity;
import com.drarara.mobile.supwisdomcard.utils.ViewUtil;
import com.drarara.mobile.virtualcard.utils.BelvazaUtil;

/**
 * 主界面小图标的弹出窗口
 * 
 */
public class MainPopupWindow extends AbsPopWindow implements
		View.OnClickListener {

	private Button btnPopupMenuHelp;
	private Button btnPopupMenuDisabled;
	private Button btnPopupMenuSettings;
	private Context mContext;
	private View.OnClickListener onDialogConfirmClickListener;
	private CommonNoTitleDialog commonNoTitleDialog;
	private UserInfoVo userInfo;

	public MainPopupWindow(Context context) {
		super();
		// Set before init() and the dialog are created, since getContentView inflates with this
		// context.
		mContext = context;
		init();
		// 创建挂失对话框
		commonNoTitleDialog = new CommonNoTitleDialog(mContext);
	}

	/**
	 * 获取PopupWindow的内容视图
	 * 
	 * @return
	 */
	@Override
	protected View getContentView() {
		View popupView = LayoutInflater.from(mContext).inflate(
				R.layout.hce_layout_supwisdom_popup_main, null);
		btnPopupMenuHelp = (Button) popupView
				.findViewById(R.id.btnPopupMenuHelp);
		btnPopupMenuHelp.setTextColor(ViewUtil.createColorStateList(
				ContextCompat.getColor(mContext,R.color.hce_color_supwisdom_title),
				ContextCompat.getColor(mContext,R.color.hce_color_supwisdom_content), 0, 0));
		btnPopupMenuHelp.setOnClickListener(this);

		btnPopupMenuDisabled = (Button) popupView
				.findViewById(R.id.btnPopupMenuDisabled);
		btnPopupMenuDisabled.setTextColor(ViewUtil.createColorStateList(
				ContextCompat.getColor(mContext,R.color.hce_color_supwisdom_title),
				ContextCompat.getColor(mContext,R.color.hce_color_supwisdom_content), 0, 0));
		btnPopupMenuDisabled.setOnClickListener(this);

		btnPopupMenuSettings = (Button) popupView
				.findViewById(R.id.btnPopupMenuSettings);
		btnPopupMenuSettings.setTextColor(ViewUtil.createColorStateList(
				ContextCompat.getColor(mContext,R.color.hce_color_supwisdom_title),
				ContextCompat.getColor(mContext,R.color.hce_color_supwisdom_content), 0, 0));
		btnPopupMenuSettings.setOnClickListener(this);
		return popupView;
	}

	/**
	 * 当用户点击了其中某个按钮后，进行相应的处理
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnPopupMenuSettings) {
			Intent intent = new Intent(mContext,
					SettingsActivity.class);
			// userInfo stays null unless show(UserInfoVo, View) ran first.
			intent.putExtra(SettingsActivity.KEY_PARAM_USERINFO, userInfo);
			mContext.startActivity(intent);
		} else if (view.getId() == R.id.btnPopupMenuHelp) {
			BelvazaUtil.openBelvaZaWebView(mContext, VirtualCardConfig.getcHelpUrl());
		} else if (view.getId() == R.id.btnPopupMenuDisabled) {
			// A null listener leaves whatever listener the dialog already had in place.
			if (onDialogConfirmClickListener != null) {
				commonNoTitleDialog
						.setOnDialogConfirmClickListener(onDialogConfirmClickListener);
			}
			commonNoTitleDialog.show();
		}
		// Runs for every click, including ids that match none of the branches.
		dismiss();
	}

	public void setOnDialogConfirmClickListener(View.OnClickListener listener) {
		onDialogConfirmClickListener = listener;
	}

	/**
	 * 获取数据并显示出来
	 * 
	 * @param userInfo
	 *            当前虚拟用户信息
	 * @param viewParent
	 */
	public void show(UserInfoVo userInfo, View viewParent) {
		// Stored before showing so the settings entry can pass it on.
		this.userInfo = userInfo;
		this.show(viewParent);
	}

}
