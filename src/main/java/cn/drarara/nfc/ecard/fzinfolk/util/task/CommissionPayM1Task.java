/*
 * Runs a subsidy zero-out on a MIFARE Classic card as a background task, then reports the outcome
 * to an IBaseCallBack. The steps go in a fixed order: get the card number from the server, read
 * the sector, request parameters from the server, write the card through rechargeM1, read the
 * sector again, and send a confirmation marked as success or failure. Call setCommissionPayBody
 * before the task runs, because its ISECARDE flag picks the electronic-card branch in both
 * requests. The callback must be non-null, since the progress updates call it without a null
 * check.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.nfc.tech.MifareClassic;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqCommissionPayBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.CommissionPayBodyBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResCommissionPayBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResParseM1SectorDataBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResRechargeM1Bean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.M1SectorTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommissionPayM1Task extends M1SectorTask {

	/**
	 * When this is null or ISECARDE is not 1, both the request and the confirmation take the
	 * non-electronic-card branch.
	 */
	private CommissionPayBodyBean commissionPayBody;
	/**
	 * onCancelled and deliverResult check this for null, but requestCommissionPay and
	 * confirmCommissionPay do not. A null callback therefore throws inside doInBackground, and the
	 * task ends with result 2107.
	 */
	private IBaseCallBack callBack;

	public CommissionPayM1Task(Context context, MifareClassic mfc, String cardUid, String user, String password,
			String orgcode, IBaseCallBack callBack) {
		super.setMifareClassic(mfc);
		super.setCardUid(cardUid);
		super.setNetworkClient(new TsmClient(context, user, password, orgcode));
		this.callBack = callBack;
		super.setErrorApduException("补助冲零不成功，请将卡片放置在手机背后重试");
	}

	public void setCommissionPayBody(CommissionPayBodyBean commissionPayBody) {
		this.commissionPayBody = commissionPayBody;
	}

	@Override
	protected ResData doInBackground(Integer... params) {
		try {
			// SAM解析卡片号
			ResData paserCardUidResultData = resolveCardUid();
			if (paserCardUidResultData.getRESULT() != IResponse.RESULT_SUCCESS) {
				return paserCardUidResultData;
			}

			String samCardNo = paserCardUidResultData.getBODY();

			// Cancellation is checked between stages and returns 10006, so no later card or
			// network step runs. After the card write there is no such check.
			if (isTaskCancelled()) {
				return new ResData(10006, "操作已取消！");
			}

			// 读扇区
			ResData readSectorResultData0 = readSectorData();
			if (readSectorResultData0.getRESULT() != IResponse.RESULT_SUCCESS) {
				return readSectorResultData0;
			}

			ResParseM1SectorDataBean m1ZeroSectorBean = (ResParseM1SectorDataBean) readSectorResultData0
					.getTransParam();

			if (isTaskCancelled()) {
				return new ResData(10006, "操作已取消！");
			}

			// 请求服务器参数
			ResData commissionPayResultData = requestCommissionPay(samCardNo, "0", m1ZeroSectorBean);
			// The check is against 100 because requestCommissionPay passes the server's 100
			// through unchanged and turns its own failures into negative codes.
			if (commissionPayResultData.getRESULT() != 100) {
				return commissionPayResultData;
			}
			
			if (isTaskCancelled()) {
				return new ResData(10006, "操作已取消！");
			}

			ResCommissionPayBean commissionPayBean = (ResCommissionPayBean) commissionPayResultData.getTransParam();

			// requestCommissionPay replaced BODY with the serialized request it sent. Parsing BODY
			// here recovers that request, which the confirmation then copies fields from.
			ReqCommissionPayBean commissionPayReqBean = json4Obj(
					commissionPayResultData.getBODY(), ReqCommissionPayBean.class);

			String cardUid = getCardUid();
			// When the server's card number differs from the raw UID, the hex UID is passed
			// through ByteUtil2.reverseHexString before it goes to rechargeM1.
			if (!samCardNo.equals(cardUid)) {
				samCardNo = ByteUtil2.reverseHexString(getCardUid());
			}

			// 使用扇区公式冲零
			ResRechargeM1Bean rechargeM1Bean = rechargeM1(m1ZeroSectorBean.getSectorData(), samCardNo,
					1, 0, commissionPayBean.getOPDT(),
					m1ZeroSectorBean.getResetdate().replaceAll("-", ""), -1l);

			// 冲零后重新读扇区
			ResData readSectorResultData1 = readSectorData();
			ResParseM1SectorDataBean m1ZeroSectorBean1 = null;
			if (readSectorResultData1.getRESULT() == IResponse.RESULT_SUCCESS) {
				m1ZeroSectorBean1 = (ResParseM1SectorDataBean) readSectorResultData1.getTransParam();
			}

			ResData confirmResultData;
			if (rechargeM1Bean.getResultCode() == IResponse.RESULT_SUCCESS) {
				// The TAC comes back as a hex string, so "1A2B" becomes 6699. A malformed string
				// throws, and the catch below turns that into 2107.
				long tac = Long.valueOf(rechargeM1Bean.getTac(), 16);
				long mac2 = 0;
				// The confirmation's response is ignored, so the task's result depends only on the
				// result of the card write.
				confirmCommissionPay(m1ZeroSectorBean1, commissionPayBean, commissionPayReqBean,
						tac, mac2, true);
				confirmResultData = new ResData(100, "补助冲零成功！");
			} else {
				long tac = 0;
				long mac2 = 0;
				confirmCommissionPay(m1ZeroSectorBean1, commissionPayBean, commissionPayReqBean,
						tac, mac2, false);
				confirmResultData = new ResData(rechargeM1Bean.getResultCode(), rechargeM1Bean.getResultMessage());
			}
			
			return confirmResultData;

		} catch (Exception e) {
			// Any exception, including failed casts or a null sector field, is logged through the
			// network client and reported as 2107.
			e.printStackTrace();
			getNetworkClient().logError("CommissionPay4M1", e);
			return new ResData(2107, "该手机暂不支持（2107）");
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callBack != null) {
			callBack.doCancel();
		}
	}

	@Override
	protected void onPostExecute(ResData result) {
		// Delivery goes through deliverResult so the base class's onPostExecute still runs before
		// the callback is told.
		deliverResult(result);
	}

	/** 获取服务器公式参数 */
	private ResData requestCommissionPay(String samCardNo, String fid, ResParseM1SectorDataBean m1ZeroSectorBean) {
		callBack.updateProgress("正在冲零，请稍候...");
		ReqCommissionPayBean reqBean = new ReqCommissionPayBean();
		// The fid parameter ends up in samcardno, and the only caller passes "0".
		reqBean.setImportid(-1);
		reqBean.setFid("EC12");
		reqBean.setAppid("09");
		reqBean.setIsm1(1); // 1=M1
		reqBean.setAsn(samCardNo);
		reqBean.setOutid(m1ZeroSectorBean.getOutid());
		reqBean.setDelegateoutid(reqBean.getOutid());
		reqBean.setCardsn(m1ZeroSectorBean.getCardsn());
		reqBean.setCardno(m1ZeroSectorBean.getCardno());
		reqBean.setCustomerid(m1ZeroSectorBean.getCustomerid());
		reqBean.setNotecase(1);
		reqBean.setOpcount(m1ZeroSectorBean.getSubopcount()); // 零扇区子交易次数
		reqBean.setRandomno(0);
		reqBean.setSamcardno(fid);
		reqBean.setAcccode(0xFD);
		reqBean.setMac2(0);
		reqBean.setOperationtype(0);
		reqBean.setSumfare(m1ZeroSectorBean.getSumfare()); // 零扇区总补助金额
		reqBean.setTac(0);
		reqBean.setTradecardtype(0x7e);
		// Electronic card: opfare is 0, oddfare is the account balance, and opdt is the current
		// time as yyyyMMddHHmmss. Any other card gets an empty opdt, and oddfare, opfare and
		// subidyoddfare all take the subsidy accumulated amount.
		if (commissionPayBody != null && commissionPayBody.ISECARDE == 1) {// 电子卡
			reqBean.setOpfare(0);
			reqBean.setOddfare(m1ZeroSectorBean.getOddfare()); // 零扇区账户余额
			reqBean.setOpdt(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis())));
			reqBean.setSubopfare(m1ZeroSectorBean.getSuboddfareacc());
			reqBean.setSubidyoddfare(0);
		} else {
			reqBean.setOpdt("");
			reqBean.setSubidyoddfare(m1ZeroSectorBean.getSuboddfareacc()); // 零扇区补助累计金额
			reqBean.setOddfare(m1ZeroSectorBean.getSuboddfareacc());
			reqBean.setOpfare(m1ZeroSectorBean.getSuboddfareacc());
		}

		// This exact string is stored in BODY on success, so doInBackground can rebuild the
		// request bean from it.
		String reqParams = reqBean.toString();
		ResData result = getNetworkClient().postAndParseResData("CommissionPay", reqParams);

		String errorMsg = "抱歉，冲零失败了！";
		// Server 100 becomes a parsed ResCommissionPayBean attached as transParam, or -9 if
		// parsing fails. 10003 becomes -7, 10001 becomes -6, and anything else becomes -8. Where
		// -9 and -8 carry a message, the server's non-empty message is preferred over the default.
		switch (result.getRESULT()) {
		case 100:
			ResCommissionPayBean resCommissionPayBean = null;
			try {
				resCommissionPayBean = json4Obj(result.getBODY(), ResCommissionPayBean.class);
				result.setTransParam(resCommissionPayBean);
				result.setBODY(reqParams);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = StringUtil.isNotEmpty(result.getMSG()) ? result.getMSG() : errorMsg;
				return new ResData(-9, errorMsg);
			}

		case 10003:
			return new ResData(-7, "抱歉，服务开小差了~");

		case 10001:
			return new ResData(-6, "没有检测到可用网络，请检查网络是否开启！");

		default:
			errorMsg = StringUtil.isNotEmpty(result.getMSG()) ? result.getMSG() : errorMsg;
			return new ResData(-8, errorMsg);
		}
	}

	/**
	 * Builds and posts a second CommissionPay request that reports the write result, with
	 * operationtype 1 for success and 2 for failure. Identity fields are copied from the original
	 * request.
	 */
	private void confirmCommissionPay(ResParseM1SectorDataBean m1ZeroSectorBean,
			ResCommissionPayBean commissionPayBean, ReqCommissionPayBean reqBean, long tac, long mac2,
			boolean isSuccess) {
		callBack.updateProgress("正在冲零确认，请稍候...");
		ReqCommissionPayBean confirmrCommissionPayBean = new ReqCommissionPayBean();
		confirmrCommissionPayBean.setImportid(reqBean.getImportid());
		confirmrCommissionPayBean.setAppid(reqBean.getAppid());
		confirmrCommissionPayBean.setFareid(commissionPayBean != null ? commissionPayBean.getFAREID() : 0);
		confirmrCommissionPayBean.setAcccode(reqBean.getAcccode());
		confirmrCommissionPayBean.setIsm1(1);
		confirmrCommissionPayBean.setAsn(reqBean.getAsn());
		confirmrCommissionPayBean.setCardno(reqBean.getCardno());
		confirmrCommissionPayBean.setCardsn(reqBean.getCardsn());
		confirmrCommissionPayBean.setCustomerid(reqBean.getCustomerid());
		confirmrCommissionPayBean.setOutid(reqBean.getOutid());
		confirmrCommissionPayBean.setDelegateoutid(reqBean.getDelegateoutid());
		confirmrCommissionPayBean.setSamcardno(reqBean.getSamcardno());

		// 冲零
		if (isSuccess) {
			confirmrCommissionPayBean.setOperationtype(1); // 1=成功 2失败
		} else {
			confirmrCommissionPayBean.setOperationtype(2); // 1=成功 2失败
		}

		// 优先使用冲零后重新读取的扇区数据
		if (m1ZeroSectorBean != null) {
			confirmrCommissionPayBean.setSumfare(m1ZeroSectorBean.getSumfare()); // 零扇区总补助金额
			confirmrCommissionPayBean.setOpcount(m1ZeroSectorBean.getSubopcount()); // 零扇区子交易次数
			confirmrCommissionPayBean.setSubidyoddfare(m1ZeroSectorBean.getSuboddfareacc());
			
			if (commissionPayBody != null && commissionPayBody.ISECARDE == 1) { // 電子卡
				confirmrCommissionPayBean.setOddfare(m1ZeroSectorBean.getOddfare()); // 零扇区账户余额
			}else{
				confirmrCommissionPayBean.setOddfare(m1ZeroSectorBean.getSuboddfareacc()); // 非电子卡子账户余额
			}
		} else {
			// Without a second read, a successful write is reported with the expected card state:
			// opcount goes up by one (4 becomes 5) and the subsidy balance becomes 0. A failed
			// write echoes the request's balances and count.
			confirmrCommissionPayBean.setSumfare(reqBean.getSumfare()); // 零扇区总补助金额
			if(isSuccess){
				confirmrCommissionPayBean.setOpcount(reqBean.getOpcount() + 1); // 零扇区子交易次数
				confirmrCommissionPayBean.setSubidyoddfare(0);
				if(commissionPayBody != null && commissionPayBody.ISECARDE == 1){
					confirmrCommissionPayBean.setOddfare(reqBean.getOddfare()); // 零扇区账户余额
				}else{
					confirmrCommissionPayBean.setOddfare(0); // 非电子卡子账户余额
				}
			}else{
				confirmrCommissionPayBean.setOddfare(reqBean.getOddfare()); // 零扇区账户余额
				confirmrCommissionPayBean.setSubidyoddfare(reqBean.getSubidyoddfare()); // 零扇区补助累计金额
				confirmrCommissionPayBean.setOpcount(reqBean.getOpcount()); // 零扇区子交易次数
			}
		}

		confirmrCommissionPayBean.setMac2(mac2);
		confirmrCommissionPayBean.setNotecase(1);
		confirmrCommissionPayBean.setRandomno(reqBean.getRandomno());
		confirmrCommissionPayBean.setTac(tac);
		confirmrCommissionPayBean.setTradecardtype(0x7e);

		// An electronic card gets a new timestamp at confirmation time. Any other card reuses the
		// OPDT the server returned, or an empty string if there is none.
		if (commissionPayBody != null && commissionPayBody.ISECARDE == 1) { // 電子卡
			confirmrCommissionPayBean.setOpfare(0x00);
			confirmrCommissionPayBean
					.setOpdt(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis())));
			confirmrCommissionPayBean.setSubopfare(reqBean.getSubopfare());
		} else {
			confirmrCommissionPayBean.setOpdt(commissionPayBean != null ? commissionPayBean.getOPDT() : "");
			confirmrCommissionPayBean.setOpfare(reqBean.getOpfare());
		}

		getNetworkClient().postAndParseResData("CommissionPay", confirmrCommissionPayBean.toString());
	}

	/**
	 * This calls the base onPostExecute first, then passes the same result to the callback if
	 * there is one.
	 */
	protected void deliverResult(ResData result) {
		super.onPostExecute(result);
		if (callBack != null) {
			callBack.doFinish(result);
		}
	}
}
