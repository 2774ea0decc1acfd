/*
 * Base activity that receives NFC tags through foreground dispatch. After building the view, it
 * checks the adapter. If the device has no adapter or NFC is off, it shows a toast and finishes.
 * Otherwise it prepares a pending intent back to this activity, a tech-discovered filter and eight
 * single-tech lists, then passes the launching intent to handleIntent. Dispatch is switched on in
 * onResume and off in onPause, and each later tag arrives through onNewIntent to the same
 * handleIntent. cardId survives recreation through the saved state.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.ResourceUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;

/**
 * Activity的基类，负责处理NFC
 * 
 */
public abstract class FZBaseNFCActivity extends FZBaseActivity implements
		View.OnClickListener {

	/**
	 * Receives both the launching intent and each later tag intent, so implementations must cope
	 * with intents that carry no tag.
	 */
	protected abstract void handleIntent(Intent intent);

	private String cardId;
	/**
	 * The adapter, filters and tech lists are static and shared by all instances; each
	 * initPaddings call that passes the checks replaces them.
	 */
	private static NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private static IntentFilter[] intentFilters;
	private static String[][] techLists;

	private void initPaddings() {
		Intent intent = getIntent();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter == null) {
			// Looks the message up by name so a string resource can supply the text; a resId of 0
			// or below falls back to the literal.
			int resId = ResourceUtil.getResourceId(this, "string",
					"fzinfo_string_nfc_nosupport");
			if (resId > 0) {
				showToast(resId);
			} else {
				showToast("您的设备不支持NFC！");
			}
			finish();
			return;
		}
		if (!nfcAdapter.isEnabled()) {
			int resId = ResourceUtil.getResourceId(this, "string",
					"fzinfo_string_nfc_notopen");
			if (resId > 0) {
				showToast(resId);
			} else {
				showToast("您的设备NFC未开启！");
			}
			finish();
			return;
		}
		// SINGLE_TOP makes tags for a running instance arrive through onNewIntent instead of
		// starting a new activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			tech.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		intentFilters = new IntentFilter[] { tech };
		// Each inner array is a separate entry, so a tag matches if it supports any one of these
		// techs, not all of them.
		techLists = new String[][] { new String[] { IsoDep.class.getName() },
				new String[] { MifareClassic.class.getName() },
				new String[] { Ndef.class.getName() },
				new String[] { NfcA.class.getName() },
				new String[] { NfcB.class.getName() },
				new String[] { NfcF.class.getName() },
				new String[] { NfcV.class.getName() },
				new String[] { MifareUltralight.class.getName() } };

		// Not reached when the adapter is missing or disabled.
		handleIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initPaddings();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
		handleIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// nfcAdapter stays null on a device without NFC, so dispatch calls are skipped.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A missing key gives an empty id; onSaveInstanceState only stores a non-empty one.
		cardId = (savedInstanceState.containsKey("cardId") ? savedInstanceState
				.getString("cardId") : "");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFilters, techLists);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (StringUtils2.isNotEmpty(cardId)) {
			outState.putString("cardId", cardId);
		}
	}
}
