/*
 * Charges a card over Bluetooth according to a list of pending payout plans or, in a second mode,
 * writes stored subsidy reset dates to the card. In plan mode runTask opens the card session and
 * asks the server for a terminal number. recharge then works through pendingPlans by calling
 * itself for each next plan. For each plan it reads card identity and wallet state through APDUs,
 * sends them to the server as a BankLK request, and finishes the charge with the server's reply.
 * Each success goes into successList and cardInfo and is reported to the server by
 * recordRechargeResult, after which readCardInfo refreshes cardInfo. Plans of business type 6 also
 * save their reset date locally first and write it to the card after charging; the local record is
 * removed only when that write succeeds.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.ble.watchdata.db.SysLogDao;
import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.DebugUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ApduUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ByteUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.TsmApiClient;
import com.drarara.mobile.ncp.ble.watchdata.util.network.req.ReqBankLKBean;
import com.drarara.mobile.ncp.ble.watchdata.util.network.req.ReqWriteResetDT;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResBankQCBean;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResReplacementBean;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.SysLog;
import com.drarara.mobile.ncp.ble.watchdata.util.task.base.BluetoothCardTask;
import com.drarara.mobile.ncp.ble.watchdata.util.task.base.TaskCallback2;
import com.drarara.mobile.ncp.ble.watchdata.util.task.bean.BelvaZaLKInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 领款任务：按领款计划向卡充值，并写入补助冲零日期
 */
public class BankQCTask extends BluetoothCardTask {

	/**
	 * Passed to each SysLogDao created in saveLog and deleteLog.
	 */
	private Context context;

	/**
	 * Prefixed to the ASN to form the local reset-date record key, and copied into cardInfo.
	 */
	private String uid;

	private TsmApiClient apiClient;

	/**
	 * Plans charged in order by index; it stays null in the log-mode constructor, whose run never
	 * reaches recharge.
	 */
	private List<ResReplacementBean> pendingPlans;// 待领款计划列表

	private TaskCallback2 callback;

	/**
	 * Plans whose final charge APDU succeeded, in charge order; a non-empty list makes runTask
	 * call readCardInfo after charging.
	 */
	private List<ResReplacementBean> successList;

	/**
	 * Fresh bean per task; addSuccess adds each charged plan as a child and readCardInfo fills in
	 * the card fields.
	 */
	private BelvaZaLKInfoBean cardInfo;

	public List<ResReplacementBean> getSuccessList() {
		return successList;
	}

	public BelvaZaLKInfoBean getCardInfo() {
		return cardInfo;
	}

	/**
	 * Builds the plan-mode task; logMode stays false and sysLogs stays null.
	 */
	public BankQCTask(Context context, BluetoothUtil bluetooth, String uid, String channel, String imsi, String secret,
			List<ResReplacementBean> replacementPlanList, TaskCallback2 callback) {
		super(context, bluetooth);
		this.context = context;
		this.uid = uid;
		this.apiClient = new TsmApiClient(context, channel, imsi, secret);
		this.pendingPlans = new ArrayList<ResReplacementBean>();
		// Copies every plan except those with ID -2, so the caller's list is left unchanged; a
		// null list throws here.
		for (int i = 0; i < replacementPlanList.size(); i++) {
			ResReplacementBean bean = replacementPlanList.get(i);
			if (bean.ID != -2)
				pendingPlans.add(bean);
		}
		this.callback = callback;
		this.successList = new ArrayList<ResReplacementBean>();
		this.cardInfo = new BelvaZaLKInfoBean();
	}

	/**
	 * Selects the branch runTask takes; only the second constructor sets it.
	 */
	private boolean logMode = false;
	/**
	 * In log mode runTask passes each entry's content to rewriteResetDate as the reset date.
	 */
	private List<SysLog> sysLogs;// 待写入的冲零日期记录

	/**
	 * Builds the log-mode task; pendingPlans is left null, so only the reset-date branch of
	 * runTask may run.
	 */
	public BankQCTask(Context context, BluetoothUtil bluetooth, String uid, String channel, String imsi, String secret,
			TaskCallback2 callback, List<SysLog> sysLogs) {
		super(context, bluetooth);
		this.context = context;
		this.uid = uid;
		this.apiClient = new TsmApiClient(context, channel, imsi, secret);

		this.sysLogs = sysLogs;
		this.callback = callback;

		this.logMode = true;
		this.successList = new ArrayList<ResReplacementBean>();
		this.cardInfo = new BelvaZaLKInfoBean();
	}

	@Override
	protected void onCancelled() {
		// The channel is closed first, then onCancel reaches the callback when one was given.
		bluetooth.closeSEChannel();
		super.onCancelled();
		if (callback != null)
			callback.onCancel();
	}

	@Override
	protected void onPostExecute(Object result) {
		// runTask returns ResData, so the cast holds for normal completion.
		deliverResult((ResData) result);
	}

	/**
	 * Runs the base post-execute step first, then hands the same result to the callback when one
	 * is set.
	 */
	protected void deliverResult(ResData result) {
		super.onPostExecute(result);
		if (callback != null)
			callback.onResult(result);
	}

	/**
	 * Keeps cardInfo's children and successList in step; it is called only after the card accepts
	 * the final charge APDU.
	 */
	private void addSuccess(ResReplacementBean successPlan) {
		cardInfo.addChild(successPlan);
		successList.add(successPlan);
	}

	/**
	 * 读取卡片信息
	 */
	private void readCardInfo() {
		// Each field has its own APDU and is set only on a success status. A failed read leaves
		// that field unset while later reads still run. Nothing is returned and errors are only
		// logged.
		try {
			ResData ret = successResult();
			// Leaves cardInfo untouched unless successResult() reports 100.
			if (ret.getRESULT() != 100)
				return;
			// 1、ASN
			{
				byte[] response = bluetooth.transceiveAPDU("00B0950A0A");
				if (ApduUtil2.isSuccess(response)) {
					cardInfo.setAsn(ApduUtil2.stripHeaderHex(response));
				}
			}
			// 2、学工号
			{
				byte[] response = bluetooth.transceiveAPDU("00B0968414");
				if (ApduUtil2.isSuccess(response)) {
					byte[] outid = ApduUtil2.stripStatusWord(response);
					String stuempno2 = ByteUtil2.readString(outid, 0, outid.length, "UTF-8");
					cardInfo.setOutId(stuempno2.trim());
				}
			}
			// 3、卡号（客户号、卡序号、卡号）
			{
				byte[] response = bluetooth.transceiveAPDU("00B0820109");
				if (ApduUtil2.isSuccess(response)) {
					byte[] custArray = new byte[3];
					byte[] cardNOArray = new byte[4];
					byte[] ordArray = new byte[1];
					// Response layout: bytes 0–2 customer, 3–6 card number, byte 8 card sequence,
					// byte 7 unused. For example, 00 01 02 gives customer 0x000102 = 258.
					ByteUtil2.copyBytes(response, 0, custArray, 0, custArray.length);
					ByteUtil2.copyBytes(response, 3, cardNOArray, 0, cardNOArray.length);
					ByteUtil2.copyBytes(response, 8, ordArray, 0, ordArray.length);
					long customer = Long.valueOf(HexUtil.bytesToHex(custArray), 16);
					long cardNO = Long.valueOf(HexUtil.bytesToHex(cardNOArray), 16);
					// Masked so a byte such as 0xFF yields 255 rather than -1.
					int cardOrd = ordArray[0] & 0xff;
					cardInfo.setCardSn(cardOrd);
					cardInfo.setCardNo(cardNO);
					cardInfo.setCustomerId(customer);
				}
			}
			// 4、主钱包余额
			{
				// The balance read is sent only after the wallet select succeeds; main and subsidy
				// balances use the same read under different selections.
				byte[] response = bluetooth.transceiveAPDU("00A4000002EC11");
				if (ApduUtil2.isSuccess(response)) {
					response = bluetooth.transceiveAPDU("805C000204");
					if (ApduUtil2.isSuccess(response)) {
						cardInfo.setOddfare(ByteUtil2.bytesToInt(ApduUtil2.stripStatusWord(response)));
					}
				}
			}
			// 5、补助钱包余额
			{
				byte[] response = bluetooth.transceiveAPDU("00A4000002EC12");
				if (ApduUtil2.isSuccess(response)) {
					response = bluetooth.transceiveAPDU("805C000204");
					if (ApduUtil2.isSuccess(response)) {
						cardInfo.setSubOddfare(ByteUtil2.bytesToInt(ApduUtil2.stripStatusWord(response)));
					}
				}
			}
			// 6、身份证号
			{
				byte[] response = bluetooth.transceiveAPDU("00B0961612");
				if (ApduUtil2.isSuccess(response)) {
					byte[] icno = ApduUtil2.stripStatusWord(response);
					String IDCard2 = ByteUtil2.readString(icno, 0, icno.length, "gbk");
					cardInfo.setIcno(IDCard2.trim());
				}
			}
			// Fixed card type and the task's uid complete the bean.
			cardInfo.setCardType("2");
			cardInfo.setUid(uid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			apiClient.logError("getCardInfo", e);
		} catch (Exception e) {
			e.printStackTrace();
			apiClient.logError("getCardInfo", e);
		}
	}

	/**
	 * 显示领款进度
	 */
	private void showProgress() {
		// Counts successes so far; with two plans done the text ends "已完成2笔".
		if (successList.size() > 0)
			callback.onProgress(String.format(Locale.CHINA, "正在领款，不要退出哦，已完成%d笔", successList.size()));
		else
			callback.onProgress("正在领款，不要退出哦");
	}

	/**
	 * 按领款计划依次向卡充值
	 *
	 * @param index
	 *            领款计划序号
	 * @param samCardNo
	 *            终端机编号
	 */
	private synchronized ResData recharge(int index, String samCardNo) {
		// The value runTask receives comes from the deepest call. It is 100 only when the last
		// plan completes or a cancel stops the chain after a success. Otherwise the first failure
		// stops the chain, and successList keeps the plans charged before it. Each mandatory card
		// read below returns -2 on a bad status.
		showProgress();
		ReqBankLKBean reqBean = new ReqBankLKBean();
		try {
			// The first plan uses the session opened in runTask; later plans first need
			// successResult() to report 100, otherwise its result is returned unchanged.
			if (index > 0) {
				ResData selectRet = successResult();
				if (selectRet.getRESULT() != 100) {
					return selectRet;
				}
			}

			// ASN, student id and card numbers are read again for every plan, and unlike in
			// readCardInfo each one is mandatory.
			byte[] response = bluetooth.transceiveAPDU("00B0950A0A");
			if (ApduUtil2.isSuccess(response))
				reqBean.setAsn(ApduUtil2.stripHeaderHex(response));
			else
				return new ResData(-2, "领款不成功，请重新连接手环后重试");
			{
				byte[] outidAPDU = bluetooth.transceiveAPDU("00B0968414");
				if (ApduUtil2.isSuccess(outidAPDU)) {
					byte[] outid = ApduUtil2.stripStatusWord(outidAPDU);
					String stuempno2 = ByteUtil2.readString(outid, 0, outid.length, "UTF-8");
					reqBean.setOutid(stuempno2.trim());
				} else {
					return new ResData(-2, "领款不成功，请重新连接手环后重试");
				}
			}
			// 3、获取卡号信息
			{
				response = bluetooth.transceiveAPDU("00B0820109");
				if (ApduUtil2.isSuccess(response)) {
					byte[] custArray = new byte[3];
					byte[] cardNOArray = new byte[4];
					byte[] ordArray = new byte[1];
					ByteUtil2.copyBytes(response, 0, custArray, 0, custArray.length);
					ByteUtil2.copyBytes(response, 3, cardNOArray, 0, cardNOArray.length);
					ByteUtil2.copyBytes(response, 8, ordArray, 0, ordArray.length);
					long customer = Long.valueOf(HexUtil.bytesToHex(custArray), 16);
					long cardNO = Long.valueOf(HexUtil.bytesToHex(cardNOArray), 16);
					int cardOrd = ordArray[0] & 0xff;
					reqBean.setCardsn(cardOrd);
					reqBean.setCardno(cardNO);
					reqBean.setCustomerid(customer);
				} else {
					return new ResData(-2, "领款不成功，请重新连接手环后重试");
				}
			}

			// With an empty plan list this throws, which the generic catch below turns into the
			// card-operation failure message.
			ResReplacementBean plan = pendingPlans.get(index);
			int accCode = plan.ACCCODE;
			// A non-positive account code is sent as 560.
			reqBean.setAcccode(accCode > 0 ? accCode : 560);
			// Type-6 plans store their reset date under the ASN before the charge starts, so the
			// record exists even if the charge fails; only a successful card write in
			// rewriteResetDate deletes it.
			if (plan != null && plan.BUSINESSTYPE == 6) {
				String cardSn = reqBean.getAsn();
				saveLog(cardSn, plan.RESETDT);
			}
			// A zero business type is sent as 17.
			reqBean.setBusinesstype(plan.BUSINESSTYPE != 0 ? plan.BUSINESSTYPE : 17);
			reqBean.setNotecase(plan.NOTECASE);
			// 5、选择主钱包应用
			if (plan.NOTECASE == 0) {
				response = bluetooth.transceiveAPDU("00A4000002EC11");
				Log.d("5、选主钱包应用：", HexUtil.bytesToHex(response));
				reqBean.setAppid("04");// 主钱包应用
			} else {
				response = bluetooth.transceiveAPDU("00A4000002EC12");
				Log.d("6、选补助钱包应用：", HexUtil.bytesToHex(response));
				reqBean.setAppid("09");// 补助应用
			}

			// 7、读钱包余额
			// 字段【钱包余额：oddfare】，字段值需要将APDU 805C000204 返回结果的前八位按照16
			// 进制解析成十进制。如返回“000001FD9000” ，则实际的钱包余额为 000001FD（16 进制）对
			// 应的 10 进制值。
			{
				response = bluetooth.transceiveAPDU("805C000204");
				String ret = HexUtil.bytesToHex(response);
				Log.d("7.1、读钱包余额：", ret);
				if (!ApduUtil2.isSuccess(response))
					return new ResData(-2, "领款不成功，请重新连接手环后重试");
				// Parsed as one unsigned hex number, so data 000001FD becomes 509.
				Long oddfare = Long.valueOf(HexUtil.bytesToHex(ApduUtil2.stripStatusWord(response)), 16);
				reqBean.setOddfare(oddfare);

			}
			// 8、钱包消费初始化
			{
				// Sends a purchase-init with a zero random and the terminal number, then the
				// verify, then a load-init for the plan amount.
				int opfare = plan.OPFARE;
				byte[] random = ByteUtil2.intToBytes(0);
				// samCardNo must be decimal digits. It is converted to hex and left-padded to 12
				// digits (6 bytes): "4660" becomes "1234", then "000000001234". Non-numeric input
				// throws NumberFormatException and returns the format error.
				String cardno = Long.toHexString(Long.parseLong(samCardNo));
				String temp = "";
				for (int i = 0; i < 12 - cardno.length(); i++) {
					temp += "0";
				}
				cardno = temp + cardno;
				byte[] cardno2 = HexUtil.hexToBytes(cardno);
				// 16-byte template: the 4 bytes from intToBytes go at offsets 6–9 and the 6-byte
				// terminal number at 10–15.
				byte[] cmdInit = HexUtil.hexToBytes("805001020B0100000000000000000000");
				ByteUtil2.copyBytes(random, 0, cmdInit, 6, random.length);
				ByteUtil2.copyBytes(cardno2, 0, cmdInit, random.length + 6, cardno2.length);
				response = bluetooth.transceiveAPDU(cmdInit);
				Log.d("BankLK", "消费初始化" + HexUtil.bytesToHex(cmdInit) + "-->" + HexUtil.bytesToHex(response));
				// The purchase counter comes from data bytes 4–5 only on success; a failure here
				// is not fatal and leaves opcount unset.
				if (ApduUtil2.isSuccess(response)) {
					byte[] balanceArray = new byte[2];
					ByteUtil2.copyBytes(ApduUtil2.stripStatusWord(response), 4, balanceArray, 0, balanceArray.length);
					reqBean.setOpcount(Integer.valueOf(HexUtil.bytesToHex(balanceArray), 16));// 消费交易序号
				}
				// 2、验证
				cmdInit = HexUtil.hexToBytes("0020000003000000");
				response = bluetooth.transceiveAPDU(cmdInit);
				Log.d("验证：", HexUtil.bytesToHex(response));
				// Verification must succeed before any load is attempted.
				if (!ApduUtil2.isSuccess(response))
					return new ResData(-2, "领款不成功，请重新连接手环后重试");

				/**
				 * 3、充值初始化(805000)
				 */
				byte[] opfare2 = ByteUtil2.intToBytes(opfare);
				reqBean.setPlanid(plan.ID);// 计划id
				reqBean.setOpfare(plan.OPFARE);
				// Same layout as the purchase-init, with the plan amount at offsets 6–9.
				cmdInit = HexUtil.hexToBytes("805000020B0100000000000000000000");
				ByteUtil2.copyBytes(opfare2, 0, cmdInit, 6, opfare2.length);
				ByteUtil2.copyBytes(cardno2, 0, cmdInit, opfare2.length + 6, cardno2.length);
				response = bluetooth.transceiveAPDU(cmdInit);
				Log.d("BankLK", "充值初始化" + HexUtil.bytesToHex(cmdInit) + "-->" + HexUtil.bytesToHex(response));
				if (!ApduUtil2.isSuccess(response)) {
					// A failed load-init uploads the command and response before giving up.
					apiClient.uploadLog("submitBankQC",
							String.format("%s-->%s", HexUtil.bytesToHex(cmdInit), HexUtil.bytesToHex(response)));
					return new ResData(-2, "领款不成功，请重新连接手环后重试");
				}

				// From the load-init data: bytes 4–5 are the load counter, the 4 bytes ending 4
				// from the end the random, and the last 4 the MAC1. With 16 data bytes these are
				// 4–5, 8–11 and 12–15.
				byte[] ordcountArray = new byte[2];
				byte[] randArray = new byte[4];
				byte[] tacArray = new byte[4];
				ByteUtil2.copyBytes(ApduUtil2.stripStatusWord(response), 4, ordcountArray, 0, ordcountArray.length);
				ByteUtil2.copyBytes(ApduUtil2.stripStatusWord(response), ApduUtil2.stripStatusWord(response).length - 8, randArray, 0,
						randArray.length);
				ByteUtil2.copyBytes(ApduUtil2.stripStatusWord(response), ApduUtil2.stripStatusWord(response).length - 4, tacArray, 0,
						tacArray.length);

				reqBean.setSaveopcount(ByteUtil2.readShort(ordcountArray, 0));
				reqBean.setRand(Long.valueOf(HexUtil.bytesToHex(randArray), 16));// 随机数
				reqBean.setMac1(Long.valueOf(HexUtil.bytesToHex(tacArray), 16));

				reqBean.setSamcardno(samCardNo);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			apiClient.logError("submitBankQC", e);
			return new ResData(-2, "卡数据格式化失败，请稍后再试...");
		} catch (Exception e) {
			e.printStackTrace();
			apiClient.logError("submitBankQC", e);
			return new ResData(-2, "卡操作失败，请稍后再试...");
		}
		reqBean.setSumfare(0);
		reqBean.setTradecardtype(127);
		reqBean.setRectype("02");
		// Checked just before the server call, so a cancelled task returns 10006 without sending
		// this plan.
		if (isAborted())
			return new ResData(10006, "操作已取消！");
		ResData deviceData = apiClient.requestTransfer("BankLK", reqBean.toString());
		// 100 and 101 both continue; 10001 maps to -6 and 10003 to -7; any other code becomes -8
		// with the server message when it is non-empty.
		switch (deviceData.getRESULT()) {
		case 100:
		case 101:
			break;
		case 10001:// 网络异常
			return new ResData(-6, "没有检测到可用网络，请检查网络是否开启！");
		case 10003:
			return new ResData(-7, "抱歉，服务器开小差了~");
		default:
			return new ResData(-8, StringUtil.isNotEmpty(deviceData.getMSG()) ? deviceData.getMSG() : "领款失败了，请重试...");
		}
		// Looked up again because the earlier plan variable lives inside the first try block.
		ResReplacementBean plan = pendingPlans.get(index);
		try {
			ResBankQCBean resBean = JSON.parseObject(deviceData.getBODY(), ResBankQCBean.class);
			// 16-byte completion template: the OPDT bytes start at offset 5 and MAC2 follows them.
			byte[] cmdComplete = HexUtil.hexToBytes("805200000B0000000000000000000000");
			byte[] opdt = ByteUtil2.hexToBytes(resBean.getOPDT());
			// MAC2 arrives as a decimal string and becomes 8 lowercase hex digits; for example
			// "305419896" gives "12345678".
			byte[] mac = ByteUtil2.hexToBytes(String.format(Locale.US, "%08x", Long.parseLong(resBean.getMAC2())));
			ByteUtil2.copyBytes(opdt, 0, cmdComplete, 5, opdt.length);
			ByteUtil2.copyBytes(mac, 0, cmdComplete, opdt.length + 5, mac.length);
			byte[] rep = bluetooth.transceiveAPDU(cmdComplete);
			String cmd = HexUtil.bytesToHex(cmdComplete);
			String repStr = HexUtil.bytesToHex(rep);
			Log.d("BankLK", "充值" + cmd + "-->" + repStr);
			// The message shows OPFARE divided by 100, so 1250 prints as 12.50.
			if (!ApduUtil2.isSuccess(rep)) {
				apiClient.uploadLog("submitBankQC", String.format("%s-->%s", cmd, repStr));
				return new ResData(-2, String.format("%s\t%.2f元领款失败了，请重试...",
						plan.NOTECASE == 0 ? "主钱包" : "补助钱包", plan.OPFARE / 100f));
			}
			// Marked successful before the report call, and recordRechargeResult catches its own
			// errors, so a failed report does not undo this.
			addSuccess(plan);
			// The whole completion data is read as one hex number and reported as the TAC.
			long saveOrdRand = Long.valueOf(HexUtil.bytesToHex(ApduUtil2.stripStatusWord(rep)), 16);
			recordRechargeResult(resBean, saveOrdRand, reqBean, index);
			callback.onMessage(String.format("%s\t%.2f元领款成功！",
					plan.NOTECASE == 0 ? "主钱包" : "补助钱包", plan.OPFARE / 100f));
			// A cancel between plans ends the chain with 100 for the plans already charged.
			if (!isAborted() && pendingPlans.size() > index + 1) {
				return recharge(index + 1, samCardNo);
			}
			return new ResData(100, "成功！");
		} catch (Exception e) {
			e.printStackTrace();
			apiClient.logError("submitBankQC", e);
			// Errors after the server accepted the plan, such as bad JSON, return -9.
			return new ResData(-9, StringUtil.isNotEmpty(deviceData.getMSG()) ? deviceData.getMSG() : "领款失败了，请重试...");
		}
	}

	@Override
	protected ResData runTask(Integer... params) {
		try {
			// Sets the base task message in plan mode only.
			if (!logMode)
				setMessage("领款不成功，请重新连接手环后重试");
			// Both modes need the card session; in log mode its BODY becomes the fid for every
			// reset-date write.
			ResData ret = openCardSession();
			if (ret.getRESULT() != 100)
				return ret;

			if (!logMode) {
				ret = checkSamNo();
				if (ret.getRESULT() != 100)
					return ret;

				// checkSamNo's BODY holds the terminal number.
				ret = recharge(0, ret.getBODY());

				// Card info is refreshed only if at least one plan was charged.
				if (successList.size() > 0)
					readCardInfo();
				return ret;
			} else {
				// With one log its failure is returned directly. With several, all are tried and
				// failures counted, so 3 logs with 1 failure give -9 "有1条…". An empty list gives
				// 100.
				int errorPlan = 0;
				for (SysLog log : sysLogs) {
					ResData writeRet = rewriteResetDate(false, ret.getBODY(), log.getContent());
					if (writeRet.RESULT != 100) {
						if (sysLogs.size() == 1)
							return writeRet;
						else
							errorPlan++;
					}
				}
				if (errorPlan > 0)
					return new ResData(-9, String.format("有%d条补助冲零日期写入失败！", errorPlan));
				else
					return new ResData(100, "补助冲零日期写入完成！");
			}

		} catch (Exception e) {
			e.printStackTrace();
			apiClient.logError("submitBankQC", e);
			// Any uncaught error in either mode becomes -2.
			return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
		} finally {
			// Runs on every return path, including early returns and exceptions.
			bluetooth.closeSEChannel();
		}
	}

	/**
	 * 记录领款记录
	 */
	private void recordRechargeResult(ResBankQCBean bean, long tac, ReqBankLKBean bean2, int index) {

		// Sends a second BankLK request with process type 1 to report a completed charge; the
		// reply is only logged and no error escapes. Failed card reads leave oddfare or rand
		// unset, but the report is still sent.
		ResReplacementBean plan = null;
		try {
			ReqBankLKBean rechargeRecord = new ReqBankLKBean();
			plan = pendingPlans.get(index);
			try {
				// Its result is ignored; the reads below run regardless.
				successResult();

				// 5、选择主钱包应用
				if (plan.NOTECASE == 0) {
					Log.d("5、选主钱包应用：", HexUtil.bytesToHex(bluetooth.transceiveAPDU("00A4000002EC11")));
					rechargeRecord.setAppid("04");// 主钱包应用
				} else {
					Log.d("6、选补助钱包应用：", HexUtil.bytesToHex(bluetooth.transceiveAPDU("00A4000002EC12")));
					rechargeRecord.setAppid("09");// 补助应用
				}

				// 7、读钱包余额
				// 字段【钱包余额：oddfare】，字段值需要将APDU 805C000204 返回结果的前八位按照16
				// 进制解析成十进制。如返回“000001FD9000” ，则实际的钱包余额为 000001FD（16 进制）对
				// 应的 10 进制值。
				{
					String ret = HexUtil.bytesToHex(bluetooth.transceiveAPDU("805C000204"));
					Log.d("7.1、读钱包余额：", ret);
					// The balance is set only when the response ends in 9000; the digits before it
					// are parsed as hex.
					if (ret.substring(ret.length() - 4).equals("9000")) {
						Long oddfare = Long.valueOf(ret.substring(0, ret.length() - 4), 16);
						rechargeRecord.setOddfare(oddfare);
					}
					// 取4字节随机数
					byte[] randResponse = bluetooth.transceiveAPDU("0084000004");
					if (ApduUtil2.isSuccess(randResponse)) {
						rechargeRecord
								.setRand(Long.valueOf(HexUtil.bytesToHex(ApduUtil2.stripStatusWord(randResponse)), 16));// 随机数
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				apiClient.logError("BankLK", e);
			}
			rechargeRecord.setSamcardno(bean2.getSamcardno());
			rechargeRecord.setAsn(bean2.getAsn());
			rechargeRecord.setCardsn(bean2.getCardsn());
			rechargeRecord.setCustomerid(bean2.getCustomerid());
			rechargeRecord.setCardno(bean2.getCardno());
			rechargeRecord.setOpcount(bean2.getOpcount());
			// The load-init counter plus one.
			rechargeRecord.setSaveopcount(bean2.getSaveopcount() + 1);// 交易序号
			rechargeRecord.setBusinesstype(plan.BUSINESSTYPE != 0 ? plan.BUSINESSTYPE : 17);
			rechargeRecord.setAcccode(plan.ACCCODE > 0 ? plan.ACCCODE : 560);
			rechargeRecord.setNotecase(plan.NOTECASE);
			rechargeRecord.setSumfare(0);
			rechargeRecord.setTac(tac);// tac
			rechargeRecord.setOpdt(bean.getOPDT());
			rechargeRecord.setOpfare(bean2.getOpfare());
			// The plan id comes from the server response, not the local plan.
			rechargeRecord.setPlanid(bean.getPLANID());
			rechargeRecord.setProcesstype(1);// 充值成功
			rechargeRecord.setTradecardtype(127);
			rechargeRecord.setRectype("02");

			ResData rechargeRecordResData = apiClient.requestTransfer("BankLK", rechargeRecord.toString());
			Log.d("BankLK", rechargeRecordResData.toString());
		} catch (Exception e) {
			e.printStackTrace();
			apiClient.logError("BankLK", e);
		} finally {
			// In finally, so a type-6 plan's reset date is written even when the report failed;
			// plan is null only if the lookup threw.
			if (plan != null && plan.BUSINESSTYPE == 6)
				rewriteResetDate(true, null, plan.RESETDT);
		}
	}

	/**
	 * 将补助冲零日期写入卡片
	 */
	private synchronized ResData rewriteResetDate(boolean isFromServer, String formatResetDate, String normalResetDate) {
		// Collects card identity and an 8-byte random, sends ReWriteResetDT, authenticates with
		// the returned COMMAND, writes the date and deletes the local record on success.
		// isFromServer chooses the fid: successResult()'s BODY or the formatResetDate argument.
		DebugUtil2.logDebug("mtcle", "reWriteResetDT开始写补助充零！");
		ReqWriteResetDT requestBeanResetDate = new ReqWriteResetDT();
		requestBeanResetDate.setResetdt(normalResetDate);
		// Fixed request values, identical for both callers.
		requestBeanResetDate.setStep(-9999);// step
		requestBeanResetDate.setKeyattrdata(" ");
		requestBeanResetDate.setKeytype("02");
		try {
			String command = null;
			if (isFromServer) {
				ResData eppData = successResult();
				if (eppData.getRESULT() != 100) {
					return eppData;
				}
				command = eppData.getBODY();
				requestBeanResetDate.setFid(command);
			} else {
				callback.onProgress("正在补助冲零，不要退出哦");
				command = formatResetDate;
				requestBeanResetDate.setFid(command);
			}

			// 2、选择一卡通系统应用：
			byte[] eppResponse = bluetooth.transceiveAPDU("00A404000E4E432E65436172642E4444463031");
			DebugUtil2.logDebug("2、选一卡通主应用：", HexUtil.bytesToHex(eppResponse));
			// 1、ASN
			{
				byte[] response = bluetooth.transceiveAPDU("00B0950A0A");
				if (ApduUtil2.isSuccess(response)) {
					requestBeanResetDate.setAsn(ApduUtil2.stripHeaderHex(response));
				}
			}
			// 学工号
			{
				byte[] response = bluetooth.transceiveAPDU("00B0968414");
				Log.d("mtcle", "充零日期学工号：" + HexUtil.bytesToHex(response));
				if (ApduUtil2.isSuccess(response)) {
					byte[] outid = ApduUtil2.stripStatusWord(response);
					// Decoded as GBK here.
					String stuempno2 = ByteUtil2.readString(outid, 0, outid.length, "gbk");

					requestBeanResetDate.setOutid(stuempno2.trim());
				}
			}

			// 身份证号
			{
				byte[] response = bluetooth.transceiveAPDU("00B0961612");
				if (ApduUtil2.isSuccess(response)) {
					byte[] icno = ApduUtil2.stripStatusWord(response);
					String IDCard2 = ByteUtil2.readString(icno, 0, icno.length, "gbk");
					requestBeanResetDate.setIcno(IDCard2.trim());
				}
			}
			// 取随机数
			{
				// The 8-byte random is required; a failure is uploaded and returns -2.
				byte[] response = bluetooth.transceiveAPDU("0084000008");
				if (ApduUtil2.isSuccess(response)) {
					requestBeanResetDate.setRandomno(ApduUtil2.dataHex(response));
				} else {
					String ret = HexUtil.bytesToHex(response);
					apiClient.uploadLog("ReWriteResetDT", "取随机数：" + ret);
					return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
				}
			}
		} catch (Exception e) {
			apiClient.logError("ReWriteResetDT", e);
			return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
		}
		ResData serverData = apiClient.requestTransfer("ReWriteResetDT", requestBeanResetDate.toString());
		// Default message when the server gives none.
		String serverMsg = StringUtil.isEmpty(serverData.getMSG()) ? "写冲零日期失败！" : serverData.getMSG();
		if (serverData.getRESULT() == 100) {
			try {
				DebugUtil2.logDebug("mtcle", "充零日期开始写卡");
				JSONObject responseJson = JSON.parseObject(serverData.getBODY());
				String command = responseJson.getString("COMMAND");
				// 13-byte external-auth template; the first 8 bytes of COMMAND fill offsets 5–12.
				byte[] authCmd = HexUtil.hexToBytes("00820004080000000000000000");
				ByteUtil2.copyBytes(HexUtil.hexToBytes(command), 0, authCmd, 5, 8);
				byte[] authRep = bluetooth.transceiveAPDU(authCmd);
				String authCmdStr = HexUtil.bytesToHex(authCmd);
				String authRepStr = HexUtil.bytesToHex(authRep);
				if (!ApduUtil2.isSuccess(authRep)) {
					apiClient.uploadLog("ReWriteResetDT", authCmdStr + "\t-外部认证：" + authRepStr);
					return new ResData(-2, "卡认证失败，请稍后再试...");
				} else {
					// normalResetDate is appended as the 4-byte data field, so it must be 8 hex
					// digits.
					String writeCmd = String.format("00D6840C04%s", normalResetDate);
					byte[] rep = bluetooth.transceiveAPDU(writeCmd);
					String repStr = HexUtil.bytesToHex(rep);
					if (!ApduUtil2.isSuccess(rep)) {
						DebugUtil2.logError("mtcle", "充零日期写卡失败");
						callback.onMessage("有一笔冲零日期写入失败！");
						apiClient.uploadLog("ReWriteResetDT", "发送：" + writeCmd + "\t接收：" + repStr);
						return new ResData(-2, "补助冲零日期写入失败，请稍后再试...");
					} else {
						// Uses the ASN read above, matching the key saveLog stored under.
						deleteLog(requestBeanResetDate.getAsn(), normalResetDate);
						DebugUtil2.logDebug("mtcle", "充零日期写入本地缓存成功");
						return new ResData(100, "补助冲零日期写入完成！");
					}
				}
			} catch (Exception e) {
				apiClient.logError("ReWriteResetDT", e);
				return new ResData(-9, "网络数据异常，请稍后重试！");
			}
		} else {
			apiClient.uploadLog("ReWriteResetDT",
					"发送：" + requestBeanResetDate.toString() + "\t接收：" + serverData.toString());
			// Non-100 server results pass through with their own code after the exchange is
			// uploaded.
			return new ResData(serverData.getRESULT(), serverMsg);
		}
	}

	/**
	 * 查询终端机编号
	 * 
	 * @return ResData
	 */
	private ResData checkSamNo() {
		// On 100 the BODY is replaced by SAMCARDNO; a missing key or null object becomes 10003.
		// Other codes are kept, with a default message if empty.
		showProgress();
		ResData mEntity = apiClient.requestTransfer("GetSamNO", null);
		if (mEntity.getRESULT() == 100) {
			JSONObject object = JSON.parseObject(mEntity.getBODY());
			if (object != null && object.containsKey("SAMCARDNO")) {
				mEntity.setBODY(object.getString("SAMCARDNO"));
			} else {
				mEntity.setRESULT(10003);
				mEntity.setMSG("查询终端机编号失败，请稍后再试...！");
			}
		} else if (StringUtil.isEmpty(mEntity.getMSG())) {
			mEntity.setMSG("查询终端机编号失败，请稍后再试...！");
		}
		return mEntity;
	}

	/**
	 * 记录冲零日期写卡本地记录
	 *
	 * @param asn
	 *            卡应用序列号
	 * @param resetDate
	 *            冲零日期
	 */
	protected void saveLog(String asn, String resetDate) {
		// The key is uid plus ASN when uid is non-empty. SQLite errors are only logged, and the
		// DAO is closed in finally.
		SysLogDao mDao = null;
		try {
			mDao = new SysLogDao(context);
			mDao.open();
			SysLog log = new SysLog();
			if (StringUtil.isNotEmpty(uid))
				log.setAsn(uid.concat(asn));
			else
				log.setAsn(asn);
			log.setContent(resetDate);

			// Inserts only when no record exists for this pair.
			if (!mDao.exists(asn, resetDate)) {
				mDao.insertLog(log);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("saveWriteResetDTLog\t-", e.getMessage(), e);
		} finally {
			if (mDao != null)
				mDao.close();
		}
	}

	/**
	 * 删除冲零日期写卡本地记录
	 * 
	 * @param asn
	 *            卡应用序列号
	 * @param resetDate
	 *            冲零日期
	 */
	protected void deleteLog(String asn, String resetDate) {
		// Uses the same key rule as saveLog, so a record saved with the same uid and ASN is the
		// one removed.
		SysLogDao mDao = null;
		try {

			mDao = new SysLogDao(context);
			mDao.open();
			if (StringUtil.isNotEmpty(uid))
				mDao.deleteLog(uid.concat(asn), resetDate);
			else
				mDao.deleteLog(asn, resetDate);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("delWriteResetDTLog\t-", e.getMessage(), e);
		} finally {
			if (mDao != null)
				mDao.close();
		}

	}
}
