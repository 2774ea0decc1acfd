package com.daimajia.swipe.c;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses, under the names the app calls. The adapter side: b gives a row's swipe
 * layout id, j refreshes the list.
 */
public interface a {

	int b(int position);

	void j();
}
