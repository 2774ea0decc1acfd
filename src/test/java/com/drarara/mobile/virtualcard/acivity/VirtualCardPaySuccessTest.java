package com.drarara.mobile.virtualcard.acivity;

import static com.belvaza.ui.activity.ScreensTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.belvaza.stub.server.VcardHandlers;
import com.drarara.mobile.VcardTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), VirtualCardHomeActivity.class);
		intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, user);
		ActivityController<VirtualCardHomeActivity> homeScreen = Robolectric.buildActivity(VirtualCardHomeActivity.class, intent).setup();
		Activity home = homeScreen.get();

		String order = VcardHandlers.pay("1001", "20190002", "12.50", "一食堂");
		Intent success = nextStarted(home);
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
		assertEquals("12.50", ((TextView) page.findViewById(R.id.tv_pay_money)).getText().toString());
		assertEquals(order, success.getStringExtra("items").replaceAll(".*\"订单号\",\"value\":\"(\\w+)\".*", "$1"));
		homeScreen.destroy();
	}
}
