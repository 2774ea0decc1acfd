/*
 * Runs a card balance-clearing transaction off the main thread. It gets a terminal number from the
 * server, selects the card's root, and reads the card's identity and balance over APDUs. It then
 * initialises the card with that balance and the terminal number, and posts the collected fields
 * to the server's CommissionPay call. The returned time and MAC1 are written back to the card, and
 * a second CommissionPay call reports whether that write succeeded. Every card exchange goes
 * through the connection and transceive overrides, which use the supplied IApduCallback when
 * present and the base class's IsoDep otherwise.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.nfc.tech.IsoDep;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqCommissionPayBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResCommissionPayBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseApduTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class CommissionPayAsyncTask extends BaseApduTask {
	// 任务回调接口
	private IBaseCallBack callback;
	/**
	 * Null when the task is built from an IsoDep. When set, it replaces the IsoDep for opening,
	 * closing and every APDU exchange.
	 */
	private IApduCallback apduCallback;// 自定义apduCallback
	// 网络请求
	private TsmClient networkClient;
	// 日志上传管理模块
	private LogUploadManager logUploader;

	/**
	 * 创建一个任务
	 * 
	 * @param icc
	 *            原始的IsoDep
	 * @param cb
	 *            监听器
	 */
	public CommissionPayAsyncTask(Context context, IsoDep icc,
			String appid, String sign, String msisdn, String ecode,
			IBaseCallBack cb) {
		// Hands the tag to the base class. Since apduCallback stays null here, all card I/O falls
		// through to the base implementation.
		super.setIdCpu(icc);
		networkClient = new TsmClient(context, appid, sign, msisdn, ecode);
		this.callback = cb;
		setErrorApduException("\u8865\u52a9\u51b2\u96f6\u4e0d\u6210\u529f\uff0c\u8bf7\u5c06\u5361\u7247\u653e\u7f6e\u5728\u624b\u673a\u80cc\u540e\u91cd\u8bd5");
		logUploader = new LogUploadManager(context, appid, sign, msisdn, ecode);
	}

	/**
	 * 创建一个任务，由自定义的apduCallback与卡片通信
	 * 
	 * @param cb
	 *            监听器
	 */
	public CommissionPayAsyncTask(Context context, String appid,
			String sign, String msisdn, String ecode, IBaseCallBack cb,
			IApduCallback apduCallback) {
		// No IsoDep is given to the base class, so card I/O depends on apduCallback. The overrides
		// fall back to the base class only when it is null.
		networkClient = new TsmClient(context, appid, sign, msisdn, ecode);
		this.callback = cb;
		this.apduCallback = apduCallback;
		setErrorApduException("\u8865\u52a9\u51b2\u96f6\u4e0d\u6210\u529f\uff0c\u8bf7\u5c06\u5361\u7247\u653e\u7f6e\u5728\u624b\u673a\u80cc\u540e\u91cd\u8bd5");
		logUploader = new LogUploadManager(context, appid, sign, msisdn, ecode);
	}

	/**
	 * 异步日志上传
	 * 
	 * @param key
	 *            每条日志的标识key
	 * @param log
	 *            要发送的日志数据
	 */
	@Override
	protected void asynLogUpload(String key, String log) {
		// Null or empty log text is dropped without starting an upload.
		if (logUploader != null && StringUtil.isNotEmpty(log)) {
			logUploader.startUpload(key, log);
		}
	}

	// AsyncTask的方法,返回值就是AsyncTask请求的结果,给onPostExecute方法使用
	@Override
	protected ResData doInBackground(Integer... params) {
		try {
			// 获取终端机编号
			ResData resd = fetchSamCardNo();
			// On code 100, fetchSamCardNo has already replaced BODY with the bare terminal number,
			// which doCommission needs.
			if (resd.getRESULT() != 100) {
				// 返回错误信息
				return resd;
			}
			// 检测任务是否被取消
			if (isTaskCancelled()) {
				// Cancellation is checked after the network step and before any card access, and
				// is reported as 10006.
				return new ResData(10006,
						"\u64cd\u4f5c\u5df2\u53d6\u6d88\uff01");
			}

			// 选择根目录
			ResData rootResd = transceiveAPDU4SelRoot();
			// Any non-100 result from selecting the root is returned as is, before any card data
			// is read.
			if (rootResd.getRESULT() != 100) {
				// 返回错误信息
				return rootResd;
			}

			// 补助冲零
			return doCommission(resd.getBODY());
		} catch (Exception e) {
			// Any exception escaping the steps is logged and turned into 2107. The finally block
			// closes the card connection on every path, including the early returns above.
			networkClient.logError("CommissionPay", e);
			return new ResData(2107,
					"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
		} finally {
			closeSEConnection();
		}
	}

	@Override
	protected void onPostExecute(ResData result) {
		super.onPostExecute(result);
		if (callback != null) {
			// The callback sees the same ResData that doInBackground returned.
			callback.doFinish(result);
		}
	}

	/**
	 * 设置功能编号
	 */
	@Override
	public void setEcardCode(String ecode) {
		super.setEcardCode(ecode);
		if (networkClient != null) {
			networkClient.setEcode(ecode);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.doCancel();
		}
	}

	/**
	 * 停止与NFC芯片通信
	 */
	@Override
	public void closeSEConnection() {
		// Routing to the custom callback keeps the finally block in doInBackground working when no
		// IsoDep was supplied.
		if (apduCallback != null) {
			apduCallback.closeSEConnection();
		} else {
			super.closeSEConnection();
		}
	}

	@Override
	public void openSEConnection() throws IOException {
		if (apduCallback != null) {
			apduCallback.openSEConnection();
		} else {
			super.openSEConnection();
		}
	}

	@Override
	public byte[] transceiveAPDU(String apduString) throws IOException,
			RuntimeException {
		if (apduCallback != null) {
			return apduCallback.transceiveAPDU(apduString);
		} else {
			return super.transceiveAPDU(apduString);
		}
	}

	@Override
	public byte[] transceiveAPDU(byte[] buffer) throws IOException {
		if (apduCallback != null) {
			return apduCallback.transceiveAPDU(buffer);
		} else {
			return super.transceiveAPDU(buffer);
		}
	}

	@Override
	public ResData transceiveAPDU4SelEcard() {
		if (apduCallback != null) {
			return apduCallback.transceiveAPDU4SelEcard();
		} else {
			return super.transceiveAPDU4SelEcard();
		}
	}

	@Override
	public ResData transceiveAPDU4SelRoot() {
		if (apduCallback != null) {
			return apduCallback.transceiveAPDU4SelRoot();
		} else {
			return super.transceiveAPDU4SelRoot();
		}
	}

	/**
	 * 测试专用，会将网络请求计时
	 */
	public void setDebug_time_consuming(boolean debug) {
		if (networkClient != null) {
			networkClient.setDebug(debug);
		}
	}

	/**
	 * 说明：
	 * 获取终端机编号，返回数据存在body中
	 */
	private ResData fetchSamCardNo() {
		callback.updateProgress("\u6b63\u5728\u67e5\u8be2\u7ec8\u7aef\u673a\u7f16\u53f7\uff0c\u8bf7\u7a0d\u5019...");
		// The request is posted with a null body.
		ResData resData = networkClient.postAndParseResData("GetSamNO", null);
		if (resData.getRESULT() == 100) {
			JSONObject json = null;
			try {
				// A parse failure leaves json null, so it is treated the same as a missing
				// SAMCARDNO key and becomes 10003.
				json = JSON.parseObject(resData.getBODY());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json != null && json.containsKey("SAMCARDNO")) {
				// BODY is overwritten with only the SAMCARDNO string, so the caller receives the
				// plain number rather than JSON.
				resData.setBODY(json.getString("SAMCARDNO"));
			} else {
				resData.setRESULT(10003);
				resData.setMSG("\u67e5\u8be2\u7ec8\u7aef\u673a\u7f16\u53f7\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...\uff01");
			}
		} else if (StringUtil.isEmpty(resData.getMSG())) {
			// 没有错误信息时使用默认错误信息
			resData.setMSG("\u67e5\u8be2\u7ec8\u7aef\u673a\u7f16\u53f7\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...\uff01");
		}
		return resData;
	}

	/**
	 * 说明：
	 * 冲零
	 * @param samcardno
	 *            终端机编号
	 */
	private ResData doCommission(String samcardno) {
		callback.updateProgress("\u6b63\u5728\u51b2\u96f6\uff0c\u8bf7\u7a0d\u5019...");
		// 实例请求数据类
		ReqCommissionPayBean respBean = new ReqCommissionPayBean();
		// The -1 import id is copied unchanged into the confirmation request.
		respBean.setImportid(-1);
		// 钱包文件
		respBean.setFid("EC12");

		// 第一步：获取卡信息
		try {
			// Each card read that returns a non-success status word ends the task with 2109 before
			// anything is sent to the server.
			byte[] asnResp = transceiveAPDU("00B0950A0A");
			if (!ApduResponse.isSuccess(asnResp)) {
				return new ResData(2109,
						"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
			}
			respBean.setAsn(ApduResponse.getDataHex(asnResp));

			byte[] outIdResp = transceiveAPDU("00B0968414");
			if (!ApduResponse.isSuccess(outIdResp)) {
				return new ResData(2109,
						"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
			}
			// The status word is removed before the bytes are decoded as UTF-8. Trimming removes
			// surrounding whitespace from the decoded text before it is used as both outid and
			// delegateoutid.
			byte[] resp = ApduResponse.stripStatusWord(outIdResp);
			String outId = ByteUtil2.bytesToString(resp, 0, resp.length,
					"UTF-8");

			// 外部号码
			respBean.setOutid(outId.trim());
			// 代理外部号
			respBean.setDelegateoutid(respBean.getOutid());
			// 第二步：获取卡片相关信息：
			byte[] retData = transceiveAPDU("00B0820109");
			if (!ApduResponse.isSuccess(retData)) {
				return new ResData(2109,
						"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
			}

			// Record layout used here: bytes 0–2 are the customer number, 3–6 are the card number,
			// and 8 is the serial. Byte 7 is not read.
			byte[] customerid = new byte[3];// 客户号
			byte[] cardNo = new byte[4];// 卡号
			byte[] cardSn = new byte[1];// 卡序列号
			ByteUtil2.copyBytes(retData, 0, customerid, 0, 3);
			ByteUtil2.copyBytes(retData, 3, cardNo, 0, 4);
			ByteUtil2.copyBytes(retData, 8, cardSn, 0, 1);
			// 客户号，这里需要进转化一下才行
			String customer = HexUtil.bytes2HexString(customerid);
			// Going through hex text yields an unsigned value. For example, bytes 00 01 02 become
			// "000102", which becomes 258. The 4-byte card number is handled the same way and fits
			// in a long without turning negative.
			long custom = Long.valueOf(customer, 16);
			// 卡号，这里需要进转化一下才行
			String car = HexUtil.bytes2HexString(cardNo);
			long rr = Long.valueOf(car, 16);

			// Masking keeps the serial unsigned, so byte 0x80 becomes 128, not -128.
			respBean.setCardsn(cardSn[0] & 0xFF);
			respBean.setCardno(rr);
			respBean.setCustomerid(custom);

			// 第三步，选择应用：
			if (!ApduResponse.isSuccess(transceiveAPDU("00A4000002EC12"))) {
				return new ResData(2109,
						"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
			}

			// 第四步，读取补助余额：
			byte[] balanceResp = transceiveAPDU("805C000204");
			// The balance data is parsed as base-16 into a long. It then becomes the subsidy
			// balance, oddfare and opfare, so the whole balance is the operation amount. That
			// amount is cast to int for opfare and for the init command.
			if (!ApduResponse.isSuccess(balanceResp)) {
				return new ResData(2109,
						"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
			}

			// 赋值余额
			respBean.setSubidyoddfare(Long.valueOf(
					ApduResponse.getDataHex(balanceResp), 16));
			// 笔数固定传1
			respBean.setNotecase(1);
			// 应用标识固定为09
			respBean.setAppid("09");
			// oddFare等于余额
			respBean.setOddfare(respBean.getSubidyoddfare());
			// 设置金额
			respBean.setOpfare((int) respBean.getSubidyoddfare());
			// 第五步，初始化：金额 + 6字节终端机编号
			byte[] cztfID = ByteUtil2.intToBytes((int) respBean
					.getSubidyoddfare());
			// The decimal terminal number is converted to hex and left-padded to 12 digits, which
			// is 6 bytes. For example, "255" becomes "ff", which becomes "0000000000ff". A longer
			// hex string is not padded, and non-numeric input throws NumberFormatException.
			String terNo = Long.toHexString(Long.parseLong(samcardno));
			String h = "";
			for (int i = 0; i < 12 - terNo.length(); i++) {
				h += "0";
			}
			h += terNo;
			byte[] userID = HexUtil.hexString2Bytes(h);

			// The 16-byte template holds a 5-byte header and 11 data bytes. Data byte 0 (offset 5)
			// keeps its template value, the amount starts at offset 6, and the terminal number
			// follows directly after the amount.
			byte[] cmdData = HexUtil.hexString2Bytes("805001020B0100000000000000000000");
			// 赋值
			ByteUtil2.copyBytes(cztfID, 0, cmdData, 5 + 1, cztfID.length);
			ByteUtil2.copyBytes(userID, 0, cmdData, 5 + 1 + cztfID.length,
					userID.length);

			byte[] initResp = transceiveAPDU(cmdData);
			if (!ApduResponse.isSuccess(initResp)) {
				return new ResData(2109,
						"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
			}

			// 当前累计次数
			byte[] bcDeal = new byte[2];
			byte[] initData = ApduResponse.stripStatusWord(initResp);
			// Bytes 4–5 of the response data are read as an unsigned short and become the
			// operation count. The confirmation adds one to it on success.
			ByteUtil2.copyBytes(initData, 4, bcDeal, 0, 2);
			// 累计次数
			respBean.setOpcount(ByteUtil2.readUnsignedShort(bcDeal, 0));
			// 随机数取响应数据的最后4个字节
			byte[] randoms = new byte[4];
			// The last 4 bytes of the response data are taken as the random number and parsed
			// through hex into an unsigned long.
			ByteUtil2.copyBytes(initData, initData.length - 4, randoms, 0, 4);
			String sse = HexUtil.bytes2HexString(randoms);
			respBean.setRandomno(Long.valueOf(sse, 16));
			// 终端机编号
			respBean.setSamcardno(samcardno);
		} catch (NumberFormatException e) {
			// Parsing failures from the hex or decimal conversions map to -2, and every other
			// exception maps to 2107. Both paths return before any server request is made.
			e.printStackTrace();
			networkClient.logError("CommissionPay", e);
			return new ResData(-2,
					"\u5361\u6570\u636e\u683c\u5f0f\u5316\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...");
		} catch (Exception e) {
			e.printStackTrace();
			networkClient.logError("CommissionPay", e);
			return new ResData(2107,
					"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
		}

		// 以下字段不用填充
		respBean.setAcccode(253);
		// These fixed values fill the fields the server request needs before the card is written.
		// The confirmation later reuses acccode and sets tradecardtype to 127 again.
		respBean.setMac2(0L);
		respBean.setOpdt("");
		respBean.setOperationtype(0);
		respBean.setSumfare(0);
		respBean.setTac(0L);
		respBean.setTradecardtype(127);

		// 发送请求
		ResData resd = networkClient.postAndParseResData("CommissionPay",
				respBean.toString());
		// The CommissionPay request has already been sent at this point. Cancellation only stops
		// the card write and the confirmation.
		if (isTaskCancelled()) {
			return new ResData(10006,
					"\u64cd\u4f5c\u5df2\u53d6\u6d88\uff01");
		}

		String ERROR_INFO = "抱歉，冲零失败了！";
		// Only code 100 proceeds to the card write. Code 10001 maps to -6 and 10003 to -7. Any
		// other code maps to -8, using the server's message when present, otherwise ERROR_INFO.
		switch (resd.getRESULT()) {
		case 100:
			try {
				ResCommissionPayBean rBean = json4Obj(resd.getBODY(),
						ResCommissionPayBean.class);
				// 发送指令
				byte[] cmdData = HexUtil.hexString2Bytes("805401000F000000000000000000000000000000");
				// 将累计次数转数组
				byte[] opcount_arr = ByteUtil2.intToBytes(respBean.getOpcount());
				// 将时间转数组
				byte[] opdt_arr = ByteUtil2.hexToBytes(rBean.getOPDT());
				// 将mac1转数组
				byte[] mac1_arr = HexUtil.hexString2Bytes(rBean.getMAC1());
				// 累计次数
				ByteUtil2.copyBytes(opcount_arr, 0, cmdData, 5,
						opcount_arr.length);
				// 时间
				ByteUtil2.copyBytes(opdt_arr, 0, cmdData,
						5 + opcount_arr.length, opdt_arr.length);
				// mac1
				ByteUtil2.copyBytes(mac1_arr, 0, cmdData, 5
						+ opcount_arr.length + opdt_arr.length, mac1_arr.length);

				// The 20-byte command has a 5-byte header and 15 data bytes. The operation count
				// goes at offset 5, the server's OPDT follows it, and MAC1 comes after that. Any
				// bytes the three arrays do not cover stay zero.
				byte[] cardResp = transceiveAPDU(cmdData);
				if (ApduResponse.isSuccess(cardResp)) {
					// 解析关键数据：前4字节为TAC，后4字节为mac2
					byte[] respData = ApduResponse.stripStatusWord(cardResp);
					// The first 4 bytes of the reply data are the TAC and the next 4 are MAC2.
					// Both are converted through hex so they stay unsigned in a long.
					byte[] tacArr = new byte[4];
					byte[] mac2Arr = new byte[4];
					ByteUtil2.copyBytes(respData, 0, tacArr, 0, 4);
					ByteUtil2.copyBytes(respData, 4, mac2Arr, 0, 4);
					// The success confirmation is posted before returning 100, and its server
					// response is not inspected.
					confirmCommission(rBean, respBean,
							Long.valueOf(HexUtil.bytes2HexString(tacArr), 16).longValue(),
							Long.valueOf(HexUtil.bytes2HexString(mac2Arr), 16).longValue(),
							true);
					return new ResData(100, "冲零成功！");
				}
				// 卡片写入失败，发送失败确认
				confirmCommission(rBean, respBean, 0L, 0L, false);
				// After the failure confirmation, the sent command and the card's reply are
				// uploaded as hex in "command-->reply" form.
				networkClient.uploadLog("CommissionPay", String.format(
						"%s-->%s", HexUtil.bytes2HexString(cmdData),
						HexUtil.bytes2HexString(cardResp)));
				return new ResData(2109,
						"\u8bfb\u5361\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u653e\u5361\uff082109\uff09");
			} catch (Exception e) {
				// An exception anywhere in this branch returns -9, for example from a bad body, a
				// missing OPDT or MAC1, or card I/O. If the exception happens before the card
				// reply, no confirmation is sent.
				e.printStackTrace();
				return new ResData(-9,
						StringUtil.isNotEmpty(resd.getMSG()) ? resd.getMSG() : ERROR_INFO);
			}
		case 10001:
			// 没有检测到可用网络，请检查网络是否开启！
			return new ResData(-6,
					"\u6ca1\u6709\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u5f00\u542f\uff01");
		case 10003:
			// 服务开小差了~
			return new ResData(-7,
					"\u62b1\u6b49\uff0c\u670d\u52a1\u5f00\u5c0f\u5dee\u4e86~");
		default:
			return new ResData(-8,
					StringUtil.isNotEmpty(resd.getMSG()) ? resd.getMSG() : ERROR_INFO);
		}
	}

	/**
	 * 确认冲零结果，成功或是失败
	 */
	private void confirmCommission(ResCommissionPayBean rBean,
			ReqCommissionPayBean respBean, long tac, long mac2, boolean bool) {
		// Builds a new request by copying the card identity fields from the first request and
		// FAREID from the server reply.
		callback.updateProgress("\u6b63\u5728\u51b2\u96f6\u786e\u8ba4\uff0c\u8bf7\u7a0d\u5019...");
		// 发送请求
		ReqCommissionPayBean reqBean = new ReqCommissionPayBean();
		reqBean.setImportid(respBean.getImportid());
		reqBean.setFareid(rBean.getFAREID());
		reqBean.setAcccode(respBean.getAcccode());
		reqBean.setAsn(respBean.getAsn());
		reqBean.setCardno(respBean.getCardno());
		reqBean.setCardsn(respBean.getCardsn());
		reqBean.setCustomerid(respBean.getCustomerid());
		reqBean.setOutid(respBean.getOutid());
		reqBean.setDelegateoutid(respBean.getDelegateoutid());
		
		// On success, the request reports operation type 1, zero balances and the incremented
		// count. On failure, it reports type 2 with the original balances and count.
		if (bool) {
			reqBean.setOperationtype(1);
			reqBean.setOddfare(0L);
			reqBean.setSubidyoddfare(0L);
			// 增加次数
			reqBean.setOpcount(respBean.getOpcount() + 1);
		} else {
			reqBean.setOperationtype(2);
			reqBean.setOddfare(respBean.getOddfare()); 
			reqBean.setSubidyoddfare(respBean.getSubidyoddfare());
			reqBean.setOpcount(respBean.getOpcount());
		}
		reqBean.setSamcardno(respBean.getSamcardno());
		reqBean.setMac2(mac2);
		reqBean.setNotecase(1);
		reqBean.setAppid("09");
		reqBean.setOpdt(rBean.getOPDT());
		reqBean.setOpfare(respBean.getOpfare());
		reqBean.setRandomno(respBean.getRandomno());
		reqBean.setSumfare(0);
		reqBean.setTac(tac);
		reqBean.setTradecardtype(127);
		networkClient.postAndParseResData("CommissionPay",
				reqBean.toString());
	}
}
