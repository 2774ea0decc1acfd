package com.drarara.mobile;

import android.app.Application;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.hce.bean.UserInfoVo;

import com.alibaba.fastjson.JSONObject;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.VcardHandlers;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.virtualcard.acivity.VirtualCardHomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Host side of the virtual card tests: what the application sets up, the server stand-in (waits: ScreensTestSupport). */
public final class VcardTestSupport {

	public static CampusServer server;

	/**
	 * Starts a fresh server (no session logged in by an earlier test, which would make its user the card
	 * holder) and does what the host application does before a card screen opens.
	 */
	public static CampusServer start(final String eCardVersion) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = CampusServer.start();
		VcardHandlers.reset();
		Application app = RuntimeEnvironment.getApplication();
		VirtualCardConfig.release();
		VirtualCardConfig.init(app, true);
		VcardHandlers.pointApp(server);
		VirtualCardOpenApi.setBaseInfoInterface(() -> eCardVersion);
		VirtualCardHomeActivity.getBelvaZaEcardServiceCallbakck(listener -> { });
		return server;
	}

	/** A card opened earlier with pay password 135790, and the user record the host passes. */
	public static UserInfoVo openedCard(String customerCode, String customerid) throws Exception {
		JSONObject card = VcardHandlers.card(customerCode, customerid);
		card.put("password", "135790");
		card.put("passwordChecked", true);
		card.put("opened", true);
		card.put("sessionId", "sess-1");
		UserInfoVo user = new UserInfoVo();
		user.setType(1);
		user.setCustomerCode(customerCode);
		user.setCustomerid(customerid);
		user.setOutId(customerid);
		user.setEcardCode(customerid);
		user.setAsn(card.getLongValue("asn"));
		user.setUnitCode("U01");
		user.setSessionId("sess-1");
		user.setMobile("13800000000");
		user.setUserName("张三");
		user.setCustomerName("school");
		user.setCardStatus((byte) -15);
		List<String> types = new ArrayList<>();
		types.add("17code");
		user.setVirtualCardTypes(types);
		return user;
	}
}
