/*
 * Signs in user 13800000003 with customId 501 before each test and builds the home screen against
 * the stub server. The tests check that home opens on its home tab showing the school name and
 * that a tap switches to the bbs tab. They check that a claim broadcast earns points, that a tab
 * extra of 1 opens bbs, and that a schoolmate's post with a photo is recommended. A last test
 * covers the width of the banner indicator. Each test that builds home ends it through pause, stop
 * and destroy.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.BannerInfo;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.ui.activity.circleadapter.BannerViewPagerAdapter;
import com.belvaza.ui.fragment.FragmentBbs;
import com.belvaza.ui.fragment.FragmentHomeNew;
import com.belvaza.ui.widget.ViewPagerIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.drarara.nfc.ecard.fzinfolk.base.BaseFZinfoLKActivity;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoChildBean;

/**
 * Home: the five tabs; the home tab first with its school's data, a tab extra or a tap switches the
 * shown fragment; a subsidy claimed on the card earns the user points.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		// customId 501 is the value the recommendation test gives its schoolmate, tying both users
		// to one school.
		ScreensTestSupport.loginAs("13800000003").put("customId", 501L);
	}

	private Fragment shown(IndexActivity index) {
		// Whatever fragment fills layout_index_content is the tab now shown.
		return index.getSupportFragmentManager().findFragmentById(R.id.layout_index_content);
	}

	@Test
	public void opensOnHomeTabAndSwitchesOnTap() throws Exception {
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = controller.get();
		assertTrue(shown(index) instanceof FragmentHomeNew);
		// the home data (SY001) names the user's school in the title
		TextView title = shown(index).getView().findViewById(R.id.tv_title);
		// The title is filled when the home data answers, so this polls until it holds the
		// expected school name.
		ScreensTestSupport.waitFor(() -> "南湖大学".contentEquals(title.getText()));

		index.findViewById(R.id.tv_bbs).performClick();
		// Applies the fragment change the tap queued, so visibility is checked after the switch.
		index.getSupportFragmentManager().executePendingTransactions();
		boolean bbsShown = false;
		// Scans every fragment the manager holds and passes if any FragmentBbs among them is
		// visible.
		for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
			bbsShown |= fragment instanceof FragmentBbs && fragment.isVisible();
		}
		assertTrue(bbsShown);
		// ending the screen ends its picture loads, which would otherwise finish into a later test
		controller.pause().stop().destroy();
	}

	@Test
	public void claimedSubsidiesEarnPoints() throws Exception {
		JSONObject user = ScreensTestSupport.server.users.get("13800000003");
		// The score is read before the broadcast so the wait below can detect the server's change.
		long before = user.getLongValue("score");
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		// what the card's claim screen broadcasts: two entries loaded, one failed
		BelvaZaLKInfoBean claim = new BelvaZaLKInfoBean();
		claim.getLkMoneys().add(new BelvaZaLKInfoChildBean(1500, "伙食补助", 0, 0, "20200101"));
		claim.getLkMoneys().add(new BelvaZaLKInfoChildBean(500, "困难补助", 0, 0, "20200101"));
		// The extra trailing argument marks this entry as the failed one, so the expected gain
		// counts only the two entries above.
		claim.getLkMoneys().add(new BelvaZaLKInfoChildBean(300, "奖学金", 0, 0, "20200101", 1));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BaseFZinfoLKActivity.ACTION_BROADCAST_LK_SUCCESS)
				.putExtra(BaseFZinfoLKActivity.KEY_RES_OUTID, "2016005678").putExtra(BaseFZinfoLKActivity.KEY_RES_DATA, claim.toString()));

		// Polls until the stub server's stored score differs from the value read before.
		ScreensTestSupport.waitFor(() -> user.getLongValue("score") != before);
		// Two loaded entries give before + 2 × NFC_CLAIM_POINTS; the amounts 1500 and 500 do not
		// enter the result.
		assertEquals(before + 2 * ScreensHandlers.NFC_CLAIM_POINTS, user.getLongValue("score"));
		controller.pause().stop().destroy();
	}

	@Test
	public void tabExtraSelectsThatTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		// Index 1 is the bbs tab, second in the order home, bbs, message, find, my.
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 1);
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, intent).setup();

		assertTrue(shown(controller.get()) instanceof FragmentBbs);
		controller.pause().stop().destroy();
	}

	/** Home recommends its school's posts with a photo and shows their authors among its people. */
	@Test
	public void recommendsTheSchoolsPostsAndPeople() throws Exception {
		// Shares customId 501 with the signed-in user, so the post belongs to the user's school.
		JSONObject mate = ScreensTestSupport.server.users.add("13800000033", "pw").fluentPut("customId", 501L);
		mate.put("nickname", "阿明");
		JSONObject post = BbsHandlers.addPost(mate.getLongValue("id"), "阿明", "运动会", 0);
		// The post gets one photo, p1.jpg, served by the stub server under this path.
		post.put("photosPath", ScreensTestSupport.server.getBaseUrl() + "bbs/photo?name=");
		post.put("photos", "[\"p1.jpg\"]");

		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = controller.get();
		ViewPager recommended = shown(index).getView().findViewById(R.id.vp_recommend_pos);
		TextView talent = shown(index).getView().findViewById(R.id.tv_title1);
		// A count of 1 means the single added post is the only one recommended.
		ScreensTestSupport.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 1);
		ScreensTestSupport.waitFor(() -> "阿明".contentEquals(talent.getText()));
		// Removes the post from the shared static list so later tests do not see it.
		BbsHandlers.POSTS.remove(post);
		controller.pause().stop().destroy();
	}

	/** A banner indicator that wraps its dots widens when banners arrive after it was laid out. */
	@Test
	public void bannerIndicatorWidensForNewBanners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerViewPagerAdapter banners = new BannerViewPagerAdapter(activity);
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(banners);
		ViewPagerIndicator indicator = new ViewPagerIndicator(activity);
		indicator.setViewPager(pager);
		LinearLayout row = new LinearLayout(activity);
		row.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(row);
		// Lays out the indicator while the adapter is still empty, so the wrap-content width is
		// computed with no dots.
		shadowOf(Looper.getMainLooper()).idle();

		banners.setData(Arrays.asList(new BannerInfo(), new BannerInfo()));
		shadowOf(Looper.getMainLooper()).idle();
		// Each dot is 14 dp truncated to whole pixels; at density 1.0 two dots give 2 × 14 = 28
		// px.
		assertEquals(2 * (int) (14 * activity.getResources().getDisplayMetrics().density), indicator.getWidth());
	}
}
