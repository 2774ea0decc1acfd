/*
 * Runs runtime permission requests through a headless fragment. startRequest gives a request state
 * a fresh request code, wraps it in a pending request, stores it in a map keyed by that code, and
 * registers it as a lifecycle listener so the system request is issued once the fragment is
 * attached. onRequestPermissionsResult takes the entry back out by code and turns the system's
 * per-permission results into callback calls. In rationale mode the callback gets one summary call
 * with a null permission instead of one call per permission.
 */
package com.belvaza.utils.permission.core;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belvaza.utils.permissions.PermissionCallback;
import com.belvaza.utils.permissions.PermissionRequest2.PermissionRequestDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegateFragment extends LifecycleFragment {

	// 按请求码保存的待处理请求
	private Map<Integer, PendingPermissionRequest> pendingRequests;

	public static DelegateFragment newInstance() {
		return new DelegateFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public PermissionRequestDelegate createRequestState() {
		return new PermissionRequestState();
	}

	/**
	 * 开启请求
	 * 
	 * @param requestState
	 */
	public void startRequest(PermissionRequestDelegate requestState) {
		try {
			// Only states made by createRequestState pass this cast; any other delegate throws
			// ClassCastException, which is caught below and printed.
			PermissionRequestState request = (PermissionRequestState) requestState;
			if (request != null) {
				// Codes come from the shared generator, 1501 up to 2000 and then wrapping, so
				// concurrent requests get distinct keys unless 500 are pending at once.
				request.setRequestCode(RequestCodeGenerator.getInstance().nextRequestCode());
			}
			// Below API 23 the callback is answered at once and nothing is stored. Rationale mode
			// gets one onGranted(null); otherwise the granted entries, then the missing ones, are reported.
			if (request != null && !isRuntimePermissionRequired()) {
				if (request.getCallback() != null) {
					PermissionCallback callback = request.getCallback();
					if (request.shouldShowRationale()) {
						callback.onGranted(null);
					} else {
						List<String> granteds = request.getGrantedPermissions();
						if (granteds != null) {
							for (int i = 0; i < granteds.size(); i++) {
								callback.onGranted(granteds.get(i));
							}
						}
						String[] array = request.getMissingPermissions();
						for (int i = 0; i < array.length; i++) {
							callback.onGranted(array[i]);
						}
					}
				}
				return;
			}

			// 包装请求对象
			PendingPermissionRequest pendingRequest = new PendingPermissionRequest(request) {
				@Override
				public void onFragmentDetached(LifecycleFragment fragment) {
					// 使用完毕，立即移除
					removePendingRequest(getRequestCode());
				}
			};
			// 保存新的请求对象
			addPendingRequest(pendingRequest);
			// 附加至当前 DelegateFragment，当 onAttach 时即可开始新的请求
			pendingRequest.attachTo(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加PendingRequest对象
	 * 
	 * @param pendingRequest
	 */
	private void addPendingRequest(PendingPermissionRequest pendingRequest) {
		if (pendingRequests == null) {
			pendingRequests = new HashMap<Integer, PendingPermissionRequest>();
		}
		pendingRequests.put(pendingRequest.getRequestCode(), pendingRequest);
	}

	/**
	 * 移除PendingRequest请求
	 * 
	 * @param requestCode
	 */
	private void removePendingRequest(int requestCode) {
		if (pendingRequests != null) {
			pendingRequests.remove(requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		try {
			// 从 Map 中移除该请求，并获取到该请求的回调对象
			PendingPermissionRequest pendingRequest = pendingRequests.remove(requestCode);
			if (pendingRequest == null || permissions == null) {
				return;
			}
			PermissionRequestState request = pendingRequest.getState();
			PermissionCallback callback = pendingRequest.getCallback();
			if (callback == null) {
				return;
			}
			boolean showRationale = request.shouldShowRationale();

			List<String> granteds = request.getGrantedPermissions();
			// Permissions already held before the request are reported first, ahead of the
			// system's answers, and are skipped in rationale mode.
			if (granteds != null && !showRationale) {
				for (int i = 0; i < granteds.size(); i++) {
					callback.onGranted(granteds.get(i));
				}
			}
			boolean result = true;
			// permissions and grantResults are walked in parallel while result ANDs every grant;
			// for results GRANTED, DENIED the loop ends with result false, so rationale mode calls
			// onDenied(null), and an empty array leaves result true and calls onGranted(null).
			for (int i = 0, size = permissions.length; i < size; i++) {
				boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				result = result & isGranted;
				if (!showRationale) {
					if (isGranted) {
						callback.onGranted(permissions[i]);
					} else {
						callback.onDenied(permissions[i]);
					}
				}
			}
			if (showRationale) {
				if (result) {
					callback.onGranted(null);
				} else {
					callback.onDenied(null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否需要对权限进行处理
	 *
	 * @return
	 */
	private boolean isRuntimePermissionRequired() {
		// Runtime permissions exist from API 23 (M) on; below that, startRequest answers without
		// asking the system.
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
