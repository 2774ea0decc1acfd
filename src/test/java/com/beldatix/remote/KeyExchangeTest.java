package com.beldatix.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.ChangeKeyReqData;
import com.belvaza.rest.entities.login.ChangeKeyResponseData;
import com.belvaza.rest.entities.login.ChangeKeyResult;
import com.belvaza.rest.entities.login.LoginReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.utils.KeyExchangeRequest;
import com.belvaza.utils.PreferenceDesCoder;
import com.belvaza.utils.RsaKeyUtil;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RSA key exchange with the server, then a 3DES-coded login on the new session. */
@RunWith(RobolectricTestRunner.class)
public class KeyExchangeTest {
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
	public void exchangedKeyCodesTheLogin() throws Exception {
		RemoteAccessor accessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		Map<String, Object> pair = RsaKeyUtil.generateKeyPair();
		String publicKey = RsaKeyUtil.getPublicKey(pair);
		accessor.setByteCoder(new KeyExchangeRequest(publicKey, RsaKeyUtil.getPrivateKey(pair)));
		ChangeKeyReqData exchange = new ChangeKeyReqData();
		exchange.setKey(publicKey);
		ChangeKeyResult keys = accessor.execute(exchange.getRequestMethod(), null, exchange.toJsonString(),
				new ChangeKeyResponseData());
		assertEquals(server.sessionKey(keys.getSession()), keys.getKey());

		preference.setSession(keys.getSession());
		preference.setAppKey(keys.getKey());
		accessor.setByteCoder(new PreferenceDesCoder());
		JSONObject user = server.users.add("13800000001", "secret");
		LoginReqData login = new LoginReqData();
		login.setType(LoginReqData.login_type_password);
		login.setUserName("13800000001");
		login.setPassword("secret");
		LoginUserResult result = accessor.execute(login.getRequestMethod(), null, login.toJsonString(),
				new LoginResponseData());
		assertNotNull(result);
		assertEquals(user.getLong("id"), result.getId());
		// the login went over the exchanged session
		assertEquals(user, server.sessionUser(keys.getSession()));
	}
}
