package com.belvaza.push.jpush;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvaza.push.PushUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/** A tapped push notification reaches the app's receiver and is dispatched on its type to the handler that opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {

	@Test
	public void openedH5NotificationOpensItsPage() throws Exception {
		Intent started = tapped("{\"type\":\"6\",\"title\":\"活动\",\"skipH5\":\"http://127.0.0.1/h5/1\"}");
		assertEquals("http://127.0.0.1/h5/1", started.getDataString());
	}

	/** The screen that a tapped push notification with these extras opens. */
	public static Intent tapped(String extras) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// the push instance is a static made once per process: drop the one an earlier test in
		// this JVM made with its own (or no) application, so that it takes this test's
		ReflectionHelpers.setStaticField(PushUtils.class, "pushInstance", null);
		PushUtils.init(app);
		NotificationMessage message = new NotificationMessage();
		message.notificationTitle = "通知";
		message.notificationContent = "内容";
		message.notificationExtras = extras;
		JPushInterface.deliver(app, message, true);
		// the receiver handles the tap 200 ms after the broadcast reaches it
		for (int i = 0; i < 100 && Shadows.shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return Shadows.shadowOf(app).getNextStartedActivity();
	}
}
