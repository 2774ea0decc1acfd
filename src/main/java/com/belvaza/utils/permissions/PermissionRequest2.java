package com.belvaza.utils.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionDialog.PermissionDialogListener;
import com.belvaza.utils.permission.core.DelegateFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for asking permissions from an activity or from a fragment's activity. The request
 * methods filter the given names down to those not yet granted, optionally show a PermissionDialog
 * first, then build a request state through the activity's DelegateFragment and hand it to
 * startRequest, which reports to the callback. isPermissionGranted swaps the system check for
 * hardware probes on camera and microphone. PermissionRequestDelegate is the narrow interface
 * filled in here before the fragment takes over.
 */
public class PermissionRequest2 {
	private FragmentActivity activity;

	private PermissionRequest2(Fragment fragment) {
		// getActivity is null for an unattached fragment; every request method then returns
		// without calling back.
		this.activity = fragment.getActivity();
	}

	private PermissionRequest2(FragmentActivity activity) {
		this.activity = activity;
	}

	private PermissionRequestDelegate prepareRequest(PermissionCallback callback, DelegateFragment permissionFragment,
			String[] permissions, boolean showRationale) {
		// The application context is enough here because it is only used for the permission check.
		final PermissionRequestDelegate requestState = permissionFragment.createRequestState();
		requestState.addPermissions(activity.getApplicationContext(), permissions);
		requestState.setCallback(callback);
		requestState.setShowRationale(showRationale);
		return requestState;
	}

	private DelegateFragment findDelegateFragment(FragmentActivity activity) {
		return DelegateFragmentProvider.getInstance().getOrAddFragment(activity);
	}

	public static boolean isPermissionGranted(Context context, String permission) {
		// Below API 23, or with a null context or permission, the answer is true without any
		// check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null || permission == null) {
			return true;
		}

		final boolean granted;
		// 这些权限需要自定义判断
		if (Manifest.permission.CAMERA.equals(permission)) {
			// The probes open the hardware, so each check of these two permissions costs a device
			// open and release.
			granted = HardwarePermissionChecker.canUseCamera();
		} else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
			granted = HardwarePermissionChecker.canRecordAudio();
		} else {
			int result = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
			granted = result == PackageManager.PERMISSION_GRANTED;
		}
		return granted;
	}

	public static PermissionRequest2 fromFragment(Fragment fragment) {
		return new PermissionRequest2(fragment);
	}

	public static PermissionRequest2 fromActivity(FragmentActivity activity) {
		return new PermissionRequest2(activity);
	}

	public void requestMissing(String[] permissions, PermissionCallback callback) {
		if (permissions == null || permissions.length == 0 || activity == null) {
			return;
		}

		List<String> missing = null;
		for (int i = 0; i < permissions.length; i++) {
			if (!PermissionRequest2.isPermissionGranted(activity, permissions[i])) {
				if (missing == null) {
					missing = new ArrayList<String>();
				}
				missing.add(permissions[i]);
			}
		}
		// When nothing is missing, the callback gets one onGranted carrying the first requested
		// name; for CAMERA and RECORD_AUDIO both granted, only onGranted(CAMERA) is called.
		if (missing == null || missing.size() == 0) {
			callback.onGranted(permissions[0]);
			return;
		}

		// The filtered names are checked again in PermissionRequestState with the plain system
		// check, so a permission the probe rejected but the system holds is reported through
		// onGranted without a system prompt.
		this.requestPermissions(missing.toArray(new String[missing.size()]), callback);
	}

	public void requestMissingWithDialog(final String[] permissions, final int tip,
			final PermissionCallback callback) {
		if (permissions == null || permissions.length == 0 || activity == null) {
			return;
		}

		List<String> missing = null;
		for (int i = 0; i < permissions.length; i++) {
			if (!PermissionRequest2.isPermissionGranted(activity, permissions[i])) {
				if (missing == null) {
					missing = new ArrayList<String>();
				}
				missing.add(permissions[i]);
			}
		}

		// Final copy for the listener below; unlike requestAllWithDialog, the dialog is shown even
		// when nothing is missing.
		final List<String> missing2 = missing;

		PermissionDialog dialog = new PermissionDialog(activity, tip);
		dialog.setCancelable(false);
		dialog.setListener(new PermissionDialogListener() {
			@Override
			public void onAgree(int tip) {
				// With nothing missing, agreeing only reports the first requested name as granted.
				if (missing2 == null || missing2.size() == 0) {
					callback.onGranted(permissions[0]);
					return;
				}
				PermissionRequest2.this.requestPermissions(missing2.toArray(new String[missing2.size()]), callback);
			}

			@Override
			public void onCancel(int tip) {
				// Cancelling reports the dialog's tip number as a string through onDenied, not a
				// permission name.
				callback.onDenied("" + tip);
			}
		});
		dialog.show();
	}

	public void requestAllWithDialog(String[] permissions, final int tip, final PermissionCallback callback) {
		if (permissions == null || permissions.length == 0 || activity == null) {
			return;
		}
		List<String> missing = null;
		for (int i = 0; i < permissions.length; i++) {
			if (!PermissionRequest2.isPermissionGranted(activity, permissions[i])) {
				if (missing == null) {
					missing = new ArrayList<String>();
				}
				missing.add(permissions[i]);
			}
		}
		// Everything granted skips the dialog entirely and reports the first requested name.
		if (missing == null || missing.size() == 0) {
			callback.onGranted(permissions[0]);
			return;
		}
		final String[] missingArray = missing.toArray(new String[missing.size()]);

		PermissionDialog dialog = new PermissionDialog(activity, tip);
		dialog.setCancelable(false);
		dialog.setListener(new PermissionDialogListener() {
			@Override
			public void onAgree(int tip) {
				PermissionRequest2.this.requestPermissions(missingArray, callback);
			}

			@Override
			public void onCancel(int tip) {
				callback.onDenied("" + tip);
			}
		});
		dialog.show();
	}

	public void requestWithRationale(String[] permissions, PermissionCallback callback) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		DelegateFragment permissionFragment = findDelegateFragment(activity);
		if (null != permissionFragment) {
			// The rationale flag turns the result into a single onGranted(null) or onDenied(null)
			// instead of per-permission calls.
			permissionFragment.startRequest(prepareRequest(callback, permissionFragment, permissions, true));
		}
	}

	public void requestPermission(String permission, PermissionCallback callback) {
		requestPermissions(new String[] { permission }, callback);
	}

	public void requestPermissions(String[] permissions, PermissionCallback callback) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		DelegateFragment permissionFragment = findDelegateFragment(activity);
		if (null != permissionFragment) {
			permissionFragment.startRequest(prepareRequest(callback, permissionFragment, permissions, false));
		}
	}

	/**
	 * Implemented by PermissionRequestState; startRequest casts the delegate back to that class.
	 */
	public interface PermissionRequestDelegate {
		void setShowRationale(boolean showRationale);

		void addPermissions(Context applicationContext, String[] permissions);

		void setCallback(PermissionCallback callback);
	}
}
