/*
 * Covers the settings screens under Robolectric, with the test server started and a user logged in
 * before each test. Confirmation prompts are accepted with the confirm helper. Later screens are
 * read from the next started intent or sent a result with receiveResult. Several pieces of static
 * state would carry over between tests in one JVM, so they are reset: the FileProvider path cache
 * before each test, and the server's advertised version after each test. The first update test
 * also clears the download folder. The last update test calls CheckVersionBaseActivity's download
 * methods by reflection through a minimal subclass.
 */
package com.belvaza.ui.activity.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.common.lib.statusbar.DeviceUtils2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.regist.CheckVersionResult;
import com.belvaza.rest.entities.regist.SchoolResult;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.ui.activity.LoginActivityNew;
import com.belvaza.ui.activity.Register_SelectSchool1Activity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.SplashNewActivity;
import com.belvaza.ui.common.CheckVersionBaseActivity;
import com.belvaza.ui.widget.ConfirmDialog;
import com.belvaza.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Settings: cache, logout, switch school, feedback, reminders, about/update, cancel account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The server returned by startServer. Tests read its calls log and its users map.
	 */
	private CampusServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		user = ScreensTestSupport.loginAs("13800000091");
		// FileProvider keeps the folders of the first test that used it; each test has its own
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
	}

	@After
	public void tearDown() {
		// Resets the server's advertised version to 0, because the update tests raise it and the
		// field is static.
		ScreensHandlers.latestVersionCode = 0;
	}

	private SettingAppActivity settings() {
		return Robolectric.buildActivity(SettingAppActivity.class).setup().get();
	}

	/**
	 * Clicks dialog_nagetivebutton on the most recent dialog to accept it. It must run after the
	 * click that opens that dialog.
	 */
	private void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
	}

	@Test
	public void clearCacheEmptiesTheCache() throws Exception {
		// Seeds a cached notice list, so a null afterwards shows the clear reached it.
		CacheUtils.saveSchoolNotices("[{\"id\":1}]");
		SettingAppActivity settings = settings();
		settings.findViewById(R.id.llCleanCache).performClick();
		confirm();

		assertNull(CacheUtils.getSchoolNotices());
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		SettingAppActivity settings = settings();
		settings.findViewById(R.id.btnQuitLogin).performClick();
		confirm();

		assertEquals(LoginActivityNew.class.getName(), ScreensTestSupport.nextStarted(settings).getComponent().getClassName());
		// Logout must also clear the stored token, not just return to login.
		assertTrue(android.text.TextUtils.isEmpty(ScreensTestSupport.preference().getToken()));
	}

	@Test
	public void switchSchoolMovesTheUserAndRestarts() throws Exception {
		SettingAppActivity settings = settings();
		settings.findViewById(R.id.change_company).performClick();
		confirm();
		Intent pick = ScreensTestSupport.nextStarted(settings);
		assertEquals(Register_SelectSchool1Activity.class.getName(), pick.getComponent().getClassName());

		SchoolResult school = new SchoolResult();
		school.setId(502);
		school.setSchoolname("北山学院");
		// Answers the school picker with school 502. The screen must then restart from the splash,
		// and the server must move the user to customId 502.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("schoolInfo", school));

		assertEquals(SplashNewActivity.class.getName(), ScreensTestSupport.nextStarted(settings).getComponent().getClassName());
		assertEquals(502L, user.getLongValue("customId"));
	}

	@Test
	public void feedbackOpensTheServiceChat() throws Exception {
		SettingAppActivity settings = settings();
		settings.findViewById(R.id.llFeedBack).performClick();

		Intent chat = ScreensTestSupport.nextStarted(settings);
		assertTrue(chat.getComponent().getClassName().endsWith("WXChatActivity"));
	}

	@Test
	public void reminderSwitchIsSaved() throws Exception {
		RemindAppActivity remind = Robolectric.buildActivity(RemindAppActivity.class).setup().get();
		CheckBox app = (CheckBox) remind.findViewById(R.id.ckbAppNotice);
		// The expected value is the opposite of the current state, so the check holds whatever
		// default the screen loads.
		boolean wanted = !app.isChecked();
		app.performClick();
		// The server creates the reminders object on the first save. Its keys are the reminder
		// type as a string.
		ScreensTestSupport.waitFor(() -> user.getJSONObject("reminders") != null);

		assertEquals(wanted, user.getJSONObject("reminders").getBooleanValue(String.valueOf(RemindAppActivity.TYPE_APP)));
		// settle() lets the client store the server's reply before the local flag is read.
		ScreensTestSupport.settle();
		assertEquals(wanted, ScreensTestSupport.preference().getUserInfo().isAppNotice());
	}

	/** A newer version: "update now" downloads its package and hands it to the installer. */
	@Test
	public void aboutDownloadsANewerVersion() throws Exception {
		// Advertises version 100000 so the check offers an update.
		ScreensHandlers.latestVersionCode = 100000;
		// the download folder is kept from the first call, which may have been an earlier test's
		org.robolectric.util.ReflectionHelpers.setStaticField(app.ecard.FolderHelper.class, "fileManager", null);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		about.findViewById(R.id.llCheckVersion).performClick();
		// The version check is asynchronous. The update offer appears as a showing ConfirmDialog,
		// and its btn_ok starts the download.
		ScreensTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

		// The package file name carries version 1.100000, which matches latestVersionCode.
		java.io.File apk = new java.io.File(app.ecard.FolderHelper.getFileManager().getName(), "wanmeiqiye-1.100000.apk");
		Intent install = ScreensTestSupport.nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Compares the file with the package the server builds for this app's APP_CODE meta-data
		// and version 100000. A match shows the download is byte for byte intact.
		org.junit.Assert.assertArrayEquals(ScreensHandlers.updatePackage(
				com.beldatix.common.utils.AppUtils.getMetaData(about, "APP_CODE"), 100000), java.nio.file.Files.readAllBytes(apk.toPath()));
	}

	/** The older update screens: the downloaded package reaches the installer under the host's file URI rule (targetSdk 24 and up). */
	@Test
	public void checkVersionScreenInstallsTheDownload() throws Exception {
		ScreensHandlers.latestVersionCode = 100000;
		CheckVersionResult result = new CheckVersionResult();
		result.setAppVersionName("1.100000");
		// as the server's version check gives it: a path on the server
		result.setDownUrl("download/M001-100000.apk");
		// The file size is taken from the server's package so the expected length matches what is
		// downloaded.
		result.setFileSize(ScreensHandlers.updatePackage("M001", 100000).length);
		UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class).setup().get();
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		try {
			// The download dialog is set up before downloadApk runs. Both methods are reached by
			// reflection because the test calls them on CheckVersionBaseActivity directly.
			ReflectionHelpers.callInstanceMethod(CheckVersionBaseActivity.class, screen, "showDownloadDialog", ClassParameter.from(CheckVersionResult.class, result));
			ReflectionHelpers.callInstanceMethod(CheckVersionBaseActivity.class, screen, "downloadApk", ClassParameter.from(CheckVersionResult.class, result));
			Intent install = ScreensTestSupport.nextStarted(screen);
			// Opening the install intent's data URI through the content resolver must give back
			// the whole downloaded package.
			org.junit.Assert.assertArrayEquals(ScreensHandlers.updatePackage("M001", 100000),
					screen.getContentResolver().openInputStream(install.getData()).readAllBytes());
			// DeviceUtils2 hands a package to the installer the same way (initialised as SystemApplication.initApp does)
			DeviceUtils2.init(screen.getApplication());
			java.io.File apk = new java.io.File(screen.getCacheDir(), "other.apk");
			// Version 1 gives bytes that differ from the first download, so this check cannot
			// match the earlier file by accident.
			java.nio.file.Files.write(apk.toPath(), ScreensHandlers.updatePackage("M001", 1));
			DeviceUtils2.installApk(apk);
			// This install intent is read from the application shadow, not the screen's.
			Intent other = shadowOf(screen.getApplication()).getNextStartedActivity();
			org.junit.Assert.assertArrayEquals(ScreensHandlers.updatePackage("M001", 1),
					screen.getContentResolver().openInputStream(other.getData()).readAllBytes());
		} finally {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
	}

	/** A screen built on CheckVersionBaseActivity (the app declares none). */
	public static class UpdateScreen extends CheckVersionBaseActivity {
		/**
		 * Left empty so the screen does nothing on creation beyond what the base class does. The
		 * test drives it only through the reflective calls.
		 */
		@Override
		protected void onCreate() {
		}

		@Override
		protected int setContentViewId() {
			return R.layout.comp_progress;
		}
	}

	@Test
	public void cancelAccountNeedsThePassword() throws Exception {
		CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
		((EditText) cancel.findViewById(R.id.et_password)).setText("wrong-one");
		cancel.findViewById(R.id.btnConfirm).performClick();
		confirm();
		// A wrong password shows nothing to wait for. The test waits until the cancel request
		// appears in the server's call log, then settles so the reply is handled.
		ScreensTestSupport.waitFor(() -> server.calls.contains("cam_iface40/cancelUsersByTel.action"));
		ScreensTestSupport.settle();
		// The account must still exist after the attempt with the wrong password.
		assertFalse(server.users.get("13800000091") == null);

		((EditText) cancel.findViewById(R.id.et_password)).setText("Abc123456x");
		cancel.findViewById(R.id.btnConfirm).performClick();
		confirm();
		// The right password removes the user from the server, and the screen must then open
		// login.
		ScreensTestSupport.waitFor(() -> server.users.get("13800000091") == null);
		assertEquals(LoginActivityNew.class.getName(), ScreensTestSupport.nextStarted(cancel).getComponent().getClassName());
	}
}
