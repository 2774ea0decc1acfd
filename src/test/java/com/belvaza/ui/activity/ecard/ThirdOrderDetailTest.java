/*
 * Opens the third-party order detail screen with an order JSON in the "orderInfo" extra. It checks
 * the status text against the order stored on the test server. The helper waits for the step list
 * to load and asserts it has three steps. The test reads the status once before and once after the
 * server marks the order paid.
 */
package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.EcardHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Third-party order detail: the order's steps (SY_CZ005). */
@RunWith(RobolectricTestRunner.class)
public class ThirdOrderDetailTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
	}

	/**
	 * The screen gets its order only from the serialized orderInfo extra. Each call builds a new
	 * screen, so the second open reads the server's updated state.
	 */
	private static ThirdOrderDetailActivity open(String orderNo) throws Exception {
		JSONObject order = new JSONObject();
		order.put("order_no", orderNo);
		order.put("total_fee", "10");
		Intent intent = new Intent().putExtra("orderInfo", order.toJSONString());
		ThirdOrderDetailActivity screen = Robolectric.buildActivity(ThirdOrderDetailActivity.class, intent).setup().get();
		ListView steps = screen.findViewById(R.id.news_list);
		EcardTestSupport.waitFor(() -> steps.getAdapter() != null);
		assertEquals(3, steps.getAdapter().getCount());
		return screen;
	}

	@Test
	public void unpaidOrderIsProcessingAndPaidOrderComplete() throws Exception {
		// nanoTime keeps the user name and order number distinct inside the shared static ORDERS
		// map.
		JSONObject user = EcardTestSupport.signIn("order" + System.nanoTime(), "pw");
		EcardTestSupport.bindCard(user, "40001", 0);
		String orderNo = String.valueOf(System.nanoTime());
		JSONObject stored = new JSONObject();
		stored.put("order_no", orderNo);
		stored.put("time", "2024-01-01 10:00:00");
		EcardHandlers.ORDERS.put(orderNo, stored);
		// The unpaid order must show the processing status text.
		assertEquals("处理中", ((TextView) open(orderNo).findViewById(R.id.tvOrderStatus)).getText().toString());
		EcardHandlers.markPaid(orderNo);
		assertEquals("处理完成", ((TextView) open(orderNo).findViewById(R.id.tvOrderStatus)).getText().toString());
	}
}
