package com.drarara.mobile.ncp.ble.watchdata;

import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.NfcHandlers;
import com.belvaza.stub.server.Reply;
import com.drarara.mobile.ncp.ble.watchdata.util.LinkPrefs;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.TsmApiClient;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


import fzinfolk.ble.wq.sdk.ui.entry.FzinfolkBleHelper;

/**
 * Watch payout: the scheme entry opens the pair page, a band in reach is scanned, paired by tap and
 * its card read; the payout page opens with the card's data, queries the TSM, zero-charges the
 * subsidy wallet when its reset date is due and claims the granted subsidy onto the band.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchBlePayoutTest {

	/** The band's card: answers the reads of the card file and the two wallets, loads and purchases. */
	static class BandCard implements SharkeyFuncImpl.Card {
		final int[] balance = { 500, 1500 }; // EC11 main, EC12 subsidy wallet (fen)
		int wallet;
		int pending; // amount of a load (+) or purchase (-) between its init and its completion
		Runnable onPurchase = () -> { }; // runs when a purchase completes, before the card answers

		@Override
		public String transmit(String apdu) {
			if (apdu.startsWith("00A4000002")) {
				wallet = apdu.endsWith("EC11") ? 0 : 1;
				return "9000";
			}
			if (apdu.startsWith("00A40400") || apdu.equals("0020000003000000")) return "9000";
			if (apdu.equals("00B0950A0A")) return "000011223344556677889000";
			if (apdu.equals("00B0968414")) return text("20190001", 20);
			if (apdu.equals("00B0962F3E")) return text("school", 62);
			if (apdu.equals("00B0960114")) return text("name", 20);
			if (apdu.equals("00B0961520")) return text("110101", 32);
			if (apdu.equals("00B0820109")) return "0003E9000000070001" + "9000";
			if (apdu.equals("00B0840C04")) return "20190101" + "9000"; // reset date: due
			if (apdu.equals("805C000204")) return String.format("%08X", balance[wallet]) + "9000";
			if (apdu.startsWith("00840000")) return (apdu.endsWith("08") ? "A1A2A3A4A5A6A7A8" : "A1A2A3A4") + "9000";
			if (apdu.startsWith("8050")) { // purchase (01) or load (00) init: balance, counter, ..., random[, MAC1]
				pending = Integer.parseInt(apdu.substring(12, 20), 16) * (apdu.startsWith("805001") ? -1 : 1);
				return String.format("%08X", balance[wallet]) + "0003" + "000000" + "0100" + "0A0B0C0D" + (pending < 0 ? "" : "11223344") + "9000";
			}
			if (apdu.startsWith("805200") || apdu.startsWith("805401")) { // load / purchase: TAC[, MAC2]
				if (apdu.startsWith("805401")) onPurchase.run();
				balance[wallet] += pending;
				pending = 0;
				return "55667788" + (apdu.startsWith("8054") ? "99AABBCC" : "") + "9000";
			}
			return "6A82";
		}

		static String text(String s, int len) {
			byte[] b = new byte[len];
			java.util.Arrays.fill(b, (byte) ' ');
			System.arraycopy(s.getBytes(), 0, b, 0, s.length());
			return HexUtil.bytesToHex(b) + "9000";
		}
	}

	private CampusServer server;
	private Application app;
	private final BandCard card = new BandCard();

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		app = RuntimeEnvironment.getApplication();
		new LinkPrefs(app).putString(TsmApiClient.KEY_TSM_URL, NfcHandlers.url(server));
		NfcHandlers.SUBSIDIES.clear();
		NfcHandlers.CLAIMS.clear();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
	}

	@After
	public void tearDown() {
		SharkeyFuncImpl.detach();
		server.stop();
	}

	@Test
	public void pairsBandAndReadsCard() throws Exception {
		Intent next = pairAndRead();
		assertEquals(FZinfoLKActivityBLE.class.getName(), next.getComponent().getClassName());
		UserCardInfoModel card = (UserCardInfoModel) next.getSerializableExtra("USERCARDINFODATA");
		assertEquals("20190001", card.getOutid());
		assertEquals(1001L, (long) card.getCustomerid());
		assertEquals(500L, card.getMainFare());
		assertEquals(1500L, card.getSubsidyFare());
		assertEquals("1001", next.getStringExtra("KEY_PARAM_CUSTOMERCODE"));
	}

	/** The reset date is due: the query asks to zero the subsidy wallet first, then lists the grant, which the claim loads. */
	@Test
	public void zeroChargesThenClaimsSubsidy() throws Exception {
		ActivityController<FZinfoLKActivityBLE> screen = Robolectric.buildActivity(FZinfoLKActivityBLE.class, pairAndRead()).setup();
		FZinfoLKActivityBLE page = screen.get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> lastBroadcast(FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS) != null);
		assertEquals(0, card.balance[1]);
		assertEquals(1, NfcHandlers.CLAIMS.size());
		assertEquals(1500, NfcHandlers.CLAIMS.get(0).getIntValue("opfare"));

		NfcHandlers.grant("1122334455667788", 800, "伙食补助");
		page.findViewById(11).performClick();
		ListView list = page.findViewById(6);
		waitFor(() -> list.getAdapter().getCount() == 2); // the grant and the claim-button row
		View claim = new View(page);
		claim.setId(7);
		page.onClick(claim);
		waitFor(page::isFinishing);
		assertEquals(800, card.balance[1]);
		assertEquals(2, NfcHandlers.CLAIMS.size());
		assertTrue(NfcHandlers.SUBSIDIES.get("1122334455667788").isEmpty());
		assertTrue(lastBroadcast(FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_LK_SUCCESS).getStringExtra(FZinfoLKActivityBLE.KEY_RES_DATA).contains("20190001"));
		Intent complete = shadowOf(page).getNextStartedActivity();
		assertEquals(FZinfoLKCompleteActivity.class.getName(), complete.getComponent().getClassName());
		assertEquals(8f, complete.getFloatExtra("KEY_PARAM_SUCCESSFARE", 0), 0.001);
		screen.destroy();
	}

	/** The server fails the confirmation of a zero-charge the band already took: the page reports no success. */
	@Test
	public void failedZeroChargeConfirmationIsNoSuccess() throws Exception {
		card.onPurchase = () -> CampusServer.register("CommissionPay", r -> Reply.status(500));
		ActivityController<FZinfoLKActivityBLE> screen = Robolectric.buildActivity(FZinfoLKActivityBLE.class, pairAndRead()).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(screen.get(), "zeroChargeTask");
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, card.balance[1]);
		assertNull(lastBroadcast(FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS));
		screen.destroy();
	}

	/** Turning the phone recreates the pair page, which keeps the screen size it measured in the new orientation. */
	@Test
	public void rotatedPageKeepsTheNewScreenSize() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FzinfolkBleHelper.start(host, "1001", "U01", "13800000000", "7", "school");
		ActivityController<PairActivity> screen = Robolectric.buildActivity(PairActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		int width = screen.get().getScreenWidth();
		int height = screen.get().getScreenHeight();
		RuntimeEnvironment.setQualifiers("+land");
		screen.recreate();
		assertEquals(height, screen.get().getScreenWidth());
		assertEquals(width, screen.get().getScreenHeight());
	}

	/** A rescan after the band left reach clears the row the first scan listed. */
	@Test
	public void rescanWithoutBandClearsTheList() {
		SharkeyFuncImpl.attach(new Sharkey(), null, card);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FzinfolkBleHelper.start(host, "1001", "U01", "13800000000", "7", "school");
		PairActivity page = Robolectric.buildActivity(PairActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = page.findViewById(R.id.lv_content);
		page.findViewById(R.id.btn_scan_ble).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(1, list.getChildCount());
		SharkeyFuncImpl.detach();
		page.findViewById(R.id.btn_scan_ble).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0, list.getChildCount());
	}

	/** The scheme entry opens the pair page; the band in reach is scanned, paired by tap and its card read. */
	private Intent pairAndRead() throws Exception {
		Sharkey band = new Sharkey();
		band.setMac("00:11:22:33:44:55");
		band.setName("band");
		band.setTypeName("watch");
		band.setPairType(1);
		SharkeyFuncImpl.attach(band, null, card);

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
		return next;
	}

	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			found = action.equals(intent.getAction()) ? intent : found;
		}
		return found;
	}
}
