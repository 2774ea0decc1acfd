/*
 * Runs a card subsidy zeroing as a background task. runTask first asks the server for the terminal
 * number and opens a card session. commissionPay then reads the card's identity and balance over
 * Bluetooth APDUs, sends a transfer command, and gets the server to authorise it. It writes the
 * server's reply back to the card and reports the card's outcome to the server again. Each step
 * returns a ResData, where RESULT 100 means success and the negative codes built here mark where
 * it stopped. The channel is closed in runTask's finally block, and the final ResData reaches the
 * callback through notifyResult.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task;

import android.content.Context;
import android.nfc.tech.IsoDep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ApduUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ByteUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.TsmApiClient;
import com.drarara.mobile.ncp.ble.watchdata.util.network.req.ReqCommissionPayBean;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResCommissionPayBean;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;
import com.drarara.mobile.ncp.ble.watchdata.util.task.base.BluetoothCardTask;
import com.drarara.mobile.ncp.ble.watchdata.util.task.base.TaskCallback2;

/**
 * 补助冲零任务
 */
public class CommissionPayTask extends BluetoothCardTask {

	/**
	 * Built in the constructor from msisdn, channelId and cardId. It is used for every server
	 * request and for the error and log uploads in this task.
	 */
	private TsmApiClient netClient;

	/**
	 * Receives progress text from each step, the final ResData, and cancellation notices.
	 */
	private TaskCallback2 callback;

	public CommissionPayTask(Context context, BluetoothUtil blueUtil, final IsoDep isoDep, String msisdn,
							 String channelId, String cardId, TaskCallback2 callback) {
		super(context, blueUtil);
		this.netClient = new TsmApiClient(context, msisdn, channelId, cardId);
		this.callback = callback;
		setMessage("补助冲零不成功，请重新连接手环后重试");
	}

	/**
	 * 冲零操作
	 */
	private ResData commissionPay(String samCardNo) {
		callback.onProgress("正在冲零，请稍候...");
		// reqBean is filled as each card reply arrives, and confirmCommissionPay later copies most
		// of its fields into the confirmation request.
		ReqCommissionPayBean reqBean = new ReqCommissionPayBean();
		reqBean.setImportid(-1);
		reqBean.setFid("EC11");
		byte[] resData = null;
		try {
			// A. 读ASN
			resData = bluetooth.transceiveAPDU("00B0950A0A");
			// Each card step returns -2 on a failed status, so no request reaches the server with
			// partial card data.
			if (!ApduUtil2.isSuccess(resData)) {
				return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
			}
			reqBean.setAsn(ApduUtil2.stripHeaderHex(resData));
			// B. 读外部编号
			resData = bluetooth.transceiveAPDU("00B0968414");
			if (!ApduUtil2.isSuccess(resData)) {
				return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
			}
			// The status word is dropped before decoding. trim then removes leading and trailing
			// characters up to space, which includes any zero bytes that decode to NUL.
			resData = ApduUtil2.stripStatusWord(resData);
			reqBean.setOutid(ByteUtil2.readString(resData, 0, resData.length, "UTF-8").trim());
			reqBean.setDelegateoutid(reqBean.getOutid());
			//07 读取卡主信息指令
			resData = bluetooth.transceiveAPDU("00B0820109");
			if (!ApduUtil2.isSuccess(resData)) {
				return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
			}
			// This reply is read with its status word still attached. Bytes 0–2 give the customer
			// id, bytes 3–6 the card number, and byte 8 the serial number; byte 7 is skipped.
			byte[] bCustomerID = new byte[3];
			byte[] bCardNO = new byte[4];
			byte[] bSN = new byte[1];

			ByteUtil2.copyBytes(resData, 0, bCustomerID, 0, 3);
			ByteUtil2.copyBytes(resData, 3, bCardNO, 0, 4);
			ByteUtil2.copyBytes(resData, 8, bSN, 0, 1);

			// Parsing the hex text in base 16 gives unsigned values. For example, bytes 00 01 02
			// become "000102", which is 258, and a four-byte FFFFFFFF stays positive as 4294967295
			// in a long.
			long customerID = Long.valueOf(HexUtil.bytesToHex(bCustomerID), 16);
			long cardNO = Long.valueOf(HexUtil.bytesToHex(bCardNO), 16);
			// The mask turns a byte such as 0x90 into 144 instead of -112.
			int cardSN = bSN[0] & 0xFF;

			reqBean.setCardsn(cardSN);
			reqBean.setCardno(cardNO);
			reqBean.setCustomerid(customerID);

			//08 应用选择指令
			resData = bluetooth.transceiveAPDU("00A4000002EC12");
			if (!ApduUtil2.isSuccess(resData)) {
				return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
			}

			//09 查余额指令
			resData = bluetooth.transceiveAPDU("805C000204");
			HexUtil.bytesToHex(resData);
			if (!ApduUtil2.isSuccess(resData)) {
				return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
			}

			// The balance reply's data hex becomes the subsidy balance. oddfare and opfare take
			// the same value, so the transfer moves the whole balance and brings it to zero.
			reqBean.setSubidyoddfare(Long.valueOf(ApduUtil2.dataHex(resData), 16));
			reqBean.setNotecase(1);

			// F. 获取余额操作
			reqBean.setOddfare(reqBean.getSubidyoddfare());
			reqBean.setOpfare((int) reqBean.getSubidyoddfare());

			byte[] opfare = ByteUtil2.intToBytes(reqBean.getOpfare());
			// samCardNo must be decimal digits, or parseLong throws a NumberFormatException that
			// the catch below reports as a format failure.
			String samcardHex = Long.toHexString(Long.parseLong(samCardNo));
			String samcardHex2 = "";
			// 终端机编号左补零至12位
			for (int i = 0; i < 12 - samcardHex.length(); i++) {
				samcardHex2 += 0;
			}
			samcardHex2 = samcardHex2 + samcardHex;

			byte[] samcard = HexUtil.hexToBytes(samcardHex2);

			// The command template is overwritten in place. The opfare bytes start at offset 6,
			// and the padded terminal number follows them directly.
			byte[] commissionPayData = HexUtil.hexToBytes("805001020B0100000000000000000000");
			ByteUtil2.copyBytes(opfare, 0, commissionPayData, 6, opfare.length);
			ByteUtil2.copyBytes(samcard, 0, commissionPayData, 6 + opfare.length, samcard.length);

			//10 划拨
			resData = bluetooth.transceiveAPDU(commissionPayData);

			HexUtil.bytesToHex(commissionPayData);
			HexUtil.bytesToHex(resData);

			if (!ApduUtil2.isSuccess(resData)) {
				return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
			}
			byte[] temp = new byte[2];
			// With the status word removed, bytes 4–5 give the counter, read as a short. The
			// random number is always the final four bytes, whatever the reply's length.
			resData = ApduUtil2.stripStatusWord(resData);
			ByteUtil2.copyBytes(resData, 4, temp, 0, 2);
			reqBean.setOpcount(ByteUtil2.readShort(temp, 0));
			//随机数，取最后4字节
			temp = new byte[4];
			ByteUtil2.copyBytes(resData, resData.length - 4, temp, 0, 4);
			reqBean.setRandomno(Long.valueOf(HexUtil.bytesToHex(temp), 16));

			reqBean.setSamcardno(samCardNo);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			netClient.logError("CommissionPay", e);
			return new ResData(-2, "卡数据格式化失败，请稍后再试...");
		} catch (Exception e) {
			e.printStackTrace();
			netClient.logError("CommissionPay", e);
			return new ResData(-2, "卡操作失败，请稍后再试...");
		}
		// 补全请求参数
		reqBean.setAcccode(253);
		reqBean.setMac2(0);
		reqBean.setOpdt("");
		reqBean.setOperationtype(0);
		reqBean.setSumfare(0);
		reqBean.setTac(0);
		reqBean.setTradecardtype(127);
		ResData resultData = netClient.requestTransfer("CommissionPay", reqBean.toString());
		// 以下为处理请求操作结果
		String defaultErrMsg = "抱歉，冲零失败了！";
		// Server codes are mapped to this task's codes: 10001 becomes -6, 10003 becomes -7, and
		// any code other than 100 becomes -8, using the server's message when it has one.
		switch (resultData.getRESULT()) {
		case 10001:
			return new ResData(-6, "没有检测到可用网络，请检查网络是否开启！");
		case 10003:
			return new ResData(-7, "抱歉，服务器开小差了~");
		case 100:
			try {
				// BODY must parse with OPDT and MAC1 as hex strings. Any exception in this branch,
				// including one from the card call, falls to the catch and returns -9.
				ResCommissionPayBean rcpb = JSON.parseObject(resultData.getBODY(), ResCommissionPayBean.class);
				byte[] data;
				byte[] lastResult;

				// The confirm command is built like the transfer command: the counter bytes start
				// at offset 5, then OPDT follows directly, then MAC1.
				data = HexUtil.hexToBytes("805401000F000000000000000000000000000000");

				byte[] OpCountHex = ByteUtil2.intToBytes(reqBean.getOpcount());
				byte[] OpDTHex = ByteUtil2.hexToBytes(rcpb.getOPDT());
				byte[] MAC1 = HexUtil.hexToBytes(rcpb.getMAC1());

				ByteUtil2.copyBytes(OpCountHex, 0, data, 5, OpCountHex.length);
				ByteUtil2.copyBytes(OpDTHex, 0, data, 5 + OpCountHex.length, OpDTHex.length);
				ByteUtil2.copyBytes(MAC1, 0, data, 5 + OpCountHex.length + OpDTHex.length, MAC1.length);
				//11 确认
				lastResult = bluetooth.transceiveAPDU(data);

				// The stripped reply gives two four-byte values. The first goes to the server as
				// tac, and the second as mac2.
				if (ApduUtil2.isSuccess(lastResult)) {
					lastResult = ApduUtil2.stripStatusWord(lastResult);
					byte[] tac1Temp = new byte[4];
					byte[] mastercardtac1Temp = new byte[4];

					ByteUtil2.copyBytes(lastResult, 0, tac1Temp, 0, 4);
					ByteUtil2.copyBytes(lastResult, 4, mastercardtac1Temp, 0, 4);

					// 确认提交服务器，操作成功
					ResData confirmData = confirmCommissionPay(rcpb, reqBean, Long.valueOf(HexUtil.bytesToHex(tac1Temp), 16),
							Long.valueOf(HexUtil.bytesToHex(mastercardtac1Temp), 16), true);
					// A confirmation the server did not take is a failure, with its message when present.
					if (confirmData.getRESULT() != 100) {
						return new ResData(-9, StringUtil.isNotEmpty(confirmData.getMSG()) ? confirmData.getMSG() : defaultErrMsg);
					}
					return new ResData(100, "冲零成功！");
				} else { // 冲零操作失败
					// A card failure is still reported to the server with operationtype 2 and zero
					// tac and mac2, but that reply is not checked. The command and reply hex are
					// uploaded as a log before -9 is returned.
					confirmCommissionPay(rcpb, reqBean, 0, 0, false);
					netClient.uploadLog("CommissionPay", String.format("%s-->%s", HexUtil.bytesToHex(data), HexUtil.bytesToHex(lastResult)));
					return new ResData(-9, "抱歉，冲零失败了！");
				}

			} catch (Exception e) {
				e.printStackTrace();
				return new ResData(-9,
						StringUtil.isNotEmpty(resultData.getMSG()) ? resultData.getMSG() : defaultErrMsg);
			}
		default:
			return new ResData(-8, StringUtil.isNotEmpty(resultData.getMSG()) ? resultData.getMSG() : defaultErrMsg);
		}
	}

	@Override
	protected ResData runTask(Integer... params) {
		ResData resultData;
		try {
			// 解析返回结果，如果为失败则进入失败消息提示，不再进行后续校验
			ResData samNoData = querySamNo();
			if (samNoData.getRESULT() != 100) {
				return samNoData;
			}

			String samCardNo = samNoData.getBODY();

			//00 开启session会话
			resultData = openCardSession();
			// If the session does not open, its ResData is returned unchanged through the final
			// return.
			if (resultData.getRESULT() == 100) {
				return commissionPay(samCardNo);
			}
		} catch (Exception e) {
			netClient.logError("CommissionPay", e);
			return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
		} finally {
			// Runs on every path, including early returns and exceptions, so the channel is
			// released after each attempt.
			bluetooth.closeSEChannel();
		}

		return resultData;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (null != callback) {
			callback.onCancel();
		}
	}

	@Override
	protected void onPostExecute(Object ro) {
		// super.onPostExecute is reached through notifyResult, so the base handling runs before
		// the callback sees the result.
		notifyResult((ResData) ro);
	}

	/*
	 * 通知回调任务结果
	 */
	protected void notifyResult(ResData respMsg) {
		super.onPostExecute(respMsg);
		if (null != callback) {
			callback.onResult(respMsg);
		}
	}

	/**
	 * 查询终端机编号
	 */
	private ResData querySamNo() {
		// On success, BODY is replaced with the SAMCARDNO string so runTask can use it directly. A
		// success reply without that key is turned into 10003 with a message. A failure keeps its
		// code and gets the default message only when it has none.
		callback.onProgress("正在查询终端机编号，请稍候...");
		ResData resultData = netClient.requestTransfer("GetSamNO", null);
		if (resultData.getRESULT() == 100) {
			JSONObject json = JSON.parseObject(resultData.getBODY());
			if (json != null && json.containsKey("SAMCARDNO")) {
				resultData.setBODY(json.getString("SAMCARDNO"));
			} else {
				resultData.setRESULT(10003);
				resultData.setMSG("查询终端机编号失败，请稍后再试...！");
			}
		} else {
			if (StringUtil.isEmpty(resultData.getMSG())) {
				resultData.setMSG("查询终端机编号失败，请稍后再试...！");
			}
		}

		return resultData;
	}

	private ResData confirmCommissionPay(ResCommissionPayBean rcpb, ReqCommissionPayBean reqBean, long tac, long mac2,
			boolean success) {
		// Returns the server reply. Success sends operationtype 1 with the balance reduced by
		// opfare and the counter advanced by one. Failure sends 2 with the values read from the
		// card.
		callback.onProgress("正在冲零确认，请稍候...");
		ReqCommissionPayBean confirmReqBean = new ReqCommissionPayBean();
		confirmReqBean.setImportid(reqBean.getImportid());
		confirmReqBean.setFareid(rcpb.getFAREID());
		confirmReqBean.setAcccode(reqBean.getAcccode());
		confirmReqBean.setAsn(reqBean.getAsn());
		confirmReqBean.setCardno(reqBean.getCardno());
		confirmReqBean.setCardsn(reqBean.getCardsn());
		confirmReqBean.setCustomerid(reqBean.getCustomerid());
		confirmReqBean.setOutid(reqBean.getOutid());
		confirmReqBean.setDelegateoutid(reqBean.getDelegateoutid());
		// 根据卡操作结果组装信息
		if (success) {
			confirmReqBean.setOperationtype(1);
			// Example: with opfare equal to a balance of 500, oddfare becomes 0, and a counter of
			// 7 becomes 8.
			confirmReqBean.setOddfare(reqBean.getOddfare() - reqBean.getOpfare());
			confirmReqBean.setSubidyoddfare(reqBean.getSubidyoddfare());
			confirmReqBean.setOpcount(reqBean.getOpcount() + 1);
		} else {
			confirmReqBean.setOperationtype(2);
			confirmReqBean.setOddfare(reqBean.getOddfare());
			confirmReqBean.setSubidyoddfare(reqBean.getSubidyoddfare());
			confirmReqBean.setOpcount(reqBean.getOpcount());
		}
		confirmReqBean.setSamcardno(reqBean.getSamcardno());
		// On success, tac and mac2 are the card's two four-byte values from the confirm reply; on
		// failure, both are 0.
		confirmReqBean.setMac2(mac2);
		confirmReqBean.setNotecase(1);
		confirmReqBean.setOpdt(rcpb.getOPDT());
		confirmReqBean.setOpfare(reqBean.getOpfare());
		confirmReqBean.setRandomno(reqBean.getRandomno());
		confirmReqBean.setSumfare(0);
		confirmReqBean.setTac(tac);
		confirmReqBean.setTradecardtype(127);
		// 确认处理信息
		return netClient.requestTransfer("CommissionPay", confirmReqBean.toString());
	}

}
