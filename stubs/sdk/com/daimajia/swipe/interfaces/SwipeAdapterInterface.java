package com.daimajia.swipe.interfaces;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses. The adapter side: getSwipeLayoutResourceId gives a row's swipe layout
 * id, notifyDatasetChanged refreshes the list.
 */
public interface SwipeAdapterInterface {

	int getSwipeLayoutResourceId(int position);

	void notifyDatasetChanged();
}
