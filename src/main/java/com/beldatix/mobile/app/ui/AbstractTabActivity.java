/*
 * Base tab container that builds one tab per activity class from the classes and tags a subclass
 * supplies. It tracks the current tag and a list of visited tab indexes. onCreate resets the
 * shared activity stack from AbstractActivity so it holds only this screen. It then checks both
 * arrays, calls initialize, finds the tab host by android.R.id.tabhost and adds the tabs. Back
 * goes to index 0 from a numeric tag other than the home index; otherwise a second press within
 * two seconds shuts everything down.
 */
package com.beldatix.mobile.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TabHost;

import com.beldatix.mobile.app.ui.anim.AbstractTabHost;
import com.beldatix.mobile.core.InitializeBean;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目中TabActivity的基类，包括一些公用的操作、初始化参数、监听等，如果有特殊定制，请重写相关方法
 */
public abstract class AbstractTabActivity extends TabActivity implements InitializeBean {

	protected static final String TAG = AbstractTabActivity.class.getSimpleName();
	public static final String EXIT_AGAIN_MESSAGE = "再按一次退出程序";

	private MessageManager toastManager;
	
	/**
	 * Both arrays are read by the same position, so there must be at least as many tags as
	 * classes.
	 */
	private String[] tabTags = null;
	private Class<?>[] tabActivityClasses = null;
	private String currentTag = null;
	private AbstractTabHost tabHost = null;
	private List<String> visitedTabs = new ArrayList<>();
	private long lastBackPressTime = 0;

	
	protected abstract Class<?>[] getTabActivityClasses();

	protected abstract String[] createTabTags();

	protected abstract int getHomeTabIndex();

	public String[] getTabTags() {
		return tabTags;
	}

	private Intent createTabIntent(int position) {
		Intent intent = new Intent(this, tabActivityClasses[position]);
		return intent;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only numeric tags are compared with the home index. With tags "0","1","2" and home
			// 0, back in tab "2" selects tab 0, and a non-numeric tag goes straight to the exit
			// check.
			if (StringUtils.isNumeric(currentTag) && Integer.parseInt(currentTag) != getHomeTabIndex()) {
				this.selectTab(0);	  // 非首页，返回到首页
			} else {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) { //在两秒之内再次点击才有效
					showShortToast(AbstractActivity.MSG_KEY_AGAIN);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					AbstractActivity.shutdownActivities();
					finish();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public String getCurrentTag() {
		return currentTag;
	}

	@Override
	public AbstractTabHost getTabHost() {
		return tabHost;
	}

	public void setCurrentTag(String currentTag) {
		this.currentTag = currentTag;
	}

	public void setTabHost(AbstractTabHost tabHost) {
		this.tabHost = tabHost;
	}

	protected void showLongToast(String text) {
		toastManager.showLong(text);
	}

	protected void showShortToast(String text) {
		toastManager.showShort(text);
	}
	
	protected void selectTab(int index) {

		// index must be valid for tabTags. visitedTabs stores the index as text, not the tag, and
		// never holds it twice.
		String tag = tabTags[index];
		currentTag = tag;
		tabHost.setCurrentTabByTag(tag);

		if (!visitedTabs.contains(String.valueOf(index))) {
			visitedTabs.add(String.valueOf(index));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); //自己完全掌握页面构造，不使用任何Title
		// Clearing before pushing leaves this tab container as the only tracked activity.
		AbstractActivity.clearActivitiesFromStack(); // 清除之前的Activity堆栈
		AbstractActivity.push(this);
		toastManager = MessageManager.create(this);

		tabActivityClasses = getTabActivityClasses();
		if (null == tabActivityClasses || tabActivityClasses.length == 0) {
			throw new IllegalArgumentException("no tab activity found!");
		}

		tabTags = createTabTags();
		if (null == tabTags || tabTags.length == 0) {
			throw new IllegalArgumentException("no tab view found!");
		}
		// Set before initialize runs, so a current tag already exists during initialization.
		currentTag = tabTags[0]; // 设置默认首页
		initialize();

		// The cast requires the tab host view to be an AbstractTabHost, and the layout must be set
		// by this point for it to be found.
		tabHost = (AbstractTabHost) findViewById(android.R.id.tabhost);
		LogUtils.logDebug("............ tabHost = " + tabHost);

		int size = tabActivityClasses.length;
		for (int i = 0; i < size; i++) {
			// Each tag is used both as the tab's lookup key and as its indicator label.
			TabHost.TabSpec spec = tabHost.newTabSpec(tabTags[i]).setIndicator(tabTags[i]).setContent(createTabIntent(i));
			tabHost.addTab(spec);
		}
		tabHost.setOpenAnimation(false);
	}

}
