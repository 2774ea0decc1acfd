/*
 * Signs a user in to the IM node and creates a group there holding that user and one other. It
 * then opens the group list screen and waits until a ChatGroupInfo with that group's name appears
 * in its adapter.
 */
package com.belvaza.im.activity;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The group list pulls the user's groups from the IM node on its first open. */
@RunWith(RobolectricTestRunner.class)
public class CataLogGroupTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	@Test
	public void listsGroupsFromNode() throws Exception {
		// A one-element array that connect fills with the signed-in user's JSON.
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000031");
		JSONObject other = ScreensTestSupport.server.users.add("13900000032", "x");
		ImTestSupport.node().createGroup("g-31", "读书会", other, user[0]);

		CataLogGroupActivity screen = Robolectric.buildActivity(CataLogGroupActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listView);
		ScreensTestSupport.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				// Other kinds of items may share the adapter, so only ChatGroupInfo entries are
				// compared by name.
				if (item instanceof ChatGroupInfo && "读书会".equals(((ChatGroupInfo) item).getName())) {
					return true;
				}
			}
			return false;
		});
	}
}
