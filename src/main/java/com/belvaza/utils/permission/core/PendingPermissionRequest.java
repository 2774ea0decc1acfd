/*
 * Wraps one request state as a lifecycle listener. When the host fragment attaches, it asks the
 * system for the still-missing permissions under the state's request code, or, if none are
 * missing, answers the callback directly. Subclasses decide what happens on detach.
 */
package com.belvaza.utils.permission.core;

import com.belvaza.utils.permissions.PermissionCallback;

import java.util.List;

abstract class PendingPermissionRequest implements LifecycleListener {
	private PermissionRequestState state;

	public PendingPermissionRequest(PermissionRequestState state) {
		this.state = state;
	}

	@Override
	public void onFragmentAttached(LifecycleFragment fragment) {
		if (state != null) {
			try {
				String[] missingPermissions = state.getMissingPermissions();
				if (missingPermissions != null && missingPermissions.length > 0) {
					// The system's answer arrives in the fragment's onRequestPermissionsResult
					// under this same code.
					fragment.requestPermissions(state.getMissingPermissions(), state.getRequestCode());
				} else {
					PermissionCallback callback = getCallback();
					if (callback == null)
						return;
					if (state != null) {
						if (state.shouldShowRationale()) {
							// With nothing missing in rationale mode, the answer is a single
							// onGranted(null).
							callback.onGranted(null);
						} else {
							List<String> grantedPermissions = state.getGrantedPermissions();
							if (grantedPermissions != null) {
								for (int i = 0; i < grantedPermissions.size(); i++) {
									callback.onGranted(grantedPermissions.get(i));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public PermissionCallback getCallback() {
		return state != null ? state.getCallback() : null;
	}

	public int getRequestCode() {
		// -10000 lies outside the generator's 1501 to 2000 range, so it never matches a real
		// request.
		return state != null ? state.getRequestCode() : -10000;
	}

	public PermissionRequestState getState() {
		return state;
	}

	public void attachTo(LifecycleFragment fragment) {
		fragment.addListener(this);
	}
}
