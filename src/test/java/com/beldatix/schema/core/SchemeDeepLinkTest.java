/*
 * Invokes the scheme SDK with a page route and one extra parameter, then runs the main looper so
 * the broadcast reaches its receiver. It then checks that the next started activity is the routed
 * page and that it carries the parameter.
 */
package com.beldatix.schema.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.schema.sdk.SchemeParameter;
import com.beldatix.schema.sdk.SchemeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A scheme invocation's broadcast reaches the app's receiver, which opens the routed page with the parameters. */
@RunWith(RobolectricTestRunner.class)
public class SchemeDeepLinkTest {

	@Test
	public void invocationOpensRoutedPage() {
		Application app = RuntimeEnvironment.getApplication();
		SchemeParameter parameter = new SchemeParameter()
				.addParameter(SchemeParameter.ATTR_PAGE, "topicDetail").addParameter("topicId", "42");

		BeanFactoryHelper.getInstance().getBean(SchemeSdk.class).invokeThirdParty(parameter);
		// The broadcast is delivered on the main looper, so without idling no activity would have
		// been started yet.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		Intent started = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("com.belvaza.ui.activity.bbs.TopicDetailActivity", started.getComponent().getClassName());
		assertEquals("42", started.getStringExtra("topicId"));
	}
}
