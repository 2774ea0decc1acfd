package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.notice.SchoolNoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppBeanFactory;

/** Deep link: a signed-in app opens the page at once; a cold app goes through the splash first. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkEntryTest {

	private static final String LINK = "wanmeiqiye://campus.example/open?page=schoolNoticeCenter&data=x";

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
	}

	private Intent open() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
		SchemeTransferActivity transfer = Robolectric.buildActivity(SchemeTransferActivity.class, link).setup().get();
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
		Intent next = open();

		assertEquals(SplashNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("scheme", next.getStringExtra("arg_from"));
	}
}
