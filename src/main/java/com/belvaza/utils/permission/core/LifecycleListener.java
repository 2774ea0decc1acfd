package com.belvaza.utils.permission.core;

/**
 * Callback pair a LifecycleFragment invokes on each attach and detach.
 */
interface LifecycleListener {
	void onFragmentAttached(LifecycleFragment fragment);

	void onFragmentDetached(LifecycleFragment fragment);
}
