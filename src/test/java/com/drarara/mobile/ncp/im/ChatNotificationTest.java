/*
 * Posts one chat notification through ChatUtils.sendSimpleNotification under Robolectric and reads
 * it back from the shadow NotificationManager. It checks that the argument after the context
 * becomes the title extra and the next one becomes the text extra.
 */
package com.drarara.mobile.ncp.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppBeanFactory;

/** A chat notification shows its sender as title and the message as text. */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationTest {

	@Test
	public void notificationShowsTitleAndText() {
		Context context = RuntimeEnvironment.getApplication();
		LoginUserResult user = new LoginUserResult();
		// A user with chat notices switched on is put into the app's bean factory before sending,
		// so the call runs with that login state.
		user.setChatNotice(true);
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginUserResult.class, user);
		ChatUtils.sendSimpleNotification(context, "班级群", "明天停课", "g-none", false, true);
		// Robolectric's shadow keeps each posted notification, and get(0) takes the first; if
		// nothing was posted, the list is empty and get(0) throws.
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("班级群", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("明天停课", n.extras.getString(Notification.EXTRA_TEXT));
	}
}
