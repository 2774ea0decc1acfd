package com.daimajia.swipe.implments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses. The item manager of an adapter: it keeps the open rows. The app binds
 * no row layout to the manager, so it knows no shown layouts to close or list.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	private final SwipeAdapterInterface adapter;
	private final Set<Integer> openItems = new HashSet<Integer>();
	private Attributes.Mode mode = Attributes.Mode.Single;

	public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
		this.adapter = adapter;
	}

	@Override
	public void openItem(int position) {
		if (mode == Attributes.Mode.Single) {
			openItems.clear();
		}
		openItems.add(position);
		adapter.notifyDatasetChanged();
	}

	@Override
	public void closeItem(int position) {
		openItems.remove(position);
		adapter.notifyDatasetChanged();
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
	}

	@Override
	public void closeAllItems() {
		openItems.clear();
	}

	@Override
	public List<Integer> getOpenItems() {
		return new ArrayList<Integer>(openItems);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return new ArrayList<SwipeLayout>();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
	}

	@Override
	public boolean isOpen(int position) {
		return openItems.contains(position);
	}

	@Override
	public Attributes.Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		this.mode = mode;
		openItems.clear();
	}
}
