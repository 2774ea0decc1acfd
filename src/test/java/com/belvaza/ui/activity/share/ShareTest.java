package com.belvaza.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.share.ShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share: the page is handed to the Umeng stand-in, which cancels; no share credit is claimed. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void cancelledShareStaysAndClaimsNoCredit() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000121");
		server.calls.clear();
		ShareService.ShareBean bean = new ShareService.ShareBean("校园活动", "周末音乐会", server.getBaseUrl() + "activities/3");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				ShareActivity.createIntentWithData(RuntimeEnvironment.getApplication(), bean)).setup().get();
		share.findViewById(R.id.tvShareToWeixin).performClick();
		ScreensTestSupport.settle();

		assertFalse(share.isFinishing());
		assertEquals(0, server.calls.size());
	}
}
