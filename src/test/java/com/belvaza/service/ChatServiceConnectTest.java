package com.belvaza.service;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.ScreensTestSupport;

import net.drarara.campus.im.message.impl.HeartbeatRespMessage;
import net.drarara.campus.im.message.impl.UserBindMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The chat service asks the campus API for the node, binds, answers heartbeats and reconnects; the Tencent IM login starts with it. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceConnectTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ImTestSupport.startServer();
	}

	@Test
	public void bindsAnswersHeartbeatAndReconnects() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ServiceController<ChatService> service = ImTestSupport.connect(user, "13900000001");
		long id = user[0].getLongValue("id");
		assertTrue(server.calls.toString().contains("XX_IM000"));
		// the Tencent IM login starts beside the own chat service
		assertTrue(server.calls.toString().contains("XX_IM001"));
		assertTrue(ImTestSupport.node().received.stream()
				.anyMatch(m -> m instanceof UserBindMessage && ((UserBindMessage) m).getUserId() == id));

		ImTestSupport.node().sendHeartbeats();
		ScreensTestSupport.waitFor(() -> ImTestSupport.node().received.stream()
				.anyMatch(m -> m instanceof HeartbeatRespMessage));

		ImTestSupport.node().disconnect(id);
		// the service notices the loss (or, under load, has already bound again)
		ScreensTestSupport.waitFor(() -> !service.get().isServiceConnected() || ImTestSupport.node().isBound(id));
		service.startCommand(0, 2);
		ScreensTestSupport.waitFor(() -> ImTestSupport.node().isBound(id));
	}
}
