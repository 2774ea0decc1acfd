package com.daimajia.swipe.c;

import java.util.List;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses, under the names the app calls. The item manager: a opens a row, d
 * closes it, l closes all but a layout, c closes all, k lists the open rows, f the open layouts, i
 * forgets a shown layout, e tells whether a row is open, h and g get and set the mode.
 */
public interface b {

	void a(int position);

	void d(int position);

	void l(SwipeLayout layout);

	void c();

	List<Integer> k();

	List<SwipeLayout> f();

	void i(SwipeLayout layout);

	boolean e(int position);

	Attributes.Mode h();

	void g(Attributes.Mode mode);
}
