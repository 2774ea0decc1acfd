/*
 * Gives each activity one DelegateFragment, found by a fixed tag in its support fragment manager
 * or added under that tag when absent. The single provider instance is created lazily through the
 * holder class.
 */
package com.belvaza.utils.permissions;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.belvaza.utils.permission.core.DelegateFragment;

public class DelegateFragmentProvider {

	private static final String fragmentTag = DelegateFragment.class.getSimpleName() + "Tag";

	DelegateFragmentProvider() {
	}

	public static DelegateFragmentProvider getInstance() {
		return SingletonHolder.instance;
	}

	public DelegateFragment getOrAddFragment(@NonNull FragmentActivity activity) {
		// Returns null for a finishing activity; both callers in PermissionRequest2 check for null
		// before use.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		// 从当前 Activity 中获取 DelegateFragment 实例（初始为null）
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		DelegateFragment fragment = (DelegateFragment) fragmentManager.findFragmentByTag(fragmentTag);
		// 若为 null，则新建一个 DelegateFragment 实例并添加到 Activity 中
		if (fragment == null) {
			fragment = DelegateFragment.newInstance();
			// The returned fragment may not be attached yet; PendingPermissionRequest waits for
			// onAttach before requesting, so that delay is tolerated.
			fragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
		}
		return fragment;
	}

	private static class SingletonHolder {
		private static final DelegateFragmentProvider instance = new DelegateFragmentProvider();
	}
}
