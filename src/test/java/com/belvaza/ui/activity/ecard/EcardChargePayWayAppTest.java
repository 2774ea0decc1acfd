package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.stub.server.CampusHandler;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.stub.server.PayAppHandlers;
import com.belvaza.stub.server.PayHandlers;
import com.belvaza.stub.server.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.drarara.android.sdk.pay.DownPayFile;

import java.io.File;
import java.time.Duration;
import java.util.Timer;

/** Recharge through the external pay app: the pay ways of a multi-card user's chosen card. */
@RunWith(RobolectricTestRunner.class)
public class EcardChargePayWayAppTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
		// FileProvider keeps the folders of the first test that used it; each test has its own
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
	}

	@Test
	public void listsPayWaysOfChosenCardAndCloses() throws Exception {
		JSONObject user = EcardTestSupport.signIn("app" + System.nanoTime(), "pw", "moreCard", "hasRecharge", "haveThirdPay");
		MyCardInfo chosen = new MyCardInfo();
		chosen.setEcardCustomerid(EcardTestSupport.bindCard(user, "60001", 0).getString("customerid"));
		Intent intent = new Intent().putExtra("money", "10").putExtra("cardInfo", chosen);
		ActivityController<EcardChargePayWayAppActivity> controller = Robolectric.buildActivity(EcardChargePayWayAppActivity.class, intent).setup();
		EcardChargePayWayAppActivity screen = controller.get();
		assertEquals("10.00元", ((TextView) screen.findViewById(R.id.tv_ecard_charge_jine)).getText().toString());
		ListView banks = screen.findViewById(R.id.lv_chargeway_quancun);
		ListView ways = screen.findViewById(R.id.lv_chargeway_thirdway);
		EcardTestSupport.waitFor(() -> banks.getAdapter().getCount() == EcardHandlers.BANKS.length
				&& ways.getAdapter().getCount() == PayHandlers.GATEWAYS.size());
		controller.pause().stop().destroy();
	}

	/** Pay app not installed: the gateway offers it, the user downloads it and is asked to install it. */
	@Test
	public void payAppNotInstalledDownloadsIt() throws Exception {
		JSONObject user = EcardTestSupport.signIn("dl" + System.nanoTime(), "pw", "haveThirdPay");
		EcardTestSupport.bindCard(user, "60002", 0);
		RuntimeEnvironment.getApplication().getSharedPreferences(DownPayFile.PREF_NAME, Context.MODE_PRIVATE).edit().putString(DownPayFile.CHECK_VERSION_URL_KEY, PayAppHandlers.url(EcardTestSupport.server)).commit();
		ActivityController<EcardChargePayWayAppActivity> controller = chooseThePayApp();
		EcardChargePayWayAppActivity screen = controller.get();
		// the update prompt (the "order in progress" dialog shows first; without the check the
		// test clicked that one whenever the version answer came after the 600 ms above)
		EcardTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件更新提示".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		Timer first = field(screen, "payTimeoutTimer");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		EcardTestSupport.waitFor(() -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// the package is kept where no other app can replace it
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ncppaynew").exists());
		// from Android 7.0 the installer can only be given a content URI
		assertEquals("content", install[0].getData().getScheme());
		assertArrayEquals(PayAppHandlers.apk(), screen.getContentResolver().openInputStream(install[0].getData()).readAllBytes());
		// the screen's timeout timers (the first one is overwritten when the download starts)
		first.cancel();
		((Timer) field(screen, "payTimeoutTimer")).cancel();
		((Timer) field(screen, "installTimeoutTimer")).cancel();
		controller.pause().stop().destroy();
	}

	/** The plug-in's download address answers 404: the screen reports it and closes instead of installing the error page. */
	@Test
	public void missingPayAppPackageClosesWithError() throws Exception {
		JSONObject user = EcardTestSupport.signIn("nf" + System.nanoTime(), "pw", "haveThirdPay");
		EcardTestSupport.bindCard(user, "60004", 0);
		RuntimeEnvironment.getApplication().getSharedPreferences(DownPayFile.PREF_NAME, Context.MODE_PRIVATE).edit().putString(DownPayFile.CHECK_VERSION_URL_KEY, PayAppHandlers.url(EcardTestSupport.server)).commit();
		java.util.Map<String, CampusHandler> handlers = ReflectionHelpers.getField(EcardTestSupport.server, "handlers");
		CampusHandler download = handlers.put(PayAppHandlers.DOWNLOAD_PATH, r -> Reply.status(404));
		try {
			ActivityController<EcardChargePayWayAppActivity> controller = chooseThePayApp();
			EcardChargePayWayAppActivity screen = controller.get();
			EcardTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "软件更新提示".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			EcardTestSupport.waitFor(screen::isFinishing);
			((Timer) field(screen, "payTimeoutTimer")).cancel();
			controller.pause().stop().destroy();
		} finally {
			handlers.put(PayAppHandlers.DOWNLOAD_PATH, download);
		}
	}

	/** The gateway gives no version answer: the screen reports the error and closes instead of waiting. */
	@Test
	public void noVersionAnswerClosesWithError() throws Exception {
		JSONObject user = EcardTestSupport.signIn("nv" + System.nanoTime(), "pw", "haveThirdPay");
		EcardTestSupport.bindCard(user, "60003", 0);
		RuntimeEnvironment.getApplication().getSharedPreferences(DownPayFile.PREF_NAME, Context.MODE_PRIVATE).edit().putString(DownPayFile.CHECK_VERSION_URL_KEY, EcardTestSupport.server.getBaseUrl() + "PayGateway/none").commit();
		ActivityController<EcardChargePayWayAppActivity> controller = chooseThePayApp();
		EcardChargePayWayAppActivity screen = controller.get();
		EcardTestSupport.waitFor(screen::isFinishing);
		((Timer) field(screen, "payTimeoutTimer")).cancel();
		controller.pause().stop().destroy();
	}

	/** Opens the pay way screen for 10 yuan and taps the pay app's way. */
	private static ActivityController<EcardChargePayWayAppActivity> chooseThePayApp() throws Exception {
		ActivityController<EcardChargePayWayAppActivity> controller = Robolectric.buildActivity(EcardChargePayWayAppActivity.class,
				new Intent().putExtra("money", "10")).setup();
		ListView ways = controller.get().findViewById(R.id.lv_chargeway_thirdway);
		EcardTestSupport.waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() > 1);
		Thread.sleep(800); // UIUtil's repeated-click guard
		ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return controller;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object target, String name) throws Exception {
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(target);
	}
}
