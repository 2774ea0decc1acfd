package com.drarara.mobile.ncp.ble.watchdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fzinfolk.ble.wq.sdk.ui.entry.FzinfolkBleHelper;

/**
 * Watch payout: the scheme entry opens the pair page, a band in reach is scanned, paired by tap and
 * its card read; the payout page opens with the card's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchBlePayoutTest {

	/** The band's card: answers the reads of the card file and the two wallets. */
	static class BandCard implements SharkeyFuncImpl.Card {
		String wallet = "";

		@Override
		public String transmit(String apdu) {
			if (apdu.startsWith("00A4000002")) {
				wallet = apdu.substring(10);
				return "9000";
			}
			if (apdu.startsWith("00A40400")) return "9000";
			if (apdu.equals("00B0950A0A")) return "000011223344556677889000";
			if (apdu.equals("00B0968414")) return text("20190001", 20);
			if (apdu.equals("00B0962F3E")) return text("school", 62);
			if (apdu.equals("00B0960114")) return text("name", 20);
			if (apdu.equals("00B0961520")) return text("110101", 32);
			if (apdu.equals("00B0820109")) return "0003E9000000070001" + "9000";
			if (apdu.equals("805C000204")) return ("EC11".equals(wallet) ? "000001F4" : "000005DC") + "9000";
			return "6A82";
		}

		static String text(String s, int len) {
			byte[] b = new byte[len];
			java.util.Arrays.fill(b, (byte) ' ');
			System.arraycopy(s.getBytes(), 0, b, 0, s.length());
			return HexUtil.bytesToHex(b) + "9000";
		}
	}

	@After
	public void tearDown() {
		SharkeyFuncImpl.detach();
	}

	@Test
	public void pairsBandAndReadsCard() throws Exception {
		Sharkey band = new Sharkey();
		band.setMac("00:11:22:33:44:55");
		band.setName("band");
		band.setTypeName("watch");
		band.setPairType(1);
		SharkeyFuncImpl.attach(band, null, new BandCard());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FzinfolkBleHelper.start(host, "1001", "U01", "13800000000", "7", "school");
		Intent pair = shadowOf(host).getNextStartedActivity();
		PairActivity page = Robolectric.buildActivity(PairActivity.class, pair).setup().get();

		page.findViewById(R.id.btn_scan_ble).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = page.findViewById(R.id.lv_content);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(page).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(FZinfoLKActivityBLE.class.getName(), next.getComponent().getClassName());
		UserCardInfoModel card = (UserCardInfoModel) next.getSerializableExtra("USERCARDINFODATA");
		assertEquals("20190001", card.getOutid());
		assertEquals(1001L, (long) card.getCustomerid());
		assertEquals(500L, (long) card.getMainFare());
		assertEquals(1500L, (long) card.getSubsidyFare());
		assertEquals("1001", next.getStringExtra("KEY_PARAM_CUSTOMERCODE"));
	}
}
