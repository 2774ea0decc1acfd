package net.drarara.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.PayHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;

import net.drarara.pay.common.NCPPayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Host side of the pay tests: the pay server stand-in, a caller screen and the pay result. */
final class PayTestSupport {

	static CampusServer server;

	static void startServer() throws Exception {
		if (server == null) {
			server = CampusServer.start();
		}
		PayHandlers.pointApp(server, RuntimeEnvironment.getApplication());
	}

	/** A caller screen that starts the pay SDK, as the e-card screens do. */
	static Activity host() throws Exception {
		// LocalBroadcastManager keeps the first test's application (and its preferences) in a static
		java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The NCPPayResp the pay screen returned to its caller, once it has finished. */
	static NCPPayResp result(Activity payScreen) throws InterruptedException {
		ScreensTestSupport.waitFor(payScreen::isFinishing);
		Intent data = shadowOf(payScreen).getResultIntent();
		return JSON.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult), NCPPayResp.class);
	}
}
