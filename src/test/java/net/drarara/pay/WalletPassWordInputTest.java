/*
 * A Robolectric test of the wallet password sheet. It clicks the key views, found by their tags,
 * inside password_input_widget, then idles the main looper. It expects a single broadcast of
 * action_password whose "data" extra is the typed password.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import net.drarara.pay.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Wallet password sheet: six keys typed, the password goes out as a local broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletPassWordInputTest {

	@Test
	public void sixDigitsAreBroadcast() {
		Context app = RuntimeEnvironment.getApplication();
		final List<String> passwords = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				passwords.add(intent.getStringExtra("data"));
			}
		}, new IntentFilter(WalletPassWordInputActivity.action_password));
		WalletPassWordInputActivity sheet = Robolectric.buildActivity(WalletPassWordInputActivity.class).setup().get();
		ViewGroup widget = sheet.findViewById(R.id.password_input_widget);
		// "delete" drops the last digit, so the sequence 1,2,3 → "123", delete → "12", 3,4,5,6 →
		// "123456" gives the six digits expected.
		for (String key : new String[] { "1", "2", "3", "delete", "3", "4", "5", "6" }) {
			widget.findViewWithTag(key).performClick();
		}
		// The broadcast is delivered through the main looper, so the looper is idled before the
		// receiver's list is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[123456]", passwords.toString());
	}
}
