/*
 * Version and device checks plus fallbacks between newer and older APIs for views, displays,
 * velocity, clipboard and image alpha. Most branches ask isApiLevelAtLeast, which reads the level
 * that getSdkVersion caches in a static field on first success. Each helper takes the newer API
 * when the level allows and the older, deprecated call otherwise. copyToClipboard instead reads
 * Build.VERSION.SDK_INT directly.
 */
package com.beldatix.common.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.opengl.GLES10;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.beldatix.mobile.core.util.LogUtils;

import java.util.List;

public class Compatibility {

	private static int sdkVersion;

	private static Boolean cachedValue;
	private static List<ResolveInfo> cachedResolveInfos;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void enableHardwareLayer(View v) {
		if (isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	public static boolean isTextureSizeSupported(int width, int height) {
		// Reads the GL maximum texture size and keeps 2048 when the query gives no positive value.
		// The limits are exclusive: with a maximum of 4096, a 4096-wide size returns false and
		// 4095 returns true.
		int maxWidth = 2048;
		int maxHeight = 2048;     
		int[] integer = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, integer, 0);
		if (integer[0] > 0) {
			maxWidth = maxHeight = integer[0];
		}
		LogUtils.logDebug("HardwareAccelerated max size: (" + maxWidth + ", " + maxHeight + "), origin: (" + width + ", " + height + ")");
		if ((width >= maxWidth) || (height >= maxHeight)) {
			return false;
		}
		return true;
	}

	public static boolean isMilestoneDevice() {
		final String device = Build.DEVICE;
		// Case-insensitive substring checks on DEVICE, BOARD and PRODUCT, except "olympus", which
		// must equal the whole device name ignoring case.
		return (device.toLowerCase().contains("milestone2")
				|| device.toLowerCase().contains("milestone3")
				|| Build.BOARD.toLowerCase().contains("sholes")
				|| Build.PRODUCT.toLowerCase().contains("sholes")
				|| device.equalsIgnoreCase("olympus")
				|| device.toLowerCase().contains("umts_jordan"));
	}

	public static boolean isApiLevelAtLeast(final int level) {
		return (getSdkVersion() >= level);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getDisplayHeight(Display display) {
		// Display.getSize exists from API 13; older levels use the deprecated getHeight, and
		// getDisplayWidth follows the same rule.
		if (isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
			Point windowSize = new Point();
			display.getSize(windowSize);
			return windowSize.y;
		} else {
			return display.getHeight();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getDisplayWidth(Display display) {
		if (isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
			Point windowSize = new Point();
			display.getSize(windowSize);
			return windowSize.x;
		} else {
			return display.getWidth();
		}
	}

	public static int getSdkVersion() {
		// 0 means not read yet. A level of "3" is taken from the string SDK field, and any other
		// level from SDK_INT through reflection. If reflection fails the value stays 0:
		// isApiLevelAtLeast then answers false for any positive level, and the lookup is retried
		// on the next call.
		if (sdkVersion > 0) {
			return sdkVersion;
		}
		if (Build.VERSION.SDK.equalsIgnoreCase("3")) {
			sdkVersion = 3;
		} else {
			try {
				sdkVersion = (Integer) Build.VERSION.class.getDeclaredField(
						"SDK_INT").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sdkVersion;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static int getXVelocityCompat(VelocityTracker velocityTracker,
			int pointerId) {
		// Below API 8 the pointer id is ignored and the primary pointer's velocity is used. The
		// float is truncated toward zero, so -3.9 becomes -3; the Y variant works the same way.
		float velocity = isApiLevelAtLeast(Build.VERSION_CODES.FROYO) ? velocityTracker
				.getXVelocity(pointerId) : velocityTracker.getXVelocity();
				return (int) velocity;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static int getYVelocityCompat(VelocityTracker velocityTracker,
			int pointerId) {
		float velocity = isApiLevelAtLeast(Build.VERSION_CODES.FROYO) ? velocityTracker
				.getYVelocity(pointerId) : velocityTracker.getYVelocity();
				return (int) velocity;
	}

	public static boolean isMx2Device() {
		return Build.DEVICE.toLowerCase().contains("mx2");
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
		if (Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
		} else {
			viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setBackgroundCompat(View view, Drawable background){
		if (Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}
	
	
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String text) {
      // Below API 11 it uses the text-only android.text.ClipboardManager; later levels store a
      // ClipData whose label and content are both the text.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
      } else {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(text, text);
        clipboard.setPrimaryClip(clip);
      }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void setImageAlphaCompat(ImageView imageView,int alpha){
		// Both calls take alpha from 0 to 255; below API 16 the deprecated ImageView.setAlpha(int)
		// is used.
		if (Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			imageView.setImageAlpha(alpha);
		}else{
			imageView.setAlpha(alpha);
		}
	}
}
