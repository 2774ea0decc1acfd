package com.belvaza.ui.activity.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.regist.SchoolResult;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.ui.activity.LoginActivityNew;
import com.belvaza.ui.activity.Register_SelectSchool1Activity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.SplashNewActivity;
import com.belvaza.ui.widget.ConfirmDialog;
import com.belvaza.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: cache, logout, switch school, feedback, reminders, about/update, cancel account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private CampusServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		user = ScreensTestSupport.loginAs("13800000091");
	}

	@After
	public void tearDown() {
		ScreensHandlers.latestVersionCode = 0;
	}

	private SettingAppActivity settings() {
		return Robolectric.buildActivity(SettingAppActivity.class).setup().get();
	}

	private void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
	}

	@Test
	public void clearCacheEmptiesTheCache() throws Exception {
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
		boolean wanted = !app.isChecked();
		app.performClick();
		ScreensTestSupport.waitFor(() -> user.getJSONObject("reminders") != null);

		assertEquals(wanted, user.getJSONObject("reminders").getBooleanValue(String.valueOf(RemindAppActivity.TYPE_APP)));
		ScreensTestSupport.settle();
		assertEquals(wanted, ScreensTestSupport.preference().getUserInfo().isAppNotice());
	}

	/** A newer version: "update now" downloads its package and hands it to the installer. */
	@Test
	public void aboutDownloadsANewerVersion() throws Exception {
		ScreensHandlers.latestVersionCode = 100000;
		// the download folder is kept from the first call, which may have been an earlier test's
		org.robolectric.util.ReflectionHelpers.setStaticField(app.ecard.FolderHelper.class, "fileManager", null);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		about.findViewById(R.id.llCheckVersion).performClick();
		ScreensTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

		java.io.File apk = new java.io.File(app.ecard.FolderHelper.getFileManager().getName(), "wanmeiqiye-1.100000.apk");
		Intent install = ScreensTestSupport.nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		org.junit.Assert.assertArrayEquals(ScreensHandlers.updatePackage(
				com.beldatix.common.utils.AppUtils.getMetaData(about, "APP_CODE"), 100000), java.nio.file.Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void cancelAccountNeedsThePassword() throws Exception {
		CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
		((EditText) cancel.findViewById(R.id.et_password)).setText("wrong-one");
		cancel.findViewById(R.id.btnConfirm).performClick();
		confirm();
		ScreensTestSupport.waitFor(() -> server.calls.contains("cam_iface40/cancelUsersByTel.action"));
		ScreensTestSupport.settle();
		assertFalse(server.users.get("13800000091") == null);

		((EditText) cancel.findViewById(R.id.et_password)).setText("Abc123456x");
		cancel.findViewById(R.id.btnConfirm).performClick();
		confirm();
		ScreensTestSupport.waitFor(() -> server.users.get("13800000091") == null);
		assertEquals(LoginActivityNew.class.getName(), ScreensTestSupport.nextStarted(cancel).getComponent().getClassName());
	}
}
