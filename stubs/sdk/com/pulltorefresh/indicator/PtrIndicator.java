package com.pulltorefresh.indicator;

/**
 * Stand-in for the Ultra-Pull-To-Refresh position indicator (the library is not served here).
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
