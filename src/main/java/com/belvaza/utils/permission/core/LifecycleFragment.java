/*
 * Fragment base that forwards its attach and detach events to registered listeners and keeps an
 * attached flag. Because of the flag, a listener added while the fragment is already attached is
 * notified at once instead of waiting for an onAttach that already happened.
 */
package com.belvaza.utils.permission.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LifecycleFragment extends Fragment {
	private List<LifecycleListener> listeners;
	private AtomicBoolean attached = new AtomicBoolean(false);

	protected synchronized void addListener(LifecycleListener listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<LifecycleListener>();
		}

		this.listeners.add(listener);
		// A listener added after attachment still gets exactly one attach call here.
		if (attached.get()) {
			listener.onFragmentAttached(this);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The flag is set before notifying, so a listener registered during these callbacks is not
		// left waiting.
		attached.set(true);
		if (listeners != null) {
			for (LifecycleListener listener : listeners) {
				listener.onFragmentAttached(this);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listeners == null) {
			this.listeners = new ArrayList<LifecycleListener>();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared in onDestroy as well as onDetach, so a listener added in between is not told the
		// fragment is attached.
		attached.set(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached.set(false);
		if (listeners != null) {
			for (LifecycleListener listener : listeners) {
				listener.onFragmentDetached(this);
			}
		}
	}
}
