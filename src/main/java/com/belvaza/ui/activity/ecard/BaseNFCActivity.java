/*
 * Reads campus-card data over NFC for subclass screens. onCreate sets up foreground dispatch for
 * IsoDep tags, and onResume enables it. readCard selects the card application, then reads the
 * name, ID, main purse balance and records, and subsidy balance. It reports each through
 * NfcRecordCallback and then sends a JSON summary to NfcCardInfoCallback. transceive converts hex
 * command strings to bytes and returns null unless the reply ends in 9000.
 */
package com.belvaza.ui.activity.ecard;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.ecard.TradingRecordInfo;
import com.belvaza.ui.common.AppBaseActivity;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * NFC读卡的基类：前台分发NFC标签，按一卡通应用（PBOC电子钱包）读取卡片信息、余额和交易记录。
 * Subclasses set the callbacks in onCreate() and turn foreground dispatch off in onPause.
 */
public abstract class BaseNFCActivity extends AppBaseActivity {

	/** 选一卡通主应用 */
	private static final String SELECT_ECARD = "00A404000E4E432E65436172642E4444463031";
	/** 取学工号 */
	private static final String READ_OUTID = "00B0968414";
	/** 获取用户名 */
	private static final String READ_NAME = "00B0960114";
	/** 选消费钱包、补助钱包 */
	private static final String SELECT_MAIN_PURSE = "00A4000002EC11";
	private static final String SELECT_SUBSIDY_PURSE = "00A4000002EC12";
	/** 读钱包余额 */
	private static final String READ_BALANCE = "805C000204";
	/** 交易明细最多条数 */
	private static final int MAX_RECORDS = 10;

	protected NfcAdapter nfcAdapter;
	protected Intent currentIntent;

	private PendingIntent pendingIntent;
	private IntentFilter[] techFilters;
	private String[][] techLists;

	private NfcRecordCallback recordCallback;
	private NfcCardInfoCallback cardInfoCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Returning here leaves pendingIntent null, and onResume then skips enabling dispatch.
		if (nfcAdapter == null) {
			showToastMessage("您的设备不支持NFC！");
			return;
		}
		if (!nfcAdapter.isEnabled()) {
			showToastMessage("您的设备NFC未开启！");
		}
		// Single top brings a tag to this instance through onNewIntent.
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		techFilters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
		techLists = new String[][] { new String[] { IsoDep.class.getName() } };

		// A tag that started this screen is read as well.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
			currentIntent = getIntent();
			// This read uses recordCallback as it stands at this point. If setNfcCallbacks has not
			// been called yet, the callback is null and readCard only shows the unsupported-card
			// toast.
			readCard(currentIntent, recordCallback);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
		}
	}

	protected void setNfcCallbacks(NfcRecordCallback recordCallback, NfcCardInfoCallback cardInfoCallback) {
		this.recordCallback = recordCallback;
		this.cardInfoCallback = cardInfoCallback;
	}

	/**
	 * Reads the card in the intent's tag. Each field goes to the record callback as it is read,
	 * then finish(), then the whole card to the card info callback. A tag that is not a campus card
	 * only shows a toast. Fares are in yuan, records in fen.
	 */
	protected void readCard(Intent intent, NfcRecordCallback callback) {
		Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
		// A missing intent, a tag without IsoDep, or a null callback all stop here, before any
		// connection is made.
		if (isoDep == null || callback == null) {
			showToastMessage("不支持的卡片");
			return;
		}
		try {
			isoDep.connect();
			// A card that rejects the application select gets no callbacks at all; the finally
			// block still closes the connection.
			if (transceive(isoDep, SELECT_ECARD) == null) {
				showToastMessage("不支持的卡片");
				return;
			}
			String outid = readText(isoDep, READ_OUTID);
			String name = readText(isoDep, READ_NAME);
			callback.onName(name);
			callback.onStudentNo(outid);
			// The department is never read from the card: an empty string goes to onNoDepartment,
			// and onDepartment is never called.
			callback.onNoDepartment("");

			String mainFare = "0";
			if (transceive(isoDep, SELECT_MAIN_PURSE) != null) {
				mainFare = readBalance(isoDep);
				// 交易明细：SFI 0x18，每条23字节
				for (int i = 1; i <= MAX_RECORDS; i++) {
					// The loop counter fills the record number, 01 to 0A. The loop stops at the
					// first failed or short record, so a card holding 3 records produces 3
					// onRecord calls.
					byte[] rec = transceive(isoDep, String.format("00B2%02XC417", i));
					if (rec == null || rec.length < 23) {
						break;
					}
					TradingRecordInfo record = new TradingRecordInfo();
					// The amount is the 4 bytes from offset 5 read as a big-endian int. The type
					// is the signed byte at offset 9, and the date and time are the 7 bytes from
					// offset 16 as uppercase hex.
					record.setTradingMoney(toInt(rec, 5));
					record.setTradingType(rec[9]);
					record.setTradingDateTime(toHex(rec, 16, 7));
					callback.onRecord(record);
				}
			}
			callback.onMainFare(mainFare);
			String subsidyFare = "0";
			if (transceive(isoDep, SELECT_SUBSIDY_PURSE) != null) {
				subsidyFare = readBalance(isoDep);
			}
			callback.onSubsidyFare(subsidyFare);
			callback.finish();

			if (cardInfoCallback != null) {
				JSONObject info = new JSONObject();
				info.put("name", name);
				info.put("dpname", "");
				info.put("outid", outid);
				info.put("mainFare", mainFare);
				info.put("subsidyFare", subsidyFare);
				cardInfoCallback.onCardInfo(info.toJSONString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToastMessage("读卡失败，请将卡片贴紧手机后重试");
		} finally {
			try {
				isoDep.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends one command; returns the data without the status word, or null unless it ends in 9000.
	 */
	private byte[] transceive(IsoDep isoDep, String apdu) throws Exception {
		byte[] cmd = new byte[apdu.length() / 2];
		for (int i = 0; i < cmd.length; i++) {
			cmd[i] = (byte) Integer.parseInt(apdu.substring(i * 2, i * 2 + 2), 16);
		}
		byte[] res = isoDep.transceive(cmd);
		// A failed status and a missing reply both come back to callers as null.
		if (res == null || res.length < 2 || res[res.length - 2] != (byte) 0x90 || res[res.length - 1] != 0) {
			return null;
		}
		byte[] data = new byte[res.length - 2];
		System.arraycopy(res, 0, data, 0, data.length);
		return data;
	}

	private String readText(IsoDep isoDep, String apdu) throws Exception {
		byte[] data = transceive(isoDep, apdu);
		return data == null ? "" : new String(data, Charset.forName("GBK")).replace("\0", "").trim();
	}

	/** 余额，分转为元 */
	private String readBalance(IsoDep isoDep) throws Exception {
		byte[] data = transceive(isoDep, READ_BALANCE);
		// A 4-byte value in fen is scaled by two decimal places, so 1234 becomes "12.34" and 5
		// becomes "0.05". A short or failed reply gives "0".
		return data == null || data.length < 4 ? "0" : BigDecimal.valueOf(toInt(data, 0), 2).toPlainString();
	}

	private static int toInt(byte[] b, int off) {
		// Masking each byte with 0xff prevents sign extension. A first byte of 0x80 or more still
		// makes the result negative.
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static String toHex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02X", b[i]));
		}
		return sb.toString();
	}
}
