/*
 * Exercises recovery after a connectivity loss against one stub campus server shared by every
 * case. The cases cover a key change with token login, a request retried once after a server
 * failure, and how NetworkStatus judges a mobile-only link. The server is started once per class,
 * and the application is pointed at it before each case.
 */
package com.beldatix.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.support.SystemApplication;

import app.util.NetworkStatus;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** After a network loss the app changes its key, logs in again with its token and says so. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRestoreTest {
	private static CampusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CampusServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointApp() {
		server.pointApp(RuntimeEnvironment.getApplication());
	}

	@Test
	public void keyChangeAndTokenLoginAfterNetworkLoss() {
		// A stored login name, the server's current token and a stale session mimic a user whose
		// session lapsed while the network was down.
		JSONObject user = server.users.add("13800000002", "secret");
		String oldToken = user.getString("token");
		ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		preference.setLoginName("13800000002");
		preference.setToken(oldToken);
		preference.setSession("expired");
		SystemApplication.setNetworkDisconnected(true);

		// Passes the disconnected flag just set, so the call takes its network-lost path.
		ChangeKeyAndLoginUtil.changeKeyAndLogin(SystemApplication.isNetworkDisconnected());

		assertFalse(SystemApplication.isNetworkDisconnected());
		assertNotEquals("expired", preference.getSession());
		// The new session must map to the same user on the server, and the stored token must be
		// replaced by the one the server now holds for that user.
		assertEquals(user, server.sessionUser(preference.getSession()));
		assertNotEquals(oldToken, preference.getToken());
		assertEquals(user.getString("token"), preference.getToken());
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so it must be the restore notice that follows the
		// login.
		assertTrue(sent.get(sent.size() - 1).getAction().equals(SystemApplication.netRestoreAction));
	}

	@Test
	public void retryAfterServerFailureAnswers() {
		// A one-element array, because the anonymous task can only capture effectively final
		// locals but still has to count its calls.
		final int[] sent = {0};
		RemoteSyncTask<String> task = new RemoteSyncTask<String>() {
			@Override
			protected String doRequest(Map<String, String> paramsMap, String url, String json) {
				// Only the first call fails, with service code SY001, and the second returns. A
				// result of "answer" with a count of 2 therefore means exactly one retry.
				if (sent[0]++ == 0) {
					throw new RemoteAccessorException("down", new IOException(), true, true, "SY001");
				}
				return "answer";
			}

			@Override
			protected void responseEmpty() {
			}

			@Override
			protected String parseResponse(String content) {
				return content;
			}
		};
		task.setContext(RuntimeEnvironment.getApplication());
		task.setKeyChecked(true);
		assertEquals("answer", task.execute(server.getBaseUrl(), "{}"));
		assertEquals(2, sent[0]);
	}

	@Test
	public void mobileLinkIsOnlineOnlyWhenMobileIsAllowed() {
		Context app = onMobileOnly();
		// Both objects see the same mobile-only link; only the third constructor argument differs,
		// and it decides whether mobile data counts as online.
		assertTrue(new NetworkStatus(app, true, true).isOnline());
		assertFalse(new NetworkStatus(app, true, false).isOnline());
	}

	@Test
	public void mobileLinkIsConnectedButNotWifi() {
		Context app = onMobileOnly();
		assertFalse(new NetworkStatus(app, true, true).isWifi());
		assertTrue(new NetworkStatus(app, true, true).isConnected());
	}

	/** Mobile data is the active link and Wi-Fi is down. */
	private static Context onMobileOnly() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Wi-Fi is reported disconnected apart from the active link, so isWifi can be false while
		// isConnected is true.
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		return app;
	}
}
