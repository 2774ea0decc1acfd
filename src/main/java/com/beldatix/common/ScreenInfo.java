/*
 * Measures the screen once and derives a scale factor against a 480x800 design size, which then
 * scales a 12-pixel base text size. The instance is a lazily created singleton: the first
 * getInstance call measures the Display it is given, and later calls return the stored values and
 * ignore their argument.
 */
package com.beldatix.common;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.beldatix.common.utils.DebugUtil;

/**
 * 了解手机的屏幕尺寸
 */
public class ScreenInfo {

	private static final ScreenInfo instance = new ScreenInfo();
	private static boolean initialized = false;
	private final int designWidth = 480;
	private final int designHeight = 800;
	private int screenWidth = designWidth;
	private int screenHeight = designHeight;
	private float density = 0.0F;
	private int textSize = 12;
	
	private ScreenInfo() {
	}
	
	@SuppressWarnings("deprecation")
	private void updateMetrics(Display display) {
		int currentApiVersion = Build.VERSION.SDK_INT;  
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		// API 13-16 expose the full screen height only through hidden methods
		if(currentApiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2 && currentApiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
			if(currentApiVersion == Build.VERSION_CODES.HONEYCOMB_MR2) {
				// On failure screenHeight keeps its previous value, which on the first run is the
				// 800 default.
				try {
					java.lang.reflect.Method method = display.getClass().getMethod("getRealHeight");
					screenHeight = (Integer)method.invoke(display);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(currentApiVersion > Build.VERSION_CODES.HONEYCOMB_MR2) {
				try {
					java.lang.reflect.Method method = display.getClass().getMethod("getRawHeight");
					screenHeight = (Integer)method.invoke(display);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			screenHeight = dm.heightPixels;
		}	
		float wt = screenWidth * 1F / designWidth;
		float ht = screenHeight * 1F / designHeight;
		// The smaller ratio is used so scaled content fits both ways: 1080x1920 gives 2.25 and
		// 2.4, so density is 2.25 and the text size is round(12*2.25) = 27.
		this.density = Math.min(wt, ht);
		// textSize is scaled in place, so a second run would compound the factor; the initialized
		// flag in getInstance keeps this from running twice.
		this.textSize = Math.round(this.textSize * this.density);
		DebugUtil.log("-----------屏幕尺寸: "+screenWidth+"\t,"+screenHeight+", textSize = "+textSize);
	}
	
	public static final ScreenInfo getInstance(Display display) {
		if(!initialized) {
			instance.updateMetrics(display);
			initialized = true;
		}
		return instance;
	}
	
	public int getTextSize() {
		return this.textSize;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

}
