package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.stub.server.Users;

import org.robolectric.RuntimeEnvironment;

import app.core.AppBeanFactory;

import java.util.function.BooleanSupplier;

/** Host side of the campus card tests: the server stand-in, a signed-in user, waits. */
final class EcardTestSupport {

	static CampusServer server;

	static void startServer() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		if (server == null) {
			server = CampusServer.start();
		}
		server.pointApp(RuntimeEnvironment.getApplication());
		EcardHandlers.CARDS.clear();
		EcardHandlers.ORDERS.clear();
		EcardHandlers.BANK_FUNDS.clear();
		EcardHandlers.serviceStatus = 0;
	}

	/** A new server user with the given LoginUserResult flags, signed in on the app's side. */
	static JSONObject signIn(String account, String password, String... flags) {
		JSONObject user = server.users.add(account, password);
		for (String flag : flags) {
			user.put(flag, true);
		}
		refresh(user);
		return user;
	}

	/** Hands the server's view of the user to the app, as a login answer does. */
	static LoginUserResult refresh(JSONObject user) {
		LoginUserResult result = JSON.parseObject(Users.view(user).toJSONString(), LoginUserResult.class);
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginUserResult.class, result);
		BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setUserInfo(result);
		return result;
	}

	/** A card bound to the user (as SY006 does). */
	static JSONObject bindCard(JSONObject user, String cardNo, long mainFare) {
		JSONObject card = EcardHandlers.addCard(cardNo, "张三", "654321", mainFare, 0);
		card.put("userId", user.getLongValue("id"));
		card.put("default", true);
		user.put("bindCard", true);
		user.put("dpcode", card.getString("dpcode"));
		user.put("ecardCustomerid", card.getString("customerid"));
		refresh(user);
		return card;
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out, calls: " + server.calls, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
