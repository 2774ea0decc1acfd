/*
 * Adds a catalog group with one classmate for the signed-in user, opens the tree screen and
 * triggers a pull-to-refresh. It then waits until the tree adapter holds that group with that
 * classmate as its only child. Inside the wait, the main looper is advanced in small steps so the
 * delayed reload can run.
 */
package com.belvaza.im.activity;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.ImHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.pulltorefresh.IphoneTreeView;
import com.pulltorefresh.PtrFrameLayout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address book: a pull loads it from the campus API (0001 groups, 0002 members). */
@RunWith(RobolectricTestRunner.class)
public class CataLogTreeTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	@Test
	public void loadsGroupsAndMembers() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000071");
		JSONObject me = user[0];
		JSONObject mate = ScreensTestSupport.server.users.add("13900000072", "x");
		ImHandlers.addToCatalog(me, 7101, "计算机1班", mate);

		CataLogTreeActivity screen = Robolectric.buildActivity(CataLogTreeActivity.class).setup().get();
		IphoneTreeView tree = screen.findViewById(R.id.listView);
		ScreensTestSupport.settle();
		// The tree is measured and laid out at 480 by 800 before the refresh, so it has a size to
		// lay rows out in.
		tree.measure(0, 0);
		tree.layout(0, 0, 480, 800);
		// the user pulls the list down
		((PtrFrameLayout) screen.findViewById(R.id.store_house_ptr_frame)).autoRefresh();
		ScreensTestSupport.waitFor(() -> {
			// the reload is posted 500 ms after the refresh broadcast
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ExpandableListAdapter adapter = tree.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				GroupInfo group = (GroupInfo) adapter.getGroup(g);
				// A match needs the group name and exactly one child, and that child's ID must
				// equal the classmate's id.
				if ("计算机1班".equals(group.getName()) && adapter.getChildrenCount(g) == 1) {
					return ((UserInfo) adapter.getChild(g, 0)).getID() == mate.getLongValue("id");
				}
			}
			return false;
		});
	}
}
