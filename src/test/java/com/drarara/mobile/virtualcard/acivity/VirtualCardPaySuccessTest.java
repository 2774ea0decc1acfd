/*
 * Opens VirtualCardHomeActivity for an opened card and checks that a payment recorded on the test
 * server makes its poll start PaySuccessActivity with the amount and order number. The second test
 * signs a user in with an e-card and runs the menu's sync entry. It then checks that the card
 * takes the user's name and an out id built from the card number, and that later payments are
 * matched under that id.
 */
package com.drarara.mobile.virtualcard.acivity;

import static com.belvaza.ui.activity.ScreensTestSupport.nextStarted;
import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.stub.server.VcardHandlers;
import com.drarara.mobile.VcardTestSupport;
import com.drarara.mobile.virtualcard.bean.ResPopMen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Pay success: the card home polls the pay result; a payment opens the success page with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirtualCardPaySuccessTest {

	@Before
	public void setUp() throws Exception {
		VcardTestSupport.start("drarara");
	}

	@Test
	public void paymentOpensSuccessPage() throws Exception {
		UserInfoVo user = VcardTestSupport.openedCard("1001", "20190002");
		// A plain activity, never set up, only supplies the Context for the intent; the home page
		// is then built from that intent.
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), VirtualCardHomeActivity.class);
		intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, user);
		ActivityController<VirtualCardHomeActivity> homeScreen = Robolectric.buildActivity(VirtualCardHomeActivity.class, intent).setup();
		Activity home = homeScreen.get();

		// pay returns the order number the server assigned; the home page's poll must see the
		// payment and start PaySuccessActivity.
		String order = VcardHandlers.pay("1001", "20190002", "12.50", "一食堂");
		Intent success = nextStarted(home);
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
		assertEquals("12.50", ((TextView) page.findViewById(R.id.tv_pay_money)).getText().toString());
		// The items extra holds JSON text, and the regex keeps only the value following the 订单号
		// label; if the regex does not match, replaceAll returns the text unchanged and the check
		// fails.
		assertEquals(order, success.getStringExtra("items").replaceAll(".*\"订单号\",\"value\":\"(\\w+)\".*", "$1"));
		homeScreen.destroy();
	}

	/** "同步信息" gives the card the signed-in user's name and card number; its payments are polled under that number. */
	@Test
	public void syncGivesTheCardTheUsersNameAndNumber() throws Exception {
		// A user is registered, given an e-card numbered 40001 tied to that user's id, and logged
		// in as session sess-1, so the sync has a signed-in owner to read.
		JSONObject owner = VcardTestSupport.server.users.add("13800000071", "pw").fluentPut("name", "李四");
		JSONObject ecard = EcardHandlers.addCard("40001", "李四", "654321", 0, 0).fluentPut("userId", owner.getLongValue("id"));
		VcardTestSupport.server.login("sess-1", owner);
		UserInfoVo user = VcardTestSupport.openedCard("1001", ecard.getString("customerid"));
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), VirtualCardHomeActivity.class);
		intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, user);
		ActivityController<VirtualCardHomeActivity> homeScreen = Robolectric.buildActivity(VirtualCardHomeActivity.class, intent).setup();
		Activity home = homeScreen.get();
		// The menu is filled from the server, so the title button is clicked on each try until the
		// dialog's list holds more than one entry.
		waitFor(() -> {
			home.findViewById(R.id.btnBarRight_sdk_virtual_card).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.popup_lv_sdk_virtual_card) != null
					&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_lv_sdk_virtual_card)).getCount() > 1;
		});
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.popup_lv_sdk_virtual_card);
		// Each entry whose url is "update" is clicked, which starts the sync.
		for (int i = 0; i < menu.getCount(); i++) {
			if ("update".equals(((ResPopMen.DataBean) menu.getItemAtPosition(i)).getUrl())) {
				menu.performItemClick(null, i, i);
			}
		}
		// After the sync, the card's out id is expected to be the e-card number with an S in
		// front, so 40001 becomes S40001.
		waitFor(() -> "S40001".equals(homeScreen.get().getUserInfo().getOutId()));
		assertEquals("李四", homeScreen.get().getUserInfo().getUserName());

		// the pay-result poll now asks under that number
		VcardHandlers.pay("1001", "S40001", "3.00", "一食堂");
		assertEquals(PaySuccessActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		homeScreen.destroy();
	}
}
