package com.daimajia.swipe.util;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses. There is no swipe gesture: rows open and close only when asked.
 */
public class Attributes {

	public enum Mode {
		Single, Multiple
	}
}
