/*
 * Captures the literal android, Build.VERSION.RELEASE and Build.MODEL at construction and joins
 * them with "|".
 */
package net.drarara.pay.model;

import android.os.Build;

/**
 * 请求场景，toString() 作为 senceno 上送
 */
public class SceneInfo {

	private final String device = "android";
	private final String osVersion = Build.VERSION.RELEASE;
	private final String model = Build.MODEL;

	@Override
	public String toString() {
		return device + "|" + osVersion + "|" + model;
	}
}
