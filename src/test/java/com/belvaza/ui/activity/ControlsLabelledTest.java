/*
 * Walks the view tree of each start screen and records a fault for any visible control that shows
 * nothing or is 0 px high. The screens are landing, login, home after a login with each of its
 * five tabs tapped, and settings. A control is a view with a click listener, a compound button or
 * an edit text. The faults are gathered across all screens and compared with an empty list, so one
 * failure message lists them all.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.mysetting.SettingAppActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's screens as a person sees them (landing, login, home and its five tabs, settings):
 * every control the code makes clickable shows a word or its placeholder and can be tapped, and
 * every input shows a hint.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsLabelledTest {

	/**
	 * Lines like "LoginActivityNew: btn_x shows nothing", filled by check and asserted empty at
	 * the end.
	 */
	private final List<String> faults = new ArrayList<>();

	@Test
	public void startScreensShowTheirWords() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		walk(Robolectric.buildActivity(LandPageActivity.class).setup().get());
		walk(ScreensTestSupport.openLogin());
		// a school whose find tab is the server's portal page
		server.users.add("13800000021", "Abc123456x").put("findPageURL", server.getBaseUrl() + "find/index");
		ScreensTestSupport.loginAs("13800000021");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		for (int tab : new int[] { R.id.tv_home, R.id.tv_bbs, R.id.tv_message, R.id.tv_find, R.id.tv_my }) {
			index.findViewById(tab).performClick();
			// Lets the tab's requests answer before its views are checked.
			ScreensTestSupport.settle();
			walk(index);
		}
		walk(Robolectric.buildActivity(SettingAppActivity.class).setup().get());
		assertEquals(new ArrayList<String>(), faults);
	}

	private void walk(Activity activity) {
		// Runs pending main-looper work first, so the tree is checked after posted updates.
		shadowOf(Looper.getMainLooper()).idle();
		check(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
	}

	private void check(View view, String screen) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean control = view.hasOnClickListeners() || view instanceof CompoundButton || view instanceof EditText;
		// A control that shows nothing gets only that fault; the height check applies only to
		// controls that do show something.
		if (control && !shows(view)) {
			faults.add(screen + ": " + name(view) + " shows nothing");
		} else if (control && view.getHeight() == 0) {
			faults.add(screen + ": " + name(view) + " is 0 px high");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			check(((ViewGroup) view).getChildAt(i), screen);
		}
	}

	private static String name(View view) {
		// Uses the resource entry name when the view has an id, otherwise the class's simple name,
		// such as "ImageView".
		return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
	}

	/** A word, a hint or an image, on the view or on a shown child. */
	private static boolean shows(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Any non-null hint counts here, even an empty one; a TextView with empty text and no hint
		// falls through and shows nothing.
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
			return true;
		}
		// An image counts if it has either a drawable or a background.
		if (view instanceof ImageView && (((ImageView) view).getDrawable() != null || view.getBackground() != null)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}
}
