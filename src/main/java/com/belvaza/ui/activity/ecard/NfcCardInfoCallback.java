package com.belvaza.ui.activity.ecard;

/**
 * NFC读卡回调，读完后一次回调整张卡的信息
 */
public interface NfcCardInfoCallback {

	/**
	 * @param result json：name, dpname, outid, mainFare, subsidyFare（元）, pic（base64，可无）,
	 *            extendInfoList[{name, value}]（可无）
	 */
	void onCardInfo(String result);
}
