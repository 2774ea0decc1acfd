/*
 * Posts a signed order query to the pay platform and reports the outcome through
 * PayResultNotifier. execute hands query to ThreadUtil; query builds parameters through the
 * overridable buildParams, getPath and parsePaid hooks, adds nonce, saved token and sign, verifies
 * the reply's sign, and stops at the first definite answer.
 */
package net.drarara.pay.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.DensityUtil;
import net.drarara.pay.utils.HttpUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.utils.ThreadUtil;

/**
 * 向老支付平台查询订单的支付结果（按平台订单号 business_no），只有平台确认已支付才返回 SUCCESS。
 * closePage 为 true 时（用户已离开支付渠道）只查一次；为 false 时（渠道报告支付完成）
 * 平台可能还未收到通知，未支付时隔一秒再查，最多查三次。
 */
public class LegacyPaymentTask {

	private static final int RETRY_TIMES = 3;
	private static final long RETRY_INTERVAL = 1000;

	protected final Context context;
	protected final String businessNo;
	protected final String appId;
	protected final String accCode;
	protected final boolean closePage;

	public LegacyPaymentTask(Context context, String businessNo, String appId, String accCode, boolean closePage) {
		this.context = context;
		this.businessNo = businessNo;
		this.appId = appId;
		this.accCode = accCode;
		this.closePage = closePage;
	}

	public void execute() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				query();
			}
		});
	}

	/**
	 * 查询接口路径
	 */
	protected String getPath() {
		return "/query_order";
	}

	/**
	 * Must return a fresh mutable map, because query adds norce_str, token and sign to it on every
	 * try.
	 */
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ver", "13.0");
		params.put("business_no", businessNo);
		params.put("app_id", appId);
		params.put("acccode", accCode);
		return params;
	}

	/**
	 * @return 查询成功时的订单状态：true 已支付；查询失败返回 null
	 */
	protected Boolean parsePaid(JSONObject result) {
		if (!"success".equalsIgnoreCase(result.getString("code"))) {
			return null;
		}
		// Only order_status exactly "1" counts as paid; any other value, or none, is unpaid and
		// may be retried.
		return "1".equals(result.getString("order_status"));
	}

	private void query() {
		LogUtil.d("xq_drarara_pay", getClass().getSimpleName() + ",查询支付结果 business_no=" + businessNo);
		try {
			// Worked case: closePage false, with tries one and two unpaid and try three paid,
			// gives SUCCESS after two one-second sleeps; if try three is also unpaid, PAY_UNPAID
			// carries the third reply.
			int times = closePage ? 1 : RETRY_TIMES;
			String resultStr = null;
			for (int i = 0; i < times; i++) {
				if (i > 0) {
					Thread.sleep(RETRY_INTERVAL);
				}
				// Parameters are rebuilt on each try so every request carries a new nonce and the
				// current token.
				Map<String, String> params = buildParams();
				params.put("norce_str", DensityUtil.createNonceStr());
				params.put("token", PrefsUtil.getToken(context));
				params.put("sign", SignUtil.signParams(params, DrararaPay.getPayKey()));
				Map<String, String> reply = HttpUtil.post(DrararaPay.getPayDomain() + getPath(), params);
				// A network failure ends the query at once, without further tries, as
				// PAYQUERY_ERROR with no result text.
				if (reply == null || reply.get("result") == null) {
					PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYQUERY_ERROR, null);
					return;
				}
				resultStr = reply.get("result");
				if (!SignUtil.signText(resultStr, DrararaPay.getPayKey()).equals(reply.get("sign"))) {
					PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAY_FORBIDDEN, null);
					return;
				}
				Boolean paid = parsePaid(JSON.parseObject(resultStr));
				LogUtil.d("xq_drarara_pay", getClass().getSimpleName() + ",支付结果--->" + resultStr);
				// A non-success code is not retried; the reply text is passed on to the caller.
				if (paid == null) {
					PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYQUERY_ERROR, resultStr);
					return;
				}
				if (paid) {
					PayResultNotifier.notifyResult(context, NCPPayResultStatus.SUCCESS, resultStr);
					return;
				}
			}
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAY_UNPAID, resultStr);
		} catch (Exception e) {
			LogUtil.d("xq_drarara_pay", getClass().getSimpleName() + ",查询支付结果异常--->" + e.getMessage());
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAY_EXCEPTION, null);
		}
	}
}
