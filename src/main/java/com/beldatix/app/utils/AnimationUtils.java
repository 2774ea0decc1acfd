/*
 * Builds view animations for an image preview: a zoom-in that grows a view from a thumbnail's
 * position and size to full size, a zoom-out that reverses it, and a short scale-and-fade for
 * showing or hiding content. The two zoom methods take the same arguments and pass the same values
 * with start and end swapped, so one set of numbers moves a view out and back to the same
 * rectangle.
 */
package com.beldatix.app.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.belvaza.ui.activity.semester.ImageViewInfo;
import com.belvaza.ui.activity.semester.ScaleTranslateAnimationAnimation;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnimationUtils {
	
	/**
	 * Process-wide flag; as a static AtomicBoolean it starts false and can be read and flipped
	 * atomically from any thread.
	 */
	public static AtomicBoolean animating = new AtomicBoolean();
	
	public static Animation createZoomInAnimation(ImageViewInfo iv,int windowWidth,int windowHeight,int maxWidth,int maxHeight,Animation.AnimationListener listener) {
		// The float cast applies to iv.width before dividing, so a 120-pixel-wide image with
		// maxWidth 480 starts at scale 0.25 instead of the 0 that integer division would give.
		ScaleTranslateAnimationAnimation sta = new ScaleTranslateAnimationAnimation((float)iv.width/maxWidth, 1, (float)iv.height/maxHeight, 1);  
		sta.setTranslation(iv.locationX - windowWidth, 0, iv.locationY-windowHeight, 0);  
        sta.setInterpolator(new DecelerateInterpolator());
        if(listener!=null) {
        	sta.setAnimationListener(listener);
        }
        return sta;
	}
	
	public static Animation createScaleFadeAnimation(boolean fadeIn) {
		// Passing true makes both children share the set's interpolator; with no pivot given, each
		// ScaleAnimation grows or shrinks toward the view's top-left corner.
		AnimationSet set = new AnimationSet(true);
		if(fadeIn) {
			Animation scale = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F);
			Animation fade = new AlphaAnimation(0, 1);
			set.addAnimation(scale);
			set.addAnimation(fade);
		} else {
			Animation scale = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F);
			Animation fade = new AlphaAnimation(1, 0);
			set.addAnimation(scale);
			set.addAnimation(fade);
		}
		set.setDuration(200);
		set.setInterpolator(new DecelerateInterpolator());
		return set;
	}
	
	public static Animation createZoomOutAnimation(ImageViewInfo iv,int windowWidth,int windowHeight,int maxWidth,int maxHeight,Animation.AnimationListener listener) {
		ScaleTranslateAnimationAnimation sta = new ScaleTranslateAnimationAnimation(1, (float)iv.width/maxWidth,1, (float)iv.height/maxHeight);  
        sta.setTranslation(0,iv.locationX - windowWidth ,  0,iv.locationY - windowHeight);  
        sta.setInterpolator(new DecelerateInterpolator());
        if(listener!=null) {
        	sta.setAnimationListener(listener);
        }
        return sta;
	}

}
