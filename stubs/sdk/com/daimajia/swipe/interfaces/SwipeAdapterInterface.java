package com.daimajia.swipe.interfaces;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses. There is no swipe gesture: rows open and close only when asked.
 */
public interface SwipeAdapterInterface {

	int getSwipeLayoutResourceId(int position);

	void notifyDatasetChanged();
}
