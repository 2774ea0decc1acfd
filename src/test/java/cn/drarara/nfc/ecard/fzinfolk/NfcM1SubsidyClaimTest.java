/*
 * Runs the subsidy claim flow of FZinfoLKActivity end to end against an in-memory MifareClassic
 * card and a stub TSM server. The Card and Link shadows replace the NFC tech classes.
 * Authentication compares the key with the expected key for each sector, reads and writes go to
 * the shared blocks map, and closing drops authentication. setUp derives the sector keys from the
 * stub's seeds, fills the card blocks from a JSON card record, and points the TSM URL at the
 * server. The test then discovers a tag, confirms the zero-charge dialog and triggers the claim.
 * It checks the card block, the server records, the broadcasts and the complete page that was
 * started.
 */
package cn.drarara.nfc.ecard.fzinfolk;

import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.NfcHandlers;

import cn.drarara.nfc.ecard.fzinfolk.base.BaseFZinfoLKActivity;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.mifare.MifareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * NFC subsidy claim on a MifareClassic card: the read finds the reset date due, the zero-charge
 * empties the subsidy wallet, the re-read lists the grant and the claim loads it, with the success
 * broadcasts and the complete page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = { NfcM1SubsidyClaimTest.Card.class, NfcM1SubsidyClaimTest.Link.class })
public class NfcM1SubsidyClaimTest {

	private static final String UID = "44332211";
	/** Block number of each of the 9 blocks the app reads from sectors 1-4. */
	private static final int[] BLOCKS = { 4, 5, 6, 9, 10, 12, 13, 14, 17 };
	static final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();
	// Expected key for each of sectors 1-4 as a hex string, compared case-insensitively with the
	// key the app tries.
	static final Map<Integer, String> keys = new HashMap<Integer, String>();
	// The sector currently authenticated, or -1 for none. Each attempt overwrites it, so a wrong
	// key also clears an earlier success.
	static int authenticated = -1;

	/** The card held to the phone: sector keys from the TSM's seeds, blocks readable after authentication. */
	@Implements(MifareClassic.class)
	public static class Card extends Link {
		@Implementation protected boolean authenticateSectorWithKeyA(int sector, byte[] key) {
			authenticated = HexUtil.bytesToHex(key).equalsIgnoreCase(keys.get(sector)) ? sector : -1;
			return authenticated == sector;
		}
		@Implementation protected byte[] readBlock(int block) {
			// Blocks are grouped four per sector, so block 13 belongs to sector 3. A read outside
			// the authenticated sector returns null, and the clone keeps callers from changing the
			// stored block.
			return block / 4 == authenticated ? blocks.get(block).clone() : null;
		}
		@Implementation protected void writeBlock(int block, byte[] data) {
			// Fails the test if the app writes a block of a sector it has not authenticated.
			assertEquals(authenticated, block / 4);
			blocks.put(block, data.clone());
		}
		@Implementation protected void setTimeout(int timeout) { }
	}

	@Implements(className = "android.nfc.tech.BasicTagTechnology")
	public static class Link {
		@Implementation protected boolean isConnected() { return true; }
		@Implementation protected void connect() { }
		@Implementation protected void close() { authenticated = -1; }
	}

	private CampusServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(TsmClient.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(TsmClient.TSM_URL_KEY, NfcHandlers.url(server)).commit();
		NfcHandlers.SUBSIDIES.clear();
		NfcHandlers.CLAIMS.clear();
		NfcHandlers.DRAW_LOGS.clear();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		// calcKeys returns one hex string holding the keys for sectors 1-4 in order, 16 characters
		// per sector; for s = 3 the slice is characters 32 to 48.
		String k = new MifareUtil().calcKeys(NfcHandlers.m1Seeds(UID), UID, 1);
		for (int s = 1; s <= 4; s++) {
			keys.put(s, k.substring((s - 1) * 16, s * 16));
		}
		JSONObject c = new JSONObject();
		c.put("cardno", 12345);
		c.put("customerid", 300);
		c.put("cardsn", 1);
		c.put("affairid07", "00000007");
		c.put("outid", "2016005678");
		c.put("username", "李四");
		c.put("icno", "350100");
		// The reset date here is what the read finds due, so the flow offers a zero-charge first.
		c.put("oddfare", 2000);
		c.put("suboddfareacc", 500);
		c.put("resetdate", "20200101");
		// BLOCKS[i] receives the i-th block the stub generates, so index 6 fills block 13. The
		// test later reads the first four bytes of that block as the subsidy balance.
		for (int i = 0; i < BLOCKS.length; i++) {
			blocks.put(BLOCKS[i], HexUtil.hexToBytes(NfcHandlers.m1Block(i, c)));
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void zeroChargesThenClaimsOnTheM1Card() throws Exception {
		NfcHandlers.grant(UID, 1500, "伙食补助");
		Intent start = new Intent(app, FZinfoLKActivity.class).putExtra(BaseFZinfoLKActivity.KEY_PARAM_CUSTOMERCODE, "C001")
				.putExtra(BaseFZinfoLKActivity.KEY_PARAM_UNITCODE, "U01").putExtra(BaseFZinfoLKActivity.KEY_PARAM_MOBILE, "13800000000");
		final FZinfoLKActivity activity = Robolectric.buildActivity(FZinfoLKActivity.class, start).setup().get();

		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0x08);
		nfcA.putByteArray("atqa", new byte[] { 4, 0 });
		Tag tag = Tag.createMockTag(HexUtil.hexToBytes("11223344"), new int[] { TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC },
				new Bundle[] { nfcA, new Bundle() }, 0);
		activity.onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));

		// the reset date is due: zero-charge first
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView list = listOf(activity.getWindow().getDecorView());
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(BaseFZinfoLKActivity.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS, shadowOf(app).getBroadcastIntents().get(0).getAction());
		// The zero-charge leaves the balance field of block 13 at 0.
		assertEquals("00000000", HexUtil.bytesToHex(blocks.get(13)).substring(0, 8));

		View claim = new View(activity);
		// A bare view with id 7 is passed to onClick, which the activity handles as the claim.
		claim.setId(7);
		activity.onClick(claim);
		waitFor(activity::isFinishing);

		// The first 8 hex digits of block 13 are read as one number: 000005DC is 1500.
		assertEquals(1500, Integer.parseInt(HexUtil.bytesToHex(blocks.get(13)).substring(0, 8), 16));
		assertEquals(2, NfcHandlers.CLAIMS.size());
		assertEquals("2016005678", NfcHandlers.DRAW_LOGS.get(0).getString("outId"));
		Intent success = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals(BaseFZinfoLKActivity.ACTION_BROADCAST_LK_SUCCESS, success.getAction());
		assertEquals("2016005678", success.getStringExtra(BaseFZinfoLKActivity.KEY_RES_OUTID));
		Intent complete = shadowOf(app).getNextStartedActivity();
		assertEquals(FZinfoLKCompleteActivity.class.getName(), complete.getComponent().getClassName());
		// The stored 1500 reaches the complete page as 15.0, a hundredth of the amount.
		assertEquals(15f, complete.getFloatExtra("KEY_PARAM_SUCCESSFARE", 0), 0.001);
	}

	// Searches the view tree depth-first for the first ListView, returning null if there is none.
	private static ListView listOf(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listOf(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}
}
