/*
 * Drives a whole BLE-SIM subsidy claim through the payout activity, against a local CampusServer
 * stub and a FakeBleSim. The test reads back the SIM name and PIN that the dialog stored, and
 * builds the fake SIM from them so that its login key matches. It then runs BleService by hand and
 * lets the fake answer the scan and the login. Once the SIM is connected, it lists the grant,
 * triggers the claim and checks the wallet balance, the stub's tables, the success broadcast and
 * the complete page.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.NfcHandlers;

import cn.drarara.nfc.ecard.fzinfolk.ble.dialog.SimManageDialog;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.ApduTransceiver;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.TsmClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * BLE-SIM subsidy claim: the SIM manage dialog dials the SIM's name and PIN, BleService connects the
 * SIM the test hands over, the query lists the card's grant and the claim loads it onto the subsidy
 * wallet, broadcasts the success and opens the complete page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleSimSubsidyClaimTest {

	private static final String ASN = "3100000000067890";
	private CampusServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		app = RuntimeEnvironment.getApplication();
		// Points TsmClient at the stub server, so every request the activity sends goes to the
		// local stub.
		app.getSharedPreferences(TsmClient.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(TsmClient.TSM_URL_KEY, NfcHandlers.url(server)).commit();
		// The grant and claim tables are static on NfcHandlers, so they are emptied before each
		// test.
		NfcHandlers.SUBSIDIES.clear();
		NfcHandlers.CLAIMS.clear();
		// BLE is reported as present and the adapter is switched on, so the BLE path can run under
		// Robolectric.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
	}

	@After
	public void tearDown() {
		// BleSimManager holds the SIM statically, so it is closed here to keep the connection out
		// of the next test.
		if (BleSimManager.getSim() != null) {
			BleSimManager.getSim().close();
		}
		server.stop();
	}

	@Test
	public void claimsTheGrantOnTheBleSim() throws Exception {
		NfcHandlers.grant(ASN, 1500, "伙食补助");
		Intent start = new Intent(app, FZinfoLKActivityBLE.class).putExtra(FZinfoLKActivityBLE.KEY_PARAM_CUSTOMERCODE, "C001")
				.putExtra(FZinfoLKActivityBLE.KEY_PARAM_UNITCODE, "U01").putExtra(FZinfoLKActivityBLE.KEY_PARAM_MOBILE, "13800000000");
		final FZinfoLKActivityBLE activity = Robolectric.buildActivity(FZinfoLKActivityBLE.class, start).setup().get();

		// no SIM parameters yet: the SIM manage dialog dials them and then starts BleService
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SimManageDialog);
		dialog.findViewById(app.getResources().getIdentifier("sim_mana_popwindows_callout", "id", app.getPackageName())).performClick();
		// The dialog's click stores the name and PIN in the "nz_ble_sim" preferences. The test
		// reads them back because the fake SIM derives its login key from the same pair.
		String bleName = app.getSharedPreferences("nz_ble_sim", Context.MODE_PRIVATE).getString("bleName", "");
		String pin = app.getSharedPreferences("nz_ble_sim", Context.MODE_PRIVATE).getString("blePin", "");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0110" + bleName + "0" + pin + "0", call.getDataString());
		// Runs the main looper's work queued for the next four seconds, after which the dialog is
		// expected to have started BleService.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		Intent connect = shadowOf(app).getNextStartedService();
		assertEquals(1, connect.getIntExtra("task_action", 0));

		FakeBleSim sim = new FakeBleSim(bleName, pin, ASN);
		// The service handles the connect intent synchronously here, so its LE scan callback is
		// registered before attach() looks it up and answers with the SIM's name.
		Robolectric.buildIntentService(BleService.class, connect).create().handleIntent();
		sim.attach();
		assertTrue(BleSimManager.connected);
		// a reply of status 61xx is fetched with GET RESPONSE
		assertEquals("112233449000", HexUtil.bytesToHex(activity.transceiveAPDU("00B2010400")).toUpperCase());
		assertEquals("112233449000", HexUtil.bytesToHex(ApduTransceiver.transceiveHex("00B2010400")).toUpperCase());

		final ListView list = (ListView) activity.findViewById(6);
		// After the click on view 11, the test polls list 6 until it holds two rows.
		activity.findViewById(11).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2); // the grant and the claim-button row
		// A bare View with id 7 is handed to onClick, so the claim click runs without looking the
		// button up in the layout.
		View claim = new View(activity);
		claim.setId(7);
		activity.onClick(claim);
		waitFor(activity::isFinishing);

		// Index 1 is the fake SIM's EC12 subsidy wallet. It grows by the amount parsed from the
		// load-init command only when the later credit command arrives, so 1500 fen here shows
		// that both steps ran.
		assertEquals(1500, sim.balance[1]);
		assertEquals(1, NfcHandlers.CLAIMS.size());
		assertTrue(NfcHandlers.SUBSIDIES.get(ASN).isEmpty());
		// Only the last broadcast is checked, since earlier ones may also be recorded.
		Intent success = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_LK_SUCCESS, success.getAction());
		// The fake SIM returns 2016001234, space-padded to 20 bytes, for its 00B0968414 read.
		assertTrue(success.getStringExtra(FZinfoLKActivityBLE.KEY_RES_DATA).contains("2016001234"));
		Intent complete = shadowOf(app).getNextStartedActivity();
		assertEquals(FZinfoLKCompleteActivity.class.getName(), complete.getComponent().getClassName());
		// The fare is passed in yuan: the 1500 fen grant divided by 100 gives 15.0.
		assertEquals(15f, complete.getFloatExtra("KEY_PARAM_SUCCESSFARE", 0), 0.001);
	}

	@Test
	public void demoScreenOpensThePayoutPage() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		demo.findViewById(app.getResources().getIdentifier("button", "id", app.getPackageName())).performClick();
		// Clicking the demo screen's "button" view starts the payout activity.
		assertEquals(FZinfoLKActivityBLE.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
