/*
 * Tests the HCE entry points that other code uses, under Robolectric with host card emulation
 * enabled on the shadow package manager. The first case reads the service intents sent by
 * startHCEService and stopHCEService, decoding the CARD_INFO JSON to check the user fields and the
 * status each carries. The second points the virtual card configuration at a local stub server and
 * waits for the asynchronous support check. It then fetches a card key synchronously for an opened
 * stub card.
 */
package cn.drarara.hce.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.VcardHandlers;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.service.CapecHostApduService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The HCE helpers other parts call: service start/stop with the cached user, the TSM support check and key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HcePublicHelpersTest {

	@Test
	public void startsAndStopsTheHceServiceWithTheCachedUser() {
		Application app = RuntimeEnvironment.getApplication();
		// Makes the shadow device report host card emulation support before any helper runs.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);

		DrararaVirtualCardHelper.startHCEService(app, "sess-1", 1234L, "13800000000", "张三", "2016001", "100", "C001", "school");
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(CapecHostApduService.class.getName(), start.getComponent().getClassName());
		UserInfoVo user = JSON.parseObject(start.getStringExtra(CapecHostApduService.CARD_INFO), UserInfoVo.class);
		assertEquals("sess-1", user.getSessionId());
		assertEquals(0, user.getHceStatus());

		PreferUtil prefer = new PreferUtil(app);
		// stopHCEService takes no user, so the user saved here is what its intent must carry.
		prefer.saveUserInfoCache(start.getStringExtra(CapecHostApduService.CARD_INFO));
		assertFalse(prefer.getAll().toString().contains("13800000000")); // kept encrypted
		DrararaVirtualCardHelper.stopHCEService(app, 2);
		UserInfoVo stop = JSON.parseObject(shadowOf(app).getNextStartedService().getStringExtra(CapecHostApduService.CARD_INFO), UserInfoVo.class);
		assertEquals("13800000000", stop.getMobile());
		assertEquals("C001", stop.getCustomerCode());
		// The stop intent repeats the saved mobile and customer code, together with the status
		// passed in, here 2.
		assertEquals(2, stop.getHceStatus());
	}

	@Test
	public void asksTheTsmForHceSupportAndTheCardKey() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
		CampusServer server = CampusServer.start();
		try {
			VcardHandlers.reset();
			// The config is released and set up again before pointApp, and the TSM host is then
			// checked to be the stub server's.
			VirtualCardConfig.release();
			VirtualCardConfig.init(app, false);
			VcardHandlers.pointApp(server);
			assertEquals("http://127.0.0.1:" + server.getPort() + "/campus/vmcard/tsm_iface/", VirtualCardConfig.getTsmApiHost());

			final ResHceSupport[] support = new ResHceSupport[1];
			HceSupportUtils.getSupportHce(app, new UserInfoVo(), new HceSupportUtils.getSupportHceCabackll() {
				public void getSupportHceData(ResHceSupport hceSupport) { support[0] = hceSupport; }
			});
			// The answer arrives through the main looper. The loop runs up to 250 rounds of idle
			// plus a 20 ms sleep, about 5 seconds, before the assertion.
			for (int i = 0; i < 250 && support[0] == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals(1, support[0].getSupport());

			// The stub card is marked opened, and its asn is copied into the user for the key
			// request.
			JSONObject card = VcardHandlers.card("C001", "100");
			card.put("opened", true);
			UserInfoVo user = new UserInfoVo();
			user.setCustomerCode("C001");
			user.setCustomerid("100");
			user.setSessionId("sess-1");
			user.setAsn(card.getLongValue("asn"));
			// Called on the test thread. A result code of 0 counts as success, and the message is
			// shown if the assertion fails.
			ResHceGetDraraRaKey key = HceCoreUtil.asynUpdateVCardKeyNew(app, user, null);
			assertEquals(key.getResultMessage(), 0, key.getResultCode());
			assertNotNull(key.getD());
			assertTrue(key.getD().length() > 0);
		} finally {
			server.stop();
		}
	}
}
