/*
 * Collects one request's data. addPermissions splits the given names into granted and missing
 * lists by checking each against the context. The callback, rationale flag and request code are
 * stored for DelegateFragment and PendingPermissionRequest to read later. Before API 23 every
 * permission counts as granted, so the missing list stays empty.
 */
package com.belvaza.utils.permission.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belvaza.utils.permissions.PermissionCallback;
import com.belvaza.utils.permissions.PermissionRequest2.PermissionRequestDelegate;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestState implements PermissionRequestDelegate {
	private List<String> missingPermissions = new ArrayList<String>();
	private List<String> grantedPermissions = new ArrayList<String>();
	private PermissionCallback callback;
	private boolean showRationale;
	private int requestCode;

	private boolean isRuntimePermissionRequired() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	public void setShowRationale(boolean showRationale) {
		this.showRationale = showRationale;
	}

	@Override
	public void addPermissions(Context context, String[] permissions) {
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				if (isPermissionGranted(context, permissions[i])) {
					grantedPermissions.add(permissions[i]);
				} else {
					missingPermissions.add(permissions[i]);
				}
			}
		}
	}

	@Override
	public void setCallback(PermissionCallback callback) {
		this.callback = callback;
	}

	public PermissionCallback getCallback() {
		return callback;
	}

	public List<String> getGrantedPermissions() {
		// Returns the live list, not a copy.
		return grantedPermissions;
	}

	public String[] getMissingPermissions() {
		// Builds a new array on each call, so changing it leaves the stored list as it is.
		return missingPermissions.toArray(new String[0]);
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public boolean isPermissionGranted(Context context, String permission) {
		// Before API 23 this returns true without consulting the context, so the context may be
		// null there.
		if (!isRuntimePermissionRequired()) {
			return true;
		}

		final boolean granted;
		if (!isRuntimePermissionRequired()) {
			granted = true;
		} else {
			// Plain system check for this process, without the hardware probes that
			// PermissionRequest2.isPermissionGranted uses for camera and microphone.
			int result = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
			granted = result == PackageManager.PERMISSION_GRANTED;
		}
		return granted;
	}

	public boolean shouldShowRationale() {
		return showRationale;
	}
}
