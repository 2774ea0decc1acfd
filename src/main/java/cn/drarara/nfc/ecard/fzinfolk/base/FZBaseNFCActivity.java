package cn.drarara.nfc.ecard.fzinfolk.base;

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
import android.provider.Settings;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;

/**
 * NFC base screen: reads tags by foreground dispatch while in front. Adapter and filters are
 * static, so the instance initialized last sets them for all; the pending intent is rebuilt on
 * each resume for the screen in front.
 */
public abstract class FZBaseNFCActivity extends FZBaseActivity {

	/** NFCAdapter. */
	private static NfcAdapter nfcAdapter;

	/** The pending intent. */
	private static PendingIntent pendingIntent;

	/** The tech filters. */
	private static IntentFilter[] techFilters;

	/** The tech lists. */
	private static String[][] techLists;

	/** CPU卡串口. */
	private IsoDep isoDepCpu;

	/** Classic卡串口. */
	private MifareClassic mifareClassic;

	/** 卡号. */
	private String cardUid;

	/**
	 * 初始化NFC.
	 */
	private void initPaddings() {
		// Runs after initView, so views exist when resolveIntent handles the launch intent. This
		// is a separate method from the base class's private one of the same name; both run.
		Intent intent = getIntent();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter == null) {
			int resId = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nosupport");
			if (resId > 0) {
				showToast(resId);
			} else {
				showToast("您的设备不支持NFC！");
			}
			// Without an adapter the static stays null, so onResume and onPause skip dispatch.
			this.finish();
			return;
		}
		if (!nfcAdapter.isEnabled()) {
			int resId = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_notopen");
			if (resId > 0) {
				showToast(resId);
			} else {
				showToast("您的设备NFC未开启！");
			}
			openNfcSettings();
			// The settings screen opens, but this screen still closes and must be started again
			// after NFC is on.
			this.finish();
			return;
		}
		// Single top delivers tag intents to this running instance through onNewIntent instead of
		// starting a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		/** 当系统检测到识别到NFC设备的时候会发送TECH_DISCOVERED类型的intent */
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			/** 指定NFC处理所针对的MIME_TYPE */
			tech.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}

		// Each inner array is one alternative, so a tag that supports any single listed technology
		// is dispatched here.
		techFilters = new IntentFilter[] { tech, };
		/** 设置默认处理方式 */
		techLists = new String[][] { new String[] { IsoDep.class.getName() }, new String[] { MifareClassic.class.getName() }, new String[] { Ndef.class.getName(), }, new String[] { NfcA.class.getName() }, new String[] { NfcB.class.getName() }, new String[] { NfcF.class.getName() }, new String[] { NfcV.class.getName() }, new String[] { MifareUltralight.class.getName() }

		};
		resolveIntent(intent);
	}

	/**
	 * 打开NFC设置界面
	 */
	private void openNfcSettings() {
		try {
			startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 0);
		} catch (Exception e) {
			startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
		}
	}

	/**
	 * 处理Nfc卡.
	 * 
	 * @param intent
	 *            the intent
	 */
	protected abstract void resolveIntent(Intent intent);

	/**
	 * Gets the card uid.
	 * 
	 * @return 卡Uid
	 */
	public String getCardUid() {
		return cardUid;
	}

	/**
	 * Gets the iso dep cpu.
	 * 
	 * @return cPU卡串口
	 */
	public IsoDep getIsoDepCpu() {
		return isoDepCpu;
	}

	/**
	 * Gets the mifare classic.
	 * 
	 * @return mifare卡
	 */
	public MifareClassic getMifareClassic() {
		return mifareClassic;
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
		resolveIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			// Foreground dispatch must be turned off before the activity leaves the foreground;
			// onResume turns it back on.
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A null or empty uid is not saved, so after restore it reads as an empty string.
		cardUid = savedInstanceState.containsKey("cardUid") ? savedInstanceState.getString("cardUid") : "";
	}

	@Override
	public void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (StringUtil.isNotEmpty(cardUid)) {
			outState.putString("cardUid", cardUid);
		}
	}

	/**
	 * Sets the card uid.
	 * 
	 * @param cardUid
	 *            the new card uid
	 */
	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}

	/**
	 * Sets the iso dep cpu.
	 * 
	 * @param isoDepCpu
	 *            the new iso dep cpu
	 */
	public void setIsoDepCpu(IsoDep isoDepCpu) {
		this.isoDepCpu = isoDepCpu;
	}

	/**
	 * Sets the mifare classic.
	 * 
	 * @param mifareClassic
	 *            the new mifare classic
	 */
	public void setMifareClassic(MifareClassic mifareClassic) {
		this.mifareClassic = mifareClassic;
	}
}
