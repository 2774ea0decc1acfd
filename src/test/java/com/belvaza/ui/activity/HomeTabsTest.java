package com.belvaza.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.fragment.FragmentBbs;
import com.belvaza.ui.fragment.FragmentHomeNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home: the five tabs; the home tab first, a tab extra or a tap switches the shown fragment. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000003");
	}

	private Fragment shown(IndexActivity index) {
		return index.getSupportFragmentManager().findFragmentById(R.id.layout_index_content);
	}

	@Test
	public void opensOnHomeTabAndSwitchesOnTap() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertTrue(shown(index) instanceof FragmentHomeNew);

		index.findViewById(R.id.tv_bbs).performClick();
		index.getSupportFragmentManager().executePendingTransactions();
		boolean bbsShown = false;
		for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
			bbsShown |= fragment instanceof FragmentBbs && fragment.isVisible();
		}
		assertTrue(bbsShown);
	}

	@Test
	public void tabExtraSelectsThatTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 1);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();

		assertTrue(shown(index) instanceof FragmentBbs);
	}
}
