/*
 * Lists every payment outcome with a distinct errCode, grouped by thousands: 1xxx parameters,
 * network, account and tokens, 2xxx fetching pay ways, 3xxx prepay, 4xxx paying and result
 * queries, 5xxx individual channels in blocks of a hundred. SUCCESS is the only code 0. Each
 * constant carries three fixed values read through its accessors.
 */
package net.drarara.pay.common;

/**
 * 支付结果状态：errCode 返回给调用方，errMsg 给用户看，errStr 给开发看。
 * name() 与服务端的错误码（NOT_EXIST_TOKEN、INVALID_TOKEN）比较，不要改名。
 */
public enum NCPPayResultStatus {

	SUCCESS(0, "支付成功", "success"),
	PARAM_NULL(1001, "支付参数为空", "param null"),
	PARAM_EXCEPTION(1002, "支付参数错误", "param exception"),
	NETERROR(1003, "网络不可用，请检查网络", "network unavailable"),
	CHANGEUSER_EXCEPTION(1004, "支付账户切换失败", "change user exception"),
	NOT_EXIST_TOKEN(1005, "支付凭证不存在或已失效", "token not exist"),
	INVALID_TOKEN(1006, "支付凭证无效", "token invalid"),
	PAYWAY_RESULTNULL(2001, "未获取到支付方式", "payway result null"),
	PAYWAY_FORBIDDEN(2002, "支付方式验签失败", "payway sign check failed"),
	PAYWAY_ERROR_SERVER(2003, "获取支付方式失败", "payway server error"),
	PAYWAY_EXCEPTION(2004, "获取支付方式异常", "payway exception"),
	PREPAY_ERROR(3001, "预支付请求失败", "prepay no response"),
	PREPAY_ERROR_SERVER(3002, "预支付失败", "prepay server error"),
	PREPAY_EXCEPTION(3003, "预支付异常", "prepay exception"),
	PAY_FORBIDDEN(4001, "支付信息验签失败", "pay sign check failed"),
	PAY_HAS_PROBLEM(4002, "支付服务异常，请稍后再试", "pay service problem"),
	PAY_INTERRUPT(4003, "支付被中断", "pay interrupted"),
	/**
	 * PAY_ERROR and PAYFAIL share the same errMsg, so only errCode (4004 vs 4006) or errStr tells
	 * them apart.
	 */
	PAY_ERROR(4004, "支付失败", "pay error"),
	/**
	 * PayResultNotifier falls back to this status when it is handed null.
	 */
	PAY_EXCEPTION(4005, "支付异常", "pay exception"),
	PAYFAIL(4006, "支付失败", "pay fail"),
	PAYERROR_BYCANCEL(4007, "支付已取消", "pay cancelled"),
	PAYPAY_UNSUPPORT(4008, "不支持该支付方式", "payway unsupported"),
	/**
	 * LegacyPaymentTask reports this when every try found the order unpaid.
	 */
	PAY_UNPAID(4009, "订单未支付", "order unpaid"),
	PAYQUERY_ERROR(4010, "支付结果查询失败", "pay result query failed"),
	ALIPAY_ERROR(5001, "支付宝支付失败", "alipay error"),
	/**
	 * Unlike the other non-zero codes, this marks a result still being confirmed, not a failure.
	 */
	ALIPAY_INPROCESS(5002, "支付结果确认中", "alipay in process"),
	WXPAY_PAYERROR_OTHER(5101, "微信支付失败", "wxpay error"),
	WXPAY_UNINSTALL(5102, "未安装微信客户端", "wxpay not installed"),
	ABCPAY_URL_ERROR(5201, "农行支付地址错误", "abc pay url error"),
	ABCPAY_AGAIN_ERROR(5202, "农行支付失败，请勿重复支付", "abc pay again error"),
	ICBC_PAY_URL_ERROR(5301, "工行支付地址错误", "icbc pay url error"),
	H5PAY_URL_NULL(5401, "支付地址为空", "h5 pay url null"),
	MHBPAY_UNINSTALL(5501, "未安装和包支付客户端", "mhb pay not installed");

	private final int errCode;
	private final String errMsg;
	private final String errStr;

	NCPPayResultStatus(int errCode, String errMsg, String errStr) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.errStr = errStr;
	}

	public int errCode() {
		return errCode;
	}

	public String errMsg() {
		return errMsg;
	}

	public String errStr() {
		return errStr;
	}
}
