package com.drarara.mobile.supwisdomcard.activity;

import static com.drarara.mobile.VcardTestSupport.nextStarted;
import static com.drarara.mobile.VcardTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.belvaza.stub.server.VcardHandlers;
import com.drarara.mobile.VcardTestSupport;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.acivity.PwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Supwisdom card: the activation code activates the card, the card page shows the offline code
 * (version 2.0, native barcode stand-in) and its big code, and a payment polled opens the success page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupwisdomCardTest {

	@Before
	public void setUp() throws Exception {
		VcardTestSupport.start("supwisdom");
	}

	@Test
	public void activatesAndShowsCode() throws Exception {
		VcardHandlers.swAccount("2002", "S1001", "864213", 8800);
		UserInfoVo user = new UserInfoVo();
		user.setType(2);
		user.setCustomerCode("2002");
		user.setCustomerName("school");
		user.setOutId("S1001");
		user.setUserName("李四");
		user.setMobile("13900000000");
		user.setSessionId("sess-2");
		user.setVersion("2.0");
		user.setMoney(-1);
		user.setTime(System.currentTimeMillis());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class);
		intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, user);
		Activity pwd = Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
		int[] keys = { R.id.btnNum8, R.id.btnNum6, R.id.btnNum4, R.id.btnNum2, R.id.btnNum1, R.id.btnNum3 };
		for (int key : keys) {
			pwd.findViewById(key).performClick();
		}
		Intent card = nextStarted(pwd);
		assertEquals(SupwisdowActivity.class.getName(), card.getComponent().getClassName());
		assertNotNull(VcardHandlers.SW_ACCOUNTS.get("2002/S1001").getString("clientpubkey"));

		Activity page = Robolectric.buildActivity(SupwisdowActivity.class, card).setup().get();
		final String[] code = new String[1];
		waitFor(() -> {
			page.findViewById(R.id.ivErCode).performClick();
			Intent big = shadowOf(page).getNextStartedActivity();
			code[0] = big == null ? null : big.getStringExtra(SupwisdowActivity.BIG_QR_KEY);
			return code[0] != null && code[0].startsWith("SWO5_");
		});
		String body = new String(java.util.Base64.getDecoder().decode(code[0].substring(5)), "UTF-8");
		String[] parts = body.split("\\|");
		assertEquals("2002|" + VcardHandlers.SW_ACCOUNTS.get("2002/S1001").getString("gid") + "|S1001|1|8800",
				parts[0] + "|" + parts[1] + "|" + parts[2] + "|" + parts[3] + "|" + parts[4]);

		VcardHandlers.pay("2002", "S1001", "3.00", "二食堂");
		waitFor(() -> {
			Intent next = shadowOf(page).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().endsWith("virtualcard.acivity.PaySuccessActivity");
		});
	}
}
