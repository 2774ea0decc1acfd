package com.daimajia.swipe.interfaces;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses. Rows open and close by a drag on their SwipeLayout or when asked.
 */
public interface SwipeAdapterInterface {

	int getSwipeLayoutResourceId(int position);

	void notifyDatasetChanged();
}
