/*
 * Receives a deep-link URI, checks an optional minimum app version, then dispatches to a handler
 * class found by reflection from the page query parameter. All query parameters go into a map and,
 * with the data value, to that handler. If the handler accepts them, the page opens directly when
 * a logged-in user bean exists; otherwise the splash screen starts with the parameters. Before
 * dispatch, openVirtualCard may launch the virtual card screen. onCreate finishes the activity on
 * every path except when the handler reports itself unavailable.
 */
package com.belvaza.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.schema.sdk.SchemeParameter;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.login.BindEcardInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.InterfaceSchemeDataTransfer;
import com.belvaza.scheme.SchemeHelper;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;

import app.ecard.virtualcard.VirtualCardLauncher;

import java.util.HashMap;
import java.util.Map;

public class SchemeTransferActivity extends Activity {

	private Uri schemeUri;

	/**
	 * 打开电子一卡通
	 *
	 * @param page
	 */
	private void openVirtualCard(final String page) {
		// Each failed check returns quietly or with a toast, and any exception is only logged.
		try {
			final LoginUserResult result = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			if (result == null) {
				return;
			}
			ApplicationPreference pre = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);

			if (!result.isHasRecharge() && !result.isHaveThirdPay()) {
				CustomToast.showText(SystemApplication.getInstance(), "企业尚未开通此功能，敬请期待~");
				return;
			}
			if (!result.getBindCard()) {
				CustomToast.showText(SystemApplication.getInstance(), "请先进行绑卡操作~");
				return;
			}
			BindEcardInfo defaultInfo = null;
			// Takes the first bound card flagged as default; without one, or without its
			// parameters, nothing is launched.
			for (BindEcardInfo bindEcardInfo : result.getBindEcardInfoObj()) {
				if (bindEcardInfo.getDefaultCard()) {
					defaultInfo = bindEcardInfo;
					break;
				}
			}
			if (defaultInfo == null || defaultInfo.getParam() == null) {
				TraceLog.debug("未获取到绑定卡信息");
				return;
			}
			// Type 0 is the ordinary card; virtualOffCode asks for type 2 only when offline codes
			// are enabled, else 0. Any other page returns here without launching.
			int type = 0;
			boolean offlineCode = result.isOfflineCode();
			if ("virtualEcard".equals(page)) {// 普通虚拟校园卡
				type = 0;
			} else if ("virtualOffCode".equals(page)) {// 虚拟校园卡，条形码
				type = offlineCode ? 2 : 0;
			} else {
				return;
			}
			SchoolInfo school = BeanFactoryHelper.getInstance().getBean(SchoolInfo.class);

			String asn = defaultInfo.getParam().getAsn();
			// A missing asn becomes "0" so Long.parseLong gets a number; a non-numeric asn throws
			// into the catch below.
			if (asn == null) {
				asn = "0";
			}

			VirtualCardLauncher.open(this, pre.getSession(),
				result.getDpcode(),
				result.getEcardCustomerid(),
				result.getMobile(),
				result.getName(),
				defaultInfo.getParam().getOutid(),
				Long.parseLong(asn),
				String.valueOf(result.getCustomCode()),
				school.getName(),
				school.getIcon(),
				type
			);

			finish();
		} catch (Exception e) {
			e.printStackTrace();
			TraceLog.debug("打开虚拟校园卡失败。");
		}
	}

	/**
	 * Upper-cases the first character, e.g. virtualEcard becomes VirtualEcard; an empty or null
	 * name throws.
	 */
	private String capitalize(String name) {
		String fstr = name.substring(0, 1).toUpperCase();
		String sstr = name.substring(1, name.length());
		StringBuffer buffer = new StringBuffer(fstr);
		buffer.append(sstr);
		return buffer.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		schemeUri = getIntent().getData();
		String page = schemeUri.getQueryParameter("page");
		String data = schemeUri.getQueryParameter("data");
		String fragment = schemeUri.getFragment();
		// The URI fragment is appended back onto data, e.g. data=a with fragment b yields a#b.
		if (!TextUtils.isEmpty(fragment)) {
			data = data + "#" + fragment;
		}
		String versionStr = schemeUri.getQueryParameter("supportVesion");
		// supportVesion is a minimum versionCode: non-digits, or a number above the installed
		// version code, show a toast and finish before dispatch.
		if (!TextUtils.isEmpty(versionStr)) {
			if (!TextUtils.isDigitsOnly(versionStr)) {
				CustomToast.showText(this, "无效的版本号：" + versionStr);
				finish();
				return;
			}
			int versionCode = Integer.parseInt(versionStr);
			if (AppUtils.getVersionCode(this) < versionCode) {
				CustomToast.showText(this, "亲，你的完美企业版本有点老了~~，检查更新吧");
				finish();
				return;
			}
		}
		HashMap<String, Object> paramters = new HashMap<String, Object>();
		for (String param : schemeUri.getQueryParameterNames()) {
			paramters.put(param, schemeUri.getQueryParameter(param));
		}
		try {
			openVirtualCard(page);
			// The handler class name comes from page, e.g. page=virtualEcard loads
			// com.belvaza.scheme.support.VirtualEcardDataTransfer; an unknown page throws into the
			// catch.
			InterfaceSchemeDataTransfer mDataTransfer = (InterfaceSchemeDataTransfer) Class.forName("com.belvaza.scheme.support." + capitalize(page)
				+ "DataTransfer").newInstance();
			mDataTransfer.setContext(this);
			// 传递参数成功了，就直接跳到相关页面
			if (mDataTransfer.transferData(paramters, data)) {
				SchemeParameter schemeParameter = new SchemeParameter();
				schemeParameter.setParameters(paramters);
				LoginUserResult userConfig = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
				// 如果App已经启动过
				if (userConfig != null) {
					SchemeHelper.getInstance().openPage(schemeParameter);
				} else { // App还没启动过
					Intent intent = new Intent(this, SplashNewActivity.class);
					intent.putExtra("arg_from", "scheme");
					intent.putExtra("arg_scheme_data", schemeParameter);
					startActivity(intent);
				}
			} else {
				TraceLog.error("--------------暂不支持错误类型-------->");
			}
			// Returning here skips finish, so this activity stays open.
			if (!mDataTransfer.isAvailable()) {
				return;
			}
		} catch (Exception e) {
			// On any failure the splash screen starts only when no user bean exists; either way
			// the activity then finishes.
			e.printStackTrace();
			LoginUserResult userConfig = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			if (userConfig == null) { // App还没启动过，直接启动
				startActivity(new Intent(this, SplashNewActivity.class));
			}
		}
		finish();
	}
}
