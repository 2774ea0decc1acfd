/*
 * Hosts three message sub-tabs under a tab indicator. Switching hides the current child fragment
 * and then shows or creates the chosen one. Each child is created on first selection and kept in
 * subFragments, so returning to a tab reuses it. selectSubTab only moves the indicator; showSubTab
 * runs from the indicator's selection listener.
 */
package com.belvaza.ui.fragment;

import android.support.v4.app.FragmentTransaction;

import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.fragment.WXConversationFragment;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.widget.ButtomIndicator;

/**
 * 消息标签：子标签 0 会话（腾讯IM），1 聊天，2 通知中心；参数 arg_msg_subtab_index 为打开的子标签
 */
public class FragmentMessage extends BaseFragment {

	private ButtomIndicator indicator;
	private BaseFragment[] subFragments = new BaseFragment[3];
	private BaseFragment currentFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_message;
	}

	@Override
	protected void initView() {
		indicator = getViewById(R.id.message_tab_indicator);
		indicator.setData(new String[] { "会话", "聊天", "通知" }, new int[] { 0, 0, 0 });
		indicator.setCurrentTabView(getArguments().getInt(IndexActivity.ARG_MSG_SUBTAB_INDEX));
		// 设置监听时即打开当前选中的子标签
		indicator.setSelectorListener(new ButtomIndicator.OnSelectorListener() {
			@Override
			public void onSelected(int index) {
				showSubTab(index);
			}
		});
	}

	public void selectSubTab(int index) {
		indicator.setCurrentTabView(index);
	}

	private void showSubTab(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		if (subFragments[index] == null) {
			// Index 0 creates WXConversationFragment, index 2 creates FragmentNoticeCenter, and
			// any other index creates FragmentChat.
			subFragments[index] = index == 0 ? new WXConversationFragment() : index == 2 ? new FragmentNoticeCenter() : new FragmentChat();
			transaction.add(R.id.message_tab_content, subFragments[index]);
		} else {
			transaction.show(subFragments[index]);
		}
		currentFragment = subFragments[index];
		// commitAllowingStateLoss lets a switch go through even after the host's state has been
		// saved. That switch may then be lost when state is restored.
		transaction.commitAllowingStateLoss();
	}
}
