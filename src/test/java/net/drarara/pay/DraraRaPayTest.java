package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DraraRaPayActivity by its intent: the channel's own answer goes back as "data", no query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraraRaPayTest {

	@Test
	public void alipayAnswerIsReturnedRaw() throws Exception {
		Activity host = PayTestSupport.host();
		DraraRaPayActivity.open(host, "{\"gateway_type\":\"alipay_app\",\"pay_params\":\"out_trade_no=B1\"}", 9);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity pay = Robolectric.buildActivity(DraraRaPayActivity.class, intent).setup().get();
		PayTestSupport.waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		String data = shadowOf(pay).getResultIntent().getStringExtra("data");
		assertEquals("6001", JSON.parseObject(data).getString("resultStatus"));
	}
}
