package com.daimajia.swipe.interfaces;

import java.util.List;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses. The item manager: it opens and closes rows, lists the open rows and
 * layouts, forgets a shown layout, tells whether a row is open, and gets and sets the mode.
 */
public interface SwipeItemMangerInterface {

	void openItem(int position);

	void closeItem(int position);

	void closeAllExcept(SwipeLayout layout);

	void closeAllItems();

	List<Integer> getOpenItems();

	List<SwipeLayout> getOpenLayouts();

	void removeShownLayouts(SwipeLayout layout);

	boolean isOpen(int position);

	Attributes.Mode getMode();

	void setMode(Attributes.Mode mode);
}
