package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.ABCPay;
import net.drarara.pay.paymethod.CCBDragonPay;
import net.drarara.pay.paymethod.CmbAppPay;
import net.drarara.pay.paymethod.ICBCPay;
import net.drarara.pay.paymethod.MHBPay;
import net.drarara.pay.paymethod.UPPay;
import net.drarara.pay.paymethod.WXPay;
import net.drarara.pay.paymethod.base.PayMethod;
import net.drarara.pay.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each pay method hands to its SDK stand-in; none of them reports a payment by itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayMethodsTest {

	private int pay(PayMethod method, String params) throws Exception {
		Activity screen = PayTestSupport.host();
		method.pay2(screen, params, "A1", "C1");
		return PayTestSupport.result(screen).getErrCode();
	}

	@Test
	public void sdkStandInsAnswerNotPaid() throws Exception {
		assertEquals(NCPPayResultStatus.PAYFAIL.errCode(), pay(new CCBDragonPay(), "{\"ccb_params\":\"{\\\"DragonPayParam\\\":\\\"x\\\"}\"}"));
		assertEquals(NCPPayResultStatus.WXPAY_UNINSTALL.errCode(), pay(new WXPay(), "{\"appid\":\"wx1\",\"businessno\":\"B1\"}"));
		assertEquals(NCPPayResultStatus.MHBPAY_UNINSTALL.errCode(), pay(new MHBPay(), "{\"order_no\":\"O1\"}"));
		assertEquals(NCPPayResultStatus.ABCPAY_URL_ERROR.errCode(), pay(new ABCPay(), "{\"TOKEN\":\"T1\"}"));
		assertEquals(NCPPayResultStatus.PAYFAIL.errCode(), pay(new CmbAppPay(), "{\"appid\":\"cmb1\"}"));
	}

	@Test
	public void unionPayCancelArrivesAsBroadcast() throws Exception {
		Activity screen = PayTestSupport.host();
		new UPPay().pay2(screen, "{\"tn\":\"T1\"}", "A1", "C1");
		LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("net.drarara.pay.uppay.action").putExtra("uppay_extra_data", "cancel"));
		assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), PayTestSupport.result(screen).getErrCode());
	}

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
