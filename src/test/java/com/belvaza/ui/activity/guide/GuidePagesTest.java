/*
 * Checks the first launch: with the privacy dialog turned off, the splash screen opens the
 * three-page guide. The enter button on the guide's last page opens the landing page. A second
 * splash launch then goes straight to the landing page, so finishing the guide must be remembered
 * between launches.
 */
package com.belvaza.ui.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.activity.LandPageActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.SplashNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Guide pages: a first launch without a user shows the guide; its last page enters the landing page. */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {

	@Test
	public void firstLaunchShowsGuideThenLandingPage() throws Exception {
		ScreensTestSupport.startServer();
		// Turning the privacy dialog off keeps it from holding the splash before it routes on.
		ScreensTestSupport.preference().setShowPrivacyDialog(false);
		SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		Intent guideIntent = ScreensTestSupport.nextStarted(splash);
		assertEquals(SplashGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		SplashGuideActivity guide = Robolectric.buildActivity(SplashGuideActivity.class, guideIntent).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewflow);
		assertEquals(3, pages.getAdapter().getCount());
		// Index 2 is the last of the three pages. settle() lets the pager lay it out before the
		// search for its button.
		pages.setCurrentItem(2);
		ScreensTestSupport.settle();
		View enter = null;
		// The pager keeps neighbouring pages as children, so the enter button is picked by having
		// a click listener. If several match, the last one found wins. If none match, enter stays
		// null and the click fails.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View button = ((ViewGroup) pages.getChildAt(i)).findViewById(R.id.btnEnter);
			if (button != null && button.hasOnClickListeners()) {
				enter = button;
			}
		}
		enter.performClick();

		assertEquals(LandPageActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// seen: the next launch goes straight to the landing page
		SplashNewActivity again = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		// Routing past the guide on the second launch shows the guide's state was saved.
		assertEquals(LandPageActivity.class.getName(), ScreensTestSupport.nextStarted(again).getComponent().getClassName());
	}
}
