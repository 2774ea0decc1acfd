/*
 * Drives the profile and account-change screens under Robolectric against the test server, with a
 * user logged in before each test. Each test performs its UI steps, waits for the asynchronous
 * request, and then checks the server's user record. It also checks either the locally stored user
 * info or that the screen moved on to login. Flows across screens are chained by hand. The next
 * started intent is built into its own activity, and that activity's result is fed back with
 * receiveResult. Tests with a code countdown end it with endCountdown as their last step.
 */
package com.belvaza.ui.activity.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Profile: gender from the picker and a new nickname are saved on the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * The server's JSON record for the logged-in user. Tests read sex, nickname, password, mobile
	 * and customPicPath from it to confirm a change reached the server.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		user = ScreensTestSupport.loginAs("13800000101");
	}

	@Test
	public void genderIsSavedAndShown() throws Exception {
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.my_profile_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvFemale).performClick();
		final TextView sex = (TextView) profile.findViewById(R.id.tvMySex);
		// Saving from the picker is asynchronous, so the label changing is the signal to assert.
		ScreensTestSupport.waitFor(() -> "女".contentEquals(sex.getText()));

		assertEquals("女", user.getString("sex"));
		assertEquals("女", ScreensTestSupport.preference().getUserInfo().getSex());
	}

	@Test
	public void nicknameIsSavedAndReturned() throws Exception {
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.my_profile_nickname).performClick();
		// The nickname screen is started for a result. The same intent is used later to route that
		// result back to the profile screen.
		Intent edit = ScreensTestSupport.nextStarted(profile);

		ModifyNickNameActivity nickname = Robolectric.buildActivity(ModifyNickNameActivity.class, edit).setup().get();
		((EditText) nickname.findViewById(R.id.etSuggest)).setText("北风");
		nickname.findViewById(R.id.btnConfirm).performClick();
		// The edit screen finishes only after the server has taken the new name.
		ScreensTestSupport.waitFor(nickname::isFinishing);
		assertEquals("北风", user.getString("nickname"));

		// The profile label and the stored user info are updated only when the edit screen's
		// result is fed back.
		shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(nickname).getResultIntent());
		assertEquals("北风", ((TextView) profile.findViewById(R.id.tvMyNickName)).getText().toString());
		assertEquals("北风", ScreensTestSupport.preference().getUserInfo().getNickname());
	}

	@Test
	public void passwordChangeNeedsTheOldOneThenLogsOut() throws Exception {
		ModifyPwdActivity password = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		((EditText) password.findViewById(R.id.etOldPwd)).setText("not-mine-1");
		((EditText) password.findViewById(R.id.etNewPwd)).setText("Xyz987654a");
		((EditText) password.findViewById(R.id.etNewPwdConfirm)).setText("Xyz987654a");
		password.findViewById(R.id.btnConfirm).performClick();
		// Nothing on screen changes when the old password is wrong, so two settle passes let the
		// request and its reply run. The test then checks that the server still holds the original
		// password.
		ScreensTestSupport.settle();
		ScreensTestSupport.settle();
		// This is the password the user starts with; the next step uses it as the correct old
		// password.
		assertEquals("Abc123456x", user.getString("password"));

		((EditText) password.findViewById(R.id.etOldPwd)).setText("Abc123456x");
		password.findViewById(R.id.btnConfirm).performClick();
		ScreensTestSupport.waitFor(() -> "Xyz987654a".equals(user.getString("password")));
		// A successful change ends the session and opens the login screen.
		assertEquals(com.belvaza.ui.activity.LoginActivityNew.class.getName(),
				ScreensTestSupport.nextStarted(password).getComponent().getClassName());
	}

	@Test
	public void avatarFromTheAlbumIsUploaded() throws Exception {
		// Writes the server's PNG bytes to a cache file so the album result can point at a real
		// path.
		java.io.File picture = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		java.nio.file.Files.write(picture.toPath(), com.belvaza.stub.server.ScreensHandlers.PNG);
		ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
		MyProfileActivity profile = controller.get();
		profile.findViewById(R.id.my_profile_mypic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvImageSdCard).performClick();
		ScreensTestSupport.settle();
		// the album page answers with the chosen file
		android.app.Fragment picker = null;
		// Finds the picker fragment added by the image dialog. If several match, the last wins. If
		// none match, picker stays null and the next call fails.
		for (android.app.Fragment fragment : profile.getFragmentManager().getFragments()) {
			picker = fragment instanceof com.belvaza.common.lib.image.ImagePicker.PickFragment ? fragment : picker;
		}
		// Delivers RESULT_OK with request code 0x11 straight to the fragment's handler. The chosen
		// path goes in as a one-element String[] under "data".
		picker.onActivityResult(0x11, Activity.RESULT_OK, new Intent().putExtra("data", new String[] { picture.getPath() }));
		// The upload is asynchronous, and the server sets customPicPath once it has stored the
		// picture. settle() then lets the client save the URL locally.
		ScreensTestSupport.waitFor(() -> user.getString("customPicPath") != null);
		ScreensTestSupport.settle();

		assertEquals(user.getString("customPicPath"), ScreensTestSupport.preference().getUserInfo().getCustomPicPath());
		// the server keeps the picture that was chosen
		java.io.File served = new java.io.File(picture.getParent(), "served.png");
		// Downloads from the returned URL to show that the server holds exactly the uploaded
		// bytes.
		try (java.io.InputStream in = new java.net.URL(user.getString("customPicPath")).openStream()) {
			java.nio.file.Files.copy(in, served.toPath());
		}
		org.junit.Assert.assertArrayEquals(com.belvaza.stub.server.ScreensHandlers.PNG, java.nio.file.Files.readAllBytes(served.toPath()));
		// the new picture may still be loading into the screen: ending the screen ends that load
		controller.pause().stop().destroy();
	}

	@Test
	public void passwordByCaptchaThenLogsOut() throws Exception {
		// Replaces the setUp user with a separate account, so this password change and its code
		// belong to their own number.
		user = ScreensTestSupport.loginAs("13800000102");
		ModifyPwdActivity password = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		password.findViewById(R.id.tv_to_captcha).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		// The captcha screen is started for a result. Its intent later carries that result back to
		// the password screen.
		Intent byCaptcha = ScreensTestSupport.nextStarted(password);

		ModifyPwdByCaptchaActivity captcha = Robolectric.buildActivity(ModifyPwdByCaptchaActivity.class, byCaptcha).setup().get();
		// No button is clicked here: the screen asks for a code when it is created. sentCode
		// becomes non-null once the server has sent it.
		ScreensTestSupport.waitFor(() -> com.belvaza.stub.server.ScreensHandlers.sentCode("13800000102") != null);
		((EditText) captcha.findViewById(R.id.et_captcha)).setText(com.belvaza.stub.server.ScreensHandlers.sentCode("13800000102"));
		((EditText) captcha.findViewById(R.id.edit_password)).setText("Pqr123456z");
		captcha.findViewById(R.id.btnSubmit).performClick();
		ScreensTestSupport.waitFor(captcha::isFinishing);
		assertEquals("Pqr123456z", user.getString("password"));

		// Only after the captcha screen's result arrives does the password screen open login.
		shadowOf(password).receiveResult(byCaptcha, Activity.RESULT_OK, shadowOf(captcha).getResultIntent());
		assertEquals(com.belvaza.ui.activity.LoginActivityNew.class.getName(),
				ScreensTestSupport.nextStarted(password).getComponent().getClassName());
		ScreensTestSupport.endCountdown(captcha);
	}

	@Test
	public void passwordCodeIsAskedAgainAfterTheFirstRequestFails() throws Exception {
		ScreensTestSupport.loginAs("13800000105");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// Removing the active network while the screen is created makes the first code request
		// fail. The network is restored right after, so the second request can succeed.
		shadowOf(manager).setActiveNetworkInfo(null);
		ModifyPwdByCaptchaActivity captcha = Robolectric.buildActivity(ModifyPwdByCaptchaActivity.class,
				new Intent().putExtra("phone", "13800000105")).setup().get();
		shadowOf(manager).setActiveNetworkInfo(online);

		TextView timer = captcha.findViewById(R.id.tv_captcha_timer);
		// After a failed first request the timer must stay enabled so the user can ask again. This
		// click must get the code sent.
		assertTrue(timer.isEnabled());
		timer.performClick();
		ScreensTestSupport.waitFor(() -> com.belvaza.stub.server.ScreensHandlers.sentCode("13800000105") != null);
		ScreensTestSupport.endCountdown(captcha);
	}

	@Test
	public void mobileChangeByOldNumbersCode() throws Exception {
		user = ScreensTestSupport.loginAs("13800000104");
		ModifyMobileAuthienActivity check = Robolectric.buildActivity(ModifyMobileAuthienActivity.class).setup().get();
		// Chooses the old-number code path. Confirming the prompt then opens the code screen.
		check.findViewById(R.id.llToYuYinCaptcha).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		Intent verify = ScreensTestSupport.nextStarted(check);

		com.belvaza.ui.activity.MessageLoginAndRegistActivity code = Robolectric.buildActivity(
				com.belvaza.ui.activity.MessageLoginAndRegistActivity.class, verify).setup().get();
		((EditText) code.findViewById(R.id.regist_message_edittext)).setText(com.belvaza.stub.server.ScreensHandlers.sentCode("13800000104"));
		code.findViewById(R.id.regist_message_login).performClick();
		// A correct code must lead on to the new-number screen.
		assertEquals(ModifyMobileActivity.class.getName(), ScreensTestSupport.nextStarted(code).getComponent().getClassName());
		ScreensTestSupport.endCountdown(code);
	}

	@Test
	public void mobileChangeByPasswordAndNewNumbersCode() throws Exception {
		user = ScreensTestSupport.loginAs("13800000103");
		ModifyMobileAuthienActivity check = Robolectric.buildActivity(ModifyMobileAuthienActivity.class).setup().get();
		((EditText) check.findViewById(R.id.etLoginPwd)).setText("Abc123456x");
		// The correct login password lets the check screen start the new-number screen.
		check.findViewById(R.id.btnNextStep).performClick();
		Intent next = ScreensTestSupport.nextStarted(check);

		ModifyMobileActivity change = Robolectric.buildActivity(ModifyMobileActivity.class, next).setup().get();
		((EditText) change.findViewById(R.id.edit_newmobile)).setText("13900000103");
		// The code has to be requested for the new number and typed in before submitting.
		change.findViewById(R.id.tv_captcha_timer).performClick();
		ScreensTestSupport.waitFor(() -> com.belvaza.stub.server.ScreensHandlers.sentCode("13900000103") != null);
		((EditText) change.findViewById(R.id.et_captcha)).setText(com.belvaza.stub.server.ScreensHandlers.sentCode("13900000103"));
		change.findViewById(R.id.btnSubmit).performClick();

		// Success changes the server's mobile field and sends the user back to log in.
		ScreensTestSupport.waitFor(() -> "13900000103".equals(user.getString("mobile")));
		assertEquals(com.belvaza.ui.activity.LoginActivityNew.class.getName(),
				ScreensTestSupport.nextStarted(change).getComponent().getClassName());
		ScreensTestSupport.endCountdown(change);
	}
}
