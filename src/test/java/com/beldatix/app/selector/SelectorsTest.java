/*
 * Opens the city selector and then the school selector as a signed-in user. For each one it checks
 * that the letter index view is visible and laid out, then reads the names that the list adapter
 * renders. The names are joined into one delimited string, so a single contains check can assert
 * each expected entry.
 */
package com.beldatix.app.selector;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatix.app.selector.loc.DataLetterListView;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city and school selectors: a signed-in user opens each and sees its list under the letter index. */
@RunWith(RobolectricTestRunner.class)
public class SelectorsTest {

	/**
	 * Each case needs the stub server running and a logged-in session before any selector activity
	 * is built.
	 */
	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000261");
	}

	@Test
	public void selectorsListTheirItemsWithTheLetterIndex() throws Exception {
		String cities = names(Robolectric.buildActivity(CitySelectorActivity.class).setup().get());
		assertTrue(cities, cities.contains("|北京|") && cities.contains("|哈尔滨|"));
		String schools = names(Robolectric.buildActivity(SchoolSelectorActivity.class).setup().get());
		assertTrue(schools, schools.contains("|郑州大学|") && schools.contains("|华北水利水电大学|"));
	}

	/** The names the list shows, after checking the letter index is on screen. */
	private static String names(Activity selector) {
		View index = selector.findViewById(R.id.selectorListview);
		assertTrue(index instanceof DataLetterListView);
		assertTrue(index.isShown() && index.getHeight() > 0);
		ListView list = selector.findViewById(R.id.list_view);
		ListAdapter adapter = list.getAdapter();
		// Each name has a '|' on both sides, so contains("|name|") matches a whole entry and not a
		// longer name that merely includes it.
		StringBuilder names = new StringBuilder("|");
		// Reading starts at position 1, so the row at position 0 is never collected.
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.append(((TextView) row.findViewById(cn.drarara.hce.R.id.name)).getText()).append('|');
		}
		return names.toString();
	}
}
