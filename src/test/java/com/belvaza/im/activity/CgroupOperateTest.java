/*
 * Opens group settings for a group that was created on the IM node and stored locally. It then
 * either removes a member through the grid or opens the rename dialog. Grid items are looked up by
 * display name, including the delete tile, whose name is the delete-member string.
 */
package com.belvaza.im.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.stub.server.ImNode;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.entities.CgroupRltUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bbs.ChatGroupDao;

/** Group settings: the members are loaded from the node and the admin removes one. */
@RunWith(RobolectricTestRunner.class)
public class CgroupOperateTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	/**
	 * Linear search by name; -1 when absent, which the wait before the taps treats as not yet
	 * loaded. Every item is cast to CgroupRltUserInfo, so an item of another type would throw.
	 */
	private static int indexOf(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((CgroupRltUserInfo) adapter.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void adminRemovesMember() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000051");
		JSONObject b = ScreensTestSupport.server.users.add("13900000052", "x");
		JSONObject c = ScreensTestSupport.server.users.add("13900000053", "x");
		ImNode.Group group = ImTestSupport.node().createGroup("g-51", "宿舍", user[0], b, c);
		// Stores the node's group locally, which the ChatGroupDao lookup for the intent extra
		// depends on.
		ImTestSupport.loadGroups("g-51");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CgroupOperateActivity.class);
		intent.putExtra(ImConstants.groupInfoKey, new ChatGroupDao().getGroup("g-51"));
		CgroupOperateActivity screen = Robolectric.buildActivity(CgroupOperateActivity.class, intent).setup().get();
		GridView grid = screen.findViewById(R.id.gvApp);
		ListAdapter adapter = grid.getAdapter();
		// Member items load asynchronously, so the grid is searched only after this member
		// appears.
		ScreensTestSupport.waitFor(() -> indexOf(adapter, b.getString("name")) >= 0);

		String minus = screen.getString(R.string.friend_del_member);
		// Views are inflated straight from the adapter and clicked: first the delete tile, then
		// the delete icon on that member's view.
		adapter.getView(indexOf(adapter, minus), null, grid).performClick();
		adapter.getView(indexOf(adapter, b.getString("name")), null, grid).findViewById(R.id.imgMemDel).performClick();
		// The node's member list shrinks from three to two, and the next assert checks that the
		// one removed is that member.
		ScreensTestSupport.waitFor(() -> group.members.size() == 2);
		assertFalse(group.members.stream().anyMatch(m -> m.getUserId() == b.getLongValue("id")));
		ScreensTestSupport.waitForAnswer(screen, "waitThread");
	}

	@Test
	public void renameFieldStaysEditableAtTenCharacters() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000054");
		JSONObject b = ScreensTestSupport.server.users.add("13900000055", "x");
		ImTestSupport.node().createGroup("g-54", "宿舍", user[0], b);
		ImTestSupport.loadGroups("g-54");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CgroupOperateActivity.class);
		intent.putExtra(ImConstants.groupInfoKey, new ChatGroupDao().getGroup("g-54"));
		CgroupOperateActivity screen = Robolectric.buildActivity(CgroupOperateActivity.class, intent).setup().get();
		screen.findViewById(R.id.llGroupName).performClick();
		EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.etGroupName);
		// Ten characters, as the case name says; the field must stay enabled with that much text.
		name.setText("一二三四五六七八九十");
		assertTrue(name.isEnabled());
		ScreensTestSupport.waitForAnswer(screen, "waitThread");
	}
}
