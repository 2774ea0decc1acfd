package com.belvaza.ui.image;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Image viewer: opens on the tapped picture and counts the pages as they are swiped. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

	@Test
	public void opensOnTheTappedPictureAndCountsPages() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		String picture = server.getBaseUrl() + "screens/popup.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewPagerActivity.class);
		intent.putExtra("index", 1);
		intent.putExtra("path", new String[] { picture + "?a", picture + "?b" });
		ImageViewPagerActivity viewer = Robolectric.buildActivity(ImageViewPagerActivity.class, intent).setup().get();
		ViewPager pages = (ViewPager) viewer.findViewById(R.id.viewpager);
		TextView indicator = (TextView) viewer.findViewById(R.id.textView1);

		assertEquals(1, pages.getCurrentItem());
		assertEquals("2/2", indicator.getText().toString());
		pages.setCurrentItem(0);
		assertEquals("1/2", indicator.getText().toString());
		// the pictures come over the network: their requests end as their answers are delivered, and
		// an answer still on its way would be delivered while a later test starts
		java.util.Set<?> loading = org.robolectric.util.ReflectionHelpers.getField(
				org.robolectric.util.ReflectionHelpers.getField(viewer, "requestQueue"), "mCurrentRequests");
		ScreensTestSupport.waitFor(() -> {
			synchronized (loading) {
				return loading.isEmpty();
			}
		});
	}
}
