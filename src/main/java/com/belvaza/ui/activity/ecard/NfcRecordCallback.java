/*
 * Receives one card read item by item; BaseNFCActivity.readCard calls these methods in a fixed
 * order and calls finish() last.
 */
package com.belvaza.ui.activity.ecard;

import com.belvaza.rest.entities.ecard.TradingRecordInfo;

/**
 * NFC读卡回调，读到的每一项依次回调，读完后回调finish
 */
public interface NfcRecordCallback {

	void onRecord(TradingRecordInfo record);

	/** 主钱包余额（元） */
	void onMainFare(String s);

	/** 补助钱包余额（元） */
	void onSubsidyFare(String s);

	void onName(String s);

	void onDepartment(String s);

	void onNoDepartment(String s);

	void onStudentNo(String s);

	void finish();
}
