/*
 * Dialog listing home-menu actions. onCreate builds the item list from flags of the signed-in user
 * and routes a tapped item by its menuId. The user and the preference are fetched from
 * BeanFactoryHelper once in the constructor, so this instance does not pick up later replacements
 * of those beans. The feature check, virtual card opening and binding prompt all share the user
 * field; checkFeatureAvailable returns true only if neither the toast nor the binding dialog has
 * been shown.
 */
package com.belvaza.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drarara.hce.R;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.login.BindEcardInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.service.ClickLogReporter;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.ScanBracodeActivity;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.TraceLog;

import app.ecard.virtualcard.VirtualCardLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeMenuDialogView extends AlertDialog {
	private LoginUserResult user;
	private ApplicationPreference preference;

	/**
	 * Serializable menu entry: menuId selects the click action, resId the icon and title the
	 * label.
	 */
	public static class HomeMenuItem implements Serializable {
		public int menuId;
		public int resId;
		public String title;

		public HomeMenuItem(int menuId, int resId, String title) {
			this.menuId = menuId;
			this.resId = resId;
			this.title = title;
		}
	}

	protected HomeMenuDialogView(Context context) {
		super(context, R.style.dialog);
		user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
	}


	/**
	 * 检查是否可以使用此功能
	 */
	private boolean checkFeatureAvailable() {
		// Requires either recharge or third-party pay; with neither, a toast is shown. If one is
		// present, a bound card is also required, and without it the binding dialog is shown and
		// false is returned.
		if (!user.isHasRecharge() && !user.isHaveThirdPay()) {
			CustomToast.showText(SystemApplication.getInstance2(), "企业尚未开通此功能，敬请期待~");
			return false;
		}
		if (user.getBindCard()) {
			return true;
		} else {
			showBindDialog();
		}
		return false;
	}

	private void openScan(int position) {
		new ClickLogReporter(getContext()).logNavigationClick(String.valueOf(position));
		ScanBracodeActivity.start(getContext());

	}

	/**
	 * 开通功能--虚拟校园卡
	 *
	 */
	private void openVirtualCampusCard(int position) {
		try {
			new ClickLogReporter(getContext()).logNavigationClick(String.valueOf(position));

			if (checkFeatureAvailable()) {

				// The first card flagged as default wins; with no default card, or one without a
				// param, it only logs and returns.
				List<BindEcardInfo> bindEcardInfoList = user.getBindEcardInfoObj();
				BindEcardInfo bindEcardInfo = null;
				for (BindEcardInfo cardInfo : bindEcardInfoList) {
					if (cardInfo.getDefaultCard()) {
						bindEcardInfo = cardInfo;
						break;
					}
				}

				if (bindEcardInfo == null || bindEcardInfo.getParam() == null) {
					TraceLog.debug("未获取到绑定卡信息");
					return;
				}
				// Passes 2 as the last launcher argument when the user's offline code flag is set,
				// otherwise 0.
				int offline = user.isOfflineCode() ? 2 : 0;
				SchoolInfo schoolInfo = BeanFactoryHelper.getInstance().getBean(SchoolInfo.class);

				// An empty asn becomes "0". A non-numeric asn throws in Long.parseLong and ends in
				// the catch below, like any other failure in this method.
				String asn = TextUtils.isEmpty(bindEcardInfo.getParam().getAsn()) ? "0" : bindEcardInfo.getParam().getAsn();
				VirtualCardLauncher.open(getContext(), preference.getSession(), user.getDpcode(), user.getEcardCustomerid(), user.getMobile(), user.getName(), bindEcardInfo.getParam().getOutid(), Long.parseLong(asn), String.valueOf(user.getCustomCode()), schoolInfo.getName(), schoolInfo.getIcon(), offline);
			}

		} catch (Exception e) {
			e.printStackTrace();
			TraceLog.debug("打开虚拟校园卡失败。");
		}
	}

	MessageDialog dialog;

	/**
	 * Reuses one lazily created MessageDialog and resets its text and listeners on each call; the
	 * positive button only closes it, and the negative one opens EcardBindActivity with the target
	 * page extra.
	 */
	private void showBindDialog() {
		if (dialog == null)
			dialog = new MessageDialog(getContext());
		dialog.setCancelable(true);
		dialog.hideLineDivider(true);
		dialog.setContentText("请先绑定校园卡再使用此功能。");
		dialog.setTopAligned(true);
		dialog.setPositiveButton("取消", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("立即绑定", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), EcardBindActivity.class);
				intent.putExtra("arg_target_pager", "data_target_virtual_card");
				getContext().startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.belvaza.enterprise.standard.R.layout.dialog_listview);
		ListView listview = (ListView) findViewById(com.belvaza.enterprise.standard.R.id.listview);
		final List<HomeMenuItem> menuItems = new ArrayList<>();
		// The scan entry is the only item, added when the user's home-scan flag is set; otherwise
		// the list stays empty.
		if (user.getAppHomeScan())
			menuItems.add(new HomeMenuItem(0, com.belvaza.enterprise.standard.R.drawable.icon_homepage_menu_scan, "扫一扫"));
		final HomeMenuAdapter adapter = new HomeMenuAdapter(getContext(), menuItems);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view, int position, long id) {

				HomeMenuItem item = adapter.getItem(position);
				// menuId 0 opens the scanner; the dialog is dismissed after any tap.
				if (item.menuId == 0) {
					openScan(position);
				}
				dismiss();
			}
		});
	}
}
