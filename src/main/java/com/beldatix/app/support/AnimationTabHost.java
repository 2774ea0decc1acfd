/*
 * Tab host that, when constructed, loads the left and right slide-in and slide-out animations from
 * resources and passes them to setTabAnimations, inherited from AbstractTabHost.
 */
package com.beldatix.app.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.beldatix.mobile.app.ui.anim.AbstractTabHost;
import com.belvaza.enterprise.standard.R;

public class AnimationTabHost extends AbstractTabHost {

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		Animation inLeft = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		Animation outLeft = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		Animation inRight = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		Animation outRight = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		// The four animations are passed in this order: in-left, out-left, in-right, out-right.
		setTabAnimations(inLeft, outLeft, inRight, outRight);
	}
}
