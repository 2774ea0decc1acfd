/*
 * The share test loads a page whose address carries the share flag, title and content in its
 * query. It calls the WebView client's onPageFinished by hand with the last loaded URL, taps the
 * header button and follows the started Intent into ShareActivity. It then reads the share media
 * held by the Umeng social service through reflection. The menu test shows a ShareMenu with a null
 * listener and checks that a platform tap dismisses its popup.
 */
package com.belvaza.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.web.api.JsMethodWebViewActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Share: a web page that asks for the share button hands its title, text and address to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void pageSharesItsTitleTextAndAddress() throws Exception {
		// The query parameters ncpsharebutton=1, ncptitle and ncpcontent are what the later
		// assertions expect to see in the shared title and text.
		String address = ScreensTestSupport.startServer().getBaseUrl() + "activities/3?ncpsharebutton=1&ncptitle=校园活动&ncpcontent=周末音乐会";
		JsMethodWebViewActivity page = Robolectric.buildActivity(JsMethodWebViewActivity.class,
				JsMethodWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "活动", address)).setup().get();
		WebView web = page.findViewById(R.id.webview);
		String loaded = shadowOf(web).getLastLoadedUrl();
		// The shadow WebView only records the URL it was given, so the test fires onPageFinished
		// itself to let the activity react to the finished page.
		shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
		page.findViewById(R.id.activity_head_linea_settig).performClick();
		Intent intent = ScreensTestSupport.nextStarted(page);

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.tvShareToWeixin).performClick();

		// The shared content is read from the shareMedia field of the service registered under
		// "com.umeng.share".
		Object content = ReflectionHelpers.getField(UMServiceFactory.getUMSocialService("com.umeng.share"), "shareMedia");
		assertEquals("校园活动", ReflectionHelpers.getField(content, "title"));
		assertEquals("周末音乐会", ReflectionHelpers.getField(content, "shareContent"));
		String target = ReflectionHelpers.getField(content, "targetUrl");
		// The target must start with the page address and contain neither token= nor customerId=,
		// so session values never go out in a shared link.
		assertTrue(target, target.startsWith(address) && !target.contains("token=") && !target.contains("customerId="));
	}

	@Test
	public void menuWithoutListenerClosesOnPlatformTap() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new ShareMenu(screen, true, null).show(screen.getWindow().getDecorView());
		// The menu creates its own PopupWindow, so the test reaches it through the application
		// shadow's latest popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tvShareToWeixin).performClick();
		assertFalse(popup.isShowing());
	}
}
