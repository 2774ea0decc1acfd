package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.ui.dialog.UIUtil;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.login.ChangeKeyReqData;
import com.belvaza.rest.entities.login.ChangeKeyResponseData;
import com.belvaza.rest.entities.login.ChangeKeyResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.stub.server.Users;
import com.belvaza.utils.KeyExchangeRequest;
import com.belvaza.utils.PreferenceDesCoder;
import com.belvaza.utils.RsaKeyUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppBeanFactory;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Host side of the campus card tests: the server stand-in, a signed-in user, waits. */
public final class EcardTestSupport {

	public static CampusServer server;

	public static void startServer() throws Exception {
		if (server == null) {
			server = CampusServer.start();
		}
		server.pointApp(RuntimeEnvironment.getApplication());
		// the device is on wifi (the app counts only a connected wifi as online)
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		EcardHandlers.CARDS.clear();
		EcardHandlers.ORDERS.clear();
		EcardHandlers.BANK_FUNDS.clear();
		EcardHandlers.serviceStatus = 0;
		// UIUtil's repeated-click guard is a static time: a click of the test before, less than
		// 800 ms ago, made this test's first click count as repeated (and be dropped)
		ReflectionHelpers.setStaticField(UIUtil.class, "lastClickTime", 0L);
	}

	/**
	 * A new server user with the given LoginUserResult flags, signed in on a freshly exchanged
	 * session, as the splash leaves it.
	 */
	public static JSONObject signIn(String account, String password, String... flags) throws Exception {
		JSONObject user = server.users.add(account, password);
		for (String flag : flags) {
			user.put(flag, true);
		}
		RemoteAccessor accessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		Map<String, Object> pair = RsaKeyUtil.generateKeyPair();
		String publicKey = RsaKeyUtil.getPublicKey(pair);
		accessor.setByteCoder(new KeyExchangeRequest(publicKey, RsaKeyUtil.getPrivateKey(pair)));
		ChangeKeyReqData exchange = new ChangeKeyReqData();
		exchange.setKey(publicKey);
		ChangeKeyResult keys = accessor.execute(exchange.getRequestMethod(), null, exchange.toJsonString(),
				new ChangeKeyResponseData());
		preference.setSession(keys.getSession());
		preference.setAppKey(keys.getKey());
		accessor.setByteCoder(new PreferenceDesCoder());
		server.login(keys.getSession(), user);
		refresh(user);
		return user;
	}

	/** Hands the server's view of the user to the app, as a login answer does. */
	public static LoginUserResult refresh(JSONObject user) {
		LoginUserResult result = JSON.parseObject(Users.view(user).toJSONString(), LoginUserResult.class);
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginUserResult.class, result);
		BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setUserInfo(result);
		return result;
	}

	/** A card bound to the user (as SY006 does). */
	public static JSONObject bindCard(JSONObject user, String cardNo, long mainFare) {
		JSONObject card = EcardHandlers.addCard(cardNo, "张三", "654321", mainFare, 0);
		card.put("userId", user.getLongValue("id"));
		card.put("default", true);
		user.put("bindCard", true);
		user.put("dpcode", card.getString("dpcode"));
		user.put("ecardCustomerid", card.getString("customerid"));
		refresh(user);
		// the card info the home screen loads (S01004)
		LoginEcardInfoResult ecard = new LoginEcardInfoResult();
		ecard.setDpcode(card.getString("dpcode"));
		ecard.setCustomerid(card.getString("customerid"));
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginEcardInfoResult.class, ecard);
		return card;
	}

	/** The text of the app's latest toast (CustomToast shows its own view). */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return null;
		}
		TextView text = toast.getView().findViewById(com.belvaza.enterprise.standard.R.id.toast_main_content);
		return text == null ? null : text.getText().toString();
	}

	/** Lets requests still under way answer, so they do not land in the next test. */
	public static void settle() throws InterruptedException {
		Thread.sleep(300);
		// requests still running answer here, not in the next test (up to 5 s)
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out, calls: " + server.calls, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
