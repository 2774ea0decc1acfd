/*
 * Drives the camera permission flow: the request starts PermissionActivity, its dialog is agreed
 * to, and the permission is granted in the shadow app. The activity's result callback is then
 * called by hand. The listener records what it is told in two fields, which stay null until it is
 * called.
 */
package com.belvaza.common.lib.permissions.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.belvaza.common.lib.R;
import com.belvaza.common.lib.permissions.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A missing permission is explained in the dialog, requested on agree and reported granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
	/**
	 * Written only by the listener; a null value means that callback never ran.
	 */
	private String[] granted;
	private String[] denied;

	@Test
	public void agreeRequestsAndReportsGranted() {
		Application app = RuntimeEnvironment.getApplication();
		String[] camera = { Manifest.permission.CAMERA };
		PermissionsUtil.requestPermissions(app, PermissionDialog.TYPE_CAMERA, new PermissionResultListener() {
			@Override
			public void permissionGranted(String[] permissions) {
				granted = permissions;
			}

			@Override
			public void permissionDenied(String[] permissions) {
				denied = permissions;
			}
		}, camera);
		// Nothing may be reported before the user has answered the dialog.
		assertNull(granted);

		// Builds the activity from the intent that the request started, so it receives the same
		// permissions and type.
		ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class,
				Shadows.shadowOf(app).getNextStartedActivity()).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_permission_agree).performClick();
		// Granting in the shadow first makes any later permission check agree with the granted
		// result passed in next.
		Shadows.shadowOf(app).grantPermissions(camera);
		controller.get().onRequestPermissionsResult(64, camera, new int[] { PackageManager.PERMISSION_GRANTED });

		assertArrayEquals(camera, granted);
		assertNull(denied);
	}
}
