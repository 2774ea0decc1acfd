/*
 * Hosts the five-tab home screen. HomeTabView reports selections to onTabSelected, which creates
 * each tab's fragment on first use, adds it under a tag and after that only hides and shows it.
 * The fragments array holds the created fragments and currentFragment marks the visible one.
 * onNewIntent lets a running instance switch tab and message sub-tab. The static pendingUrl and
 * homeReceivers are set by other screens and used up here: the link on creation, the receivers on
 * destroy.
 */
package com.belvaza.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.bbs.BbsPostNoteActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.fragment.FragmentBbs;
import com.belvaza.ui.fragment.FragmentHomeNew;
import com.belvaza.ui.fragment.FragmentMessage;
import com.belvaza.ui.fragment.FragmentMy;
import com.belvaza.ui.fragment.FragmentMyFind;
import com.belvaza.ui.homedialog.HomeDialogManager;
import com.belvaza.ui.widget.HomeTabView;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;
import com.belvaza.support.SystemApplication;
import com.drarara.mobile.ncp.im.ReloginReceiver;

/**
 * 首页：底部五个标签（首页、圈子、消息、发现、我的），每个标签对应一个Fragment
 */
public class IndexActivity extends AppBaseActivity implements HomeTabView.TabSelectListener, FragmentBbs.OnPostClickListener {

	/** 打开的标签下标 0~4 */
	public static final String ARG_TAB_INDEX = "arg_tab_index";
	/** 消息标签内的子标签下标 */
	public static final String ARG_MSG_SUBTAB_INDEX = "arg_msg_subtab_index";

	/** 启动页点击广告图后，进入首页时要打开的地址 */
	public static String pendingUrl;

	/** 旧版首页注册的广播接收器，退出首页时注销 */
	private static BroadcastReceiver[] homeReceivers;

	private HomeTabView tabView;
	/**
	 * The tag is this prefix plus the tab index, e.g. index_tab_2 for the message tab;
	 * onTabSelected uses it to find fragments the system restored.
	 */
	private static final String TAB_TAG = "index_tab_";
	/**
	 * Indexed by tab position 0 to 4; a null slot means that tab's fragment has not been created
	 * or recovered yet.
	 */
	private BaseFragment[] fragments = new BaseFragment[5];
	/**
	 * Null before the first selection, and onTabSelected takes that null as the sign to recover
	 * restored fragments by tag.
	 */
	private BaseFragment currentFragment;
	private ReloginReceiver reloginReceiver;

	public static void setHomeReceivers(BroadcastReceiver userInfoReceiver, BroadcastReceiver appReceiver,
			BroadcastReceiver nfcReceiver) {
		// Overwrites any array already stored; onDestroy unregisters only the receivers held at
		// that time.
		homeReceivers = new BroadcastReceiver[] { userInfoReceiver, appReceiver, nfcReceiver };
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_index;
	}

	@Override
	protected void onCreate() {
		toggleHeadTitle(false);
		// Registered here and unregistered in onDestroy through unregisterSafely.
		reloginReceiver = new ReloginReceiver(this);
		registerReceiver(reloginReceiver, new IntentFilter(ReloginReceiver.INTENT_RELOGIN));

		tabView = getViewById(R.id.home_tab_view);
		tabView.setOnSelectorListener(this);
		// The starting tab comes from the intent extra, or 0 when it is absent.
		tabView.setCurrentTabView(getIntent().getIntExtra(ARG_TAB_INDEX, 0));
		// The link is cleared once used, so a later creation of this activity does not open it
		// again.
		openPendingUrl();
		// 登录后进入首页，启动聊天服务
		SystemApplication.startChatService(this);
		// 首页弹窗
		new HomeDialogManager(this).requestHomeDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as createFragment reading the message
		// sub-tab, see these new extras.
		setIntent(intent);
		if (intent.hasExtra(ARG_TAB_INDEX)) {
			// 已打开的消息标签切到指定的子标签；未打开时创建它时读取
			if (fragments[2] != null && intent.hasExtra(ARG_MSG_SUBTAB_INDEX)) {
				((FragmentMessage) fragments[2]).selectSubTab(intent.getIntExtra(ARG_MSG_SUBTAB_INDEX, 1));
			}
			// The sub-tab is applied before the tab switch, so the message tab shows the requested
			// sub-tab when it appears.
			tabView.setCurrentTabView(intent.getIntExtra(ARG_TAB_INDEX, 0));
		}
	}

	/**
	 * 启动页广告图被点击过时，打开其链接（只打开一次）
	 */
	private void openPendingUrl() {
		if (!TextUtils.isEmpty(pendingUrl)) {
			String url = pendingUrl;
			// Cleared before startActivity, so the link opens once even if the launch fails or the
			// activity is created again.
			pendingUrl = null;
			startActivity(JsMethodWebViewActivity.newIntent(this, "", url));
		}
	}

	@Override
	public void onTabSelected(int position) {
		// Ignores positions such as -1 or 5, so the array accesses below cannot go out of bounds.
		if (position < 0 || position >= fragments.length) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		} else {
			// 页面重建时取回系统恢复的标签页
			for (int i = 0; i < fragments.length; i++) {
				if (fragments[i] == null) {
					// After recreation the FragmentManager has already re-added the tab fragments,
					// but this array starts empty, so each slot is refilled by its tag; without
					// this, a second copy would be added.
					fragments[i] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG + i);
				}
				if (fragments[i] != null && i != position) {
					// Restored fragments other than the target are hidden so that only one tab is
					// visible.
					transaction.hide(fragments[i]);
				}
			}
		}
		if (fragments[position] == null) {
			fragments[position] = createFragment(position);
			// Added with its tag, so the recovery loop can find it after recreation.
			transaction.add(R.id.layout_index_content, fragments[position], TAB_TAG + position);
		} else {
			transaction.show(fragments[position]);
		}
		currentFragment = fragments[position];
		// commitAllowingStateLoss commits even after the state has been saved, so a late tab
		// switch does not throw; the change can then be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onTabReselected(int position) {
	}

	private BaseFragment createFragment(int position) {
		// Any position outside 1 to 4, including 0, yields the home fragment.
		switch (position) {
		case 1:
			return new FragmentBbs();
		case 2:
			// 消息标签打开指定的子标签，默认聊天
			FragmentMessage messageFragment = new FragmentMessage();
			Bundle messageArgs = new Bundle();
			// Reads the current intent, which onNewIntent may have replaced; the default is
			// sub-tab 1.
			messageArgs.putInt(ARG_MSG_SUBTAB_INDEX, getIntent().getIntExtra(ARG_MSG_SUBTAB_INDEX, 1));
			messageFragment.setArguments(messageArgs);
			return messageFragment;
		case 3:
			// 发现页打开登录结果中的发现页地址
			FragmentMyFind findFragment = new FragmentMyFind();
			Bundle args = new Bundle();
			LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			// Passes a null URL when no LoginUserResult bean is available.
			args.putString("URL", user == null ? null : user.getFindPageURL());
			findFragment.setArguments(args);
			return findFragment;
		case 4:
			return new FragmentMy();
		default:
			return new FragmentHomeNew();
		}
	}

	@Override
	public void onPostClick() {
		// 后台发帖：圈子列表随ACTION_UPDATE_ASYNC_BBS显示发送中的帖子，失败的可重发
		startActivity(BbsPostNoteActivity.newIntent(true));
	}

	@Override
	protected void onDestroy() {
		// Unregisters after the base cleanup; each receiver goes through unregisterSafely, so one
		// failure does not stop the others.
		super.onDestroy();
		unregisterSafely(reloginReceiver);
		if (homeReceivers != null) {
			for (BroadcastReceiver receiver : homeReceivers) {
				unregisterSafely(receiver);
			}
			// Cleared so that a later instance's onDestroy does not try to unregister the same
			// receivers again.
			homeReceivers = null;
		}
	}

	private void unregisterSafely(BroadcastReceiver receiver) {
		try {
			if (receiver != null) {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered with this context; that case is logged and skipped.
				unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException e) {
			TraceLog.error(e.getMessage());
		}
	}
}
