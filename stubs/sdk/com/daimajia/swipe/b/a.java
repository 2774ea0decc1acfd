package com.daimajia.swipe.b;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.c.b;
import com.daimajia.swipe.util.Attributes;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses, under the names the app calls. The item manager of an adapter: it
 * keeps the open rows. The app binds no row layout to the manager, so it knows no shown layouts
 * to close or list.
 */
public class a implements b {

	private final com.daimajia.swipe.c.a adapter;
	private final Set<Integer> openItems = new HashSet<Integer>();
	private Attributes.Mode mode = Attributes.Mode.Single;

	public a(com.daimajia.swipe.c.a adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(int position) {
		if (mode == Attributes.Mode.Single) {
			openItems.clear();
		}
		openItems.add(position);
		adapter.j();
	}

	@Override
	public void d(int position) {
		openItems.remove(position);
		adapter.j();
	}

	@Override
	public void l(SwipeLayout layout) {
	}

	@Override
	public void c() {
		openItems.clear();
	}

	@Override
	public List<Integer> k() {
		return new ArrayList<Integer>(openItems);
	}

	@Override
	public List<SwipeLayout> f() {
		return new ArrayList<SwipeLayout>();
	}

	@Override
	public void i(SwipeLayout layout) {
	}

	@Override
	public boolean e(int position) {
		return openItems.contains(position);
	}

	@Override
	public Attributes.Mode h() {
		return mode;
	}

	@Override
	public void g(Attributes.Mode mode) {
		this.mode = mode;
		openItems.clear();
	}
}
