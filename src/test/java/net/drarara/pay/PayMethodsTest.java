package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import net.drarara.pay.paymethod.ICBCPay;
import net.drarara.pay.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pay method's branch that no gateway of the server stand-in reaches: ICBC without its app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayMethodsTest {

	/** Without an ICBC app the fields are posted to the WAP page. */
	@Test
	public void icbcWithoutAppPostsToWapPage() throws Exception {
		Activity screen = PayTestSupport.host();
		new ICBCPay().pay2(screen, "{\"payUrl\":\"http://127.0.0.1/icbc\",\"payParam\":{\"clientType\":\"1\",\"interfaceName\":\"I\","
				+ "\"interfaceVersion\":\"1\",\"tranData\":\"d\",\"merSignMsg\":\"s\",\"merCert\":\"c\"}}", "A1", "C1");
		Intent page = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("post", page.getStringExtra("request_method"));
	}
}
