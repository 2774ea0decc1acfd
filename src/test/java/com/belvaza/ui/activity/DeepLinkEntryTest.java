/*
 * Feeds deep links to SchemeTransferActivity and checks which screen it starts next. With a user
 * signed in, the notice link opens SchoolNoticeActivity with its page extra. With the user bean
 * cleared, the splash opens instead and is marked as coming from a scheme. Campusapp links open
 * the card claim screen and a web screen whose URL comes from the link's JSON data. Before each
 * test the route SDK's static is cleared, so it is rebuilt with the current application.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.SchemeHelper;
import com.belvaza.ui.activity.ecard.EcardChargeSuccessActivity;
import com.belvaza.ui.activity.notice.SchoolNoticeActivity;
import com.belvaza.web.api.JsMethodWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.drarara.nfc.ecard.fzinfolk.FZinfoLKActivity;

import app.core.AppBeanFactory;

/** Deep link: a signed-in app opens the page at once; a cold app goes through the splash first. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkEntryTest {

	/**
	 * The link's page parameter, schoolNoticeCenter, is expected back as the started screen's
	 * "page" extra.
	 */
	private static final String LINK = "wanmeiqiye://campus.example/open?page=schoolNoticeCenter&data=x";

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		// the route table's SDK is a static made with the application of the first test that opened a link
		ReflectionHelpers.setStaticField(SchemeHelper.class, "manager", null);
	}

	private Intent open() {
		return open(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
	}

	private Intent open(Intent link) {
		SchemeTransferActivity transfer = Robolectric.buildActivity(SchemeTransferActivity.class, link).setup().get();
		// Checks the transfer activity's own started intents first, then the application's, so a
		// start made through either context is found.
		Intent next = shadowOf(transfer).getNextStartedActivity();
		return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void signedInAppOpensThePage() throws Exception {
		ScreensTestSupport.loginAs("13800000041");
		Intent next = open();

		assertEquals(SchoolNoticeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("schoolNoticeCenter", next.getStringExtra("page"));
	}

	@Test
	public void coldAppGoesThroughTheSplash() throws Exception {
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginUserResult.class, null);
		// With the LoginUserResult bean cleared, the app counts as not signed in.
		Intent next = open();

		assertEquals(SplashNewActivity.class.getName(), next.getComponent().getClassName());
		// The splash receives "scheme" as its arg_from extra.
		assertEquals("scheme", next.getStringExtra("arg_from"));
	}

	/** The campusapp links: 去领款 on the charge success page opens the claim page, a webBrowser link the web page. */
	@Test
	public void campusappLinksOpenTheirPages() throws Exception {
		ScreensTestSupport.loginAs("13800000042");
		// The device is made to report NFC before the claim link is followed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		EcardChargeSuccessActivity success = Robolectric.buildActivity(EcardChargeSuccessActivity.class,
				new Intent().putExtra("money", "50.00")).setup().get();
		success.findViewById(R.id.ecard_charge_complete).performClick();
		Intent claim = shadowOf(success).getNextStartedActivity();

		// The tap's intent has no fixed target; the package manager resolves it to the transfer
		// screen, which open then routes onward.
		assertEquals(SchemeTransferActivity.class.getName(),
				success.getPackageManager().resolveActivity(claim, 0).activityInfo.name);
		assertEquals(FZinfoLKActivity.class.getName(), open(claim).getComponent().getClassName());

		// The data parameter is JSON, and its url field becomes the web screen's "webpath" extra,
		// unchanged.
		Intent web = open(new Intent(Intent.ACTION_VIEW, Uri.parse("campusapp://campus.example?page=webBrowser&data={\"url\":\"http://127.0.0.1/nfc/model.html\"}")));
		assertEquals(JsMethodWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/nfc/model.html", web.getStringExtra("webpath"));
	}
}
