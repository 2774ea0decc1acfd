package com.pulltorefresh.indicator;

/**
 * Stand-in for the Ultra-Pull-To-Refresh position indicator, in the package of the app's own copy
 * of that library (the served library lies in another package).
 */
public class PtrIndicator {
	private int currentPosY;
	private int lastPosY;

	public int getCurrentPosY() {
		return currentPosY;
	}

	public int getLastPosY() {
		return lastPosY;
	}
}
