package com.beldatix.schema.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.beldatix.schema.sdk.SchemeParameter;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A scheme invocation opens the page the app's route table names, with the link's parameters. */
@RunWith(RobolectricTestRunner.class)
public class SchemeDeepLinkTest {

	@Test
	public void invocationOpensRoutedPage() {
		Application app = RuntimeEnvironment.getApplication();
		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put(SchemeParameter.ATTR_PAGE, "topicDetail");
		datas.put("topicId", "42");
		Intent invoke = new Intent(SchemeAppReceivor.ACTION_INVOKE).putExtra("datas", datas);

		new SchemeAppReceivor().onReceive(app, invoke);

		Intent started = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("com.belvaza.ui.activity.bbs.TopicDetailActivity", started.getComponent().getClassName());
		assertEquals("42", started.getStringExtra("topicId"));
	}
}
