/*
 * TabHost that plays enter and exit animations when setCurrentTab changes tabs, choosing the pair
 * by whether the new index is higher or lower. Animations come from setTabAnimations; until then,
 * or while animation is off, tabs switch without animation.
 */
package com.beldatix.mobile.app.ui.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

/**
 * 切换时带动画的TabHost：切到右边的标签时新页面从右边进入、旧页面从左边退出，反之亦然。
 * setOpenAnimation(false)时不播放动画
 */
public abstract class AbstractTabHost extends TabHost {
	private Animation inLeft;
	private Animation outLeft;
	private Animation inRight;
	private Animation outRight;
	private boolean openAnimation = true;

	public AbstractTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	/**
	 * @param inLeft 向右切换时新页面的进入动画
	 * @param outLeft 向右切换时旧页面的退出动画
	 * @param inRight 向左切换时新页面的进入动画
	 * @param outRight 向左切换时旧页面的退出动画
	 */
	public void setTabAnimations(Animation inLeft, Animation outLeft, Animation inRight, Animation outRight) {
		this.inLeft = inLeft;
		this.outLeft = outLeft;
		this.inRight = inRight;
		this.outRight = outRight;
	}

	@Override
	public void setCurrentTab(int index) {
		// Old index and view are read before super switches, because afterwards getCurrentView
		// returns the new page.
		int current = getCurrentTab();
		View oldView = getCurrentView();
		super.setCurrentTab(index);
		// Skips animation when it is turned off, when the same tab is selected again, or before
		// setTabAnimations has set inLeft.
		if (!openAnimation || current == index || inLeft == null) {
			return;
		}
		View newView = getCurrentView();
		// For example, moving from tab 0 to 2, the old page plays outLeft and the new page plays
		// inLeft.
		boolean forward = index > current;
		if (oldView != null) {
			oldView.startAnimation(forward ? outLeft : outRight);
		}
		if (newView != null) {
			newView.startAnimation(forward ? inLeft : inRight);
		}
	}
}
