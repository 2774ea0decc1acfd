package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaza.stub.server.PayHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.view.PasswordEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A payment on the old platform: gateway list, prepay, pay method, server result query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayOldPlatformTest {

	@Before
	public void setUp() throws Exception {
		PayTestSupport.startServer();
	}

	private Activity start(Class<? extends Activity> expected, String order) throws Exception {
		Activity host = PayTestSupport.host();
		DrararaPay.sendPay(host, order, 7);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static String order(String orderNo, String gatewayType) {
		return "{\"app_id\":\"A1\",\"acccode\":\"C1\",\"merchant_olid\":\"9\",\"olid\":\"5\",\"order_no\":\"" + orderNo
				+ "\",\"accdescrp\":\"校园卡充值\",\"total_fee\":\"1250\",\"gateway_id\":\"" + (gatewayType == null ? "" : "1")
				+ "\",\"gateway_type\":\"" + (gatewayType == null ? "" : gatewayType) + "\"}";
	}

	/** Bank-card pay: list, six-digit password, prepay, query: unpaid, as the server never confirmed it. */
	@Test
	public void bankPayIsUnpaidWithoutServerConfirmation() throws Exception {
		Activity pay = start(PayMainActivity.class, order("O-BANK", null));
		ListView list = pay.findViewById(pay.getResources().getIdentifier("xq_payway_lv_thirdpayway", "id", pay.getPackageName()));
		ScreensTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == PayHandlers.GATEWAYS.size()
				&& list.getOnItemClickListener() != null);
		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		PasswordEditText password = dialog.findViewById(pay.getResources().getIdentifier("xq_dialog_psw_inputview", "id", pay.getPackageName()));
		password.setText("123456");
		assertEquals(NCPPayResultStatus.PAY_UNPAID.errCode(), PayTestSupport.result(pay).getErrCode());
	}

	/** CMB one-net H5 page: the page reports done, the query asks again until the test marks the order paid. */
	@Test
	public void cmbH5PayIsPaidOnceTheServerSaysSo() throws Exception {
		Activity pay = start(PayNoViewActivity.class, order("O-CMB", "h5pay_cmbcnc"));
		ScreensTestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		assertEquals(net.drarara.pay.webview.WebViewActivity.class.getName(),
				shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());
		String businessNo = net.drarara.pay.utils.PrefsUtil.getString(pay, "xq_drarara_pay_businessno");
		Intent done = new Intent(net.drarara.pay.webview.WebViewActivity.RESULT_ACTION);
		done.putExtra(net.drarara.pay.webview.WebViewActivity.RESULT_DATA, "2");
		android.support.v4.content.LocalBroadcastManager.getInstance(pay).sendBroadcast(done);
		PayHandlers.markPaid(businessNo);
		assertEquals(NCPPayResultStatus.SUCCESS.errCode(), PayTestSupport.result(pay).getErrCode());
	}

	/** BestPay: its cashier, with no client, closes as cancelled; the pay screen hands that on. */
	@Test
	public void bestpayWithoutClientIsCancelled() throws Exception {
		Activity pay = start(PayNoViewActivity.class, order("O-BEST", "bestpay_app"));
		ScreensTestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent cashier = shadowOf(pay).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(com.bestpay.app.PaymentTask.CashierActivity.class, cashier).setup().get();
		shadowOf(pay).receiveResult(cashier, shadowOf(screen).getResultCode(), null);
		assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), PayTestSupport.result(pay).getErrCode());
	}

	/** Wallet (0901): the cashier page returns to the pay screen, which queries: unpaid. */
	@Test
	public void walletPayEndsInTheResultQuery() throws Exception {
		Activity pay = start(PayNoViewActivity.class, order("O-WALLET", "0901"));
		ScreensTestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		assertEquals(4, shadowOf(pay).getNextStartedActivityForResult().requestCode);
		shadowOf(pay).receiveResult(new Intent(pay, net.drarara.pay.webview.WebViewActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(NCPPayResultStatus.PAY_UNPAID.errCode(), PayTestSupport.result(pay).getErrCode());
	}

	/** ABC without its bank app: the pay params' WAP page opens (request_content). */
	@Test
	public void abcWithoutAppOpensItsWapPage() throws Exception {
		Activity pay = start(PayNoViewActivity.class, order("O-ABC", "1501"));
		ScreensTestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		assertEquals(3333, shadowOf(pay).getNextStartedActivityForResult().requestCode);
	}

	/** CMB app: its entry screen takes the pay params (appid); back without an answer, the query says unpaid. */
	@Test
	public void cmbAppReturnIsQueried() throws Exception {
		Activity pay = start(PayNoViewActivity.class, order("O-CMBAPP", "1602"));
		Intent[] entry = new Intent[1];
		ScreensTestSupport.waitFor(() -> (entry[0] = shadowOf(pay).getNextStartedActivity()) != null
				&& CMBAppPayEntryActivity.class.getName().equals(entry[0].getComponent().getClassName()));
		Robolectric.buildActivity(CMBAppPayEntryActivity.class, entry[0]).setup().pause().resume();
		assertEquals(NCPPayResultStatus.PAY_UNPAID.errCode(), PayTestSupport.result(pay).getErrCode());
	}

	/** UnionPay without its plug-in: the launch fails and the pay screen reports it at once. */
	@Test
	public void unionPayWithoutPluginFails() throws Exception {
		Activity pay = start(PayNoViewActivity.class, order("O-UP", "1802"));
		assertEquals(NCPPayResultStatus.PAYFAIL.errCode(), PayTestSupport.result(pay).getErrCode());
	}

	/** No pay way for the order: the list screen shows so instead of loading on. */
	@Test
	public void emptyGatewayListIsShown() throws Exception {
		List<String[]> gateways = new ArrayList<String[]>(PayHandlers.GATEWAYS);
		PayHandlers.GATEWAYS.clear();
		try {
			Activity pay = start(PayMainActivity.class, order("O-NONE", null));
			TextView error = pay.findViewById(pay.getResources().getIdentifier("xq_payway_tv_errortext", "id", pay.getPackageName()));
			ScreensTestSupport.waitFor(() -> NCPPayResultStatus.PAYWAY_RESULTNULL.errMsg().equals(error.getText().toString()));
		} finally {
			PayHandlers.GATEWAYS.addAll(gateways);
		}
	}
}
