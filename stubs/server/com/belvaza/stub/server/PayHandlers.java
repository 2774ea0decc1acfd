package com.belvaza.stub.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.utils.RsaKeyUtil;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.utils.SignUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay platform (net.drarara.pay): gateway lists, prepay and the payment-result query, old
 * (code/msg, business_no) and new (returncode/returnmsg, orderno) platform, under <base>/pay.
 * Requests are signed with the app's pay key (SignUtil), answers are {"sign","result"} with the
 * result as JSON text. Every order stays unpaid until a test marks it paid (markPaid).
 */
public class PayHandlers implements HandlerSet {
	/** Private half of the test key pair whose public half is R.string.xq_drarara_pay_cert_publickey. */
	private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALUYLhS/Mtilk2Am9j5p2hnXz+7AJdTZpx/MqOyz7KK3TnRrdLf1D7M+5LHpAYt39eYD8RT+48kdAtZuzmdfT65bSgYLMUJUYNszR6DepFbIXtwBwpDHaN2oTWtd0bf2LUlJ8bT0XSuqFgiow3Zzp3Kx+p1UFDtCVsZ7TzIoXquZAgMBAAECgYEAjq4NaHU4J29VDTXFX2lg2Gmrvy0O4YPW4/wIv+4GrDEGlD0xidp/0zbjUrUFbZBHYkGKyYMFjyfXW4GUB+gVSzOmlRyNjORZh1ZpojNoEYA6oZMCF3eyKNrf0UTGmQdIus7M0WOk3RRJZOwXKdzmIVN9Yi+l8m/HW0T2gfXvWt0CQQDhcUJ/4jUe9KPAi67O3+OSfB9Q5AmmNr60GOiC0Wl7E+S27cLAaMd6S+AkqrHodopY0bNOzyak908oDwpsPfjPAkEAzaQRV68gyvSGauQU3FkQGJlOksG66m7Tz+pC4tDC8SW/WG4WnwicZz8Dr72Soeh3ieMkvxmwUrzxEv9kDh/fFwJAH3jNPMcafVjPp2iYnb65qVB0mrlK844+7ytvAhwz6n+rdTIZ9vxppJQFFXlS3s31oFKeAol+rpbr0P7QiK3aFwJBAIwxaR1VKE8U6zqeKdaa5U1P3vBQIOTID6D0PQsydWQ/braTvtpG3ZHJtPKvk/LLcAtSDnA1zC5r3xIriIPUmJsCQCfe2tVZQ7Sb6y24rYCjiXUDdmQuO8z/Txjqw12+MgAVlCW1pseWw7pgYq7dh810L8fvh0yGeVYVTdPT9GCNs0g=";

	private static volatile String payKey;
	/** Bank-card pay password; null accepts any six digits. */
	public static volatile String payPassword;
	/** The merchant's gateways on the old platform: id, type, name. */
	public static final java.util.List<String[]> GATEWAYS = new java.util.concurrent.CopyOnWriteArrayList<String[]>(new String[][] {
			{ "1", "bankpay_icbc", "银行卡签约支付" }, { "2", "alipay_app", "支付宝" }, { "3", "wxpay_app", "微信支付" },
			{ "4", "0901", "钱包" }, { "5", "h5pay_cmbcnc", "一网通" }, { "6", "1501", "农业银行" }, { "7", "1602", "招商银行" } });
	/** Orders by business_no / orderno: their pay method and whether they are paid. */
	public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<String, JSONObject>();

	@Override
	public void register(CampusServer server) {
		CampusServer.register("pay/get_gateways_self", PayHandlers::gateways);
		CampusServer.register("pay/prepay_order", PayHandlers::prepay);
		CampusServer.register("pay/query_order", PayHandlers::query);
		CampusServer.register("pay/get_gateways_by_newpayment", PayHandlers::newGateways);
		CampusServer.register("pay/prepay_order_by_newpayment", PayHandlers::newPrepay);
		CampusServer.register("pay/query_order_by_newpayment", PayHandlers::newQuery);
	}

	/** Points the pay SDK at this server and takes the signing key from the app's resources. */
	public static void pointApp(CampusServer server, Context context) {
		payKey = context.getString(net.drarara.pay.lib.R.string.xq_drarara_pay_key);
		DrararaPay.setPaymentDomain(server.getBaseUrl() + "pay");
	}

	/** The test's own call: the order with this business_no / orderno is paid from now on. */
	public static void markPaid(String orderNo) {
		ORDERS.get(orderNo).put("paid", true);
	}

	// ---- old platform ----

	static Reply gateways(CampusRequest request) {
		if (!signed(request)) {
			return answer(result("sign_error", "签名错误"));
		}
		JSONArray gateways = new JSONArray();
		for (String[] g : GATEWAYS) {
			JSONObject gateway = new JSONObject(true);
			gateway.put("gateway_id", g[0]);
			gateway.put("gateway_type", g[1]);
			gateway.put("gateway_name", g[2]);
			gateway.put("gateway_disable", "false");
			gateway.put("gateway_reserved", g[1].startsWith("bankpay") ? "{\"acccode\":\"" + request.param("acccode") + "\"}" : "");
			gateways.add(gateway);
		}
		JSONObject result = result("success", "");
		result.put("gateways", gateways);
		return answer(result);
	}

	static Reply prepay(CampusRequest request) throws Exception {
		if (!signed(request)) {
			return answer(result("sign_error", "签名错误"));
		}
		String type = request.param("gateway_type");
		String orderNo = request.param("order_no");
		for (JSONObject order : ORDERS.values()) {
			if (orderNo.equals(order.getString("order_no")) && "0".equals(request.param("is_continue"))) {
				return answer(result("other_isapply", "订单已发起过支付"));
			}
		}
		if (type.startsWith("bankpay")) {
			// the cash desk's bank card comes without the password (otherinfo) that the pay list asks for
			if (request.param("otherinfo") == null) {
				return answer(result("fail", "缺少支付密码"));
			}
			String password = decryptPassword(JSON.parseObject(request.param("otherinfo")).getString("password"));
			if (!password.matches("\\d{6}") || (payPassword != null && !payPassword.equals(password))) {
				return answer(result("fail", "password_error"));
			}
		}
		String businessNo = newOrder(orderNo, type);
		JSONObject result = result("success", "");
		result.put("business_no", businessNo);
		result.put("pay_params", payParams(request, type, businessNo).toJSONString());
		return answer(result);
	}

	static Reply query(CampusRequest request) {
		if (!signed(request)) {
			return answer(result("sign_error", "签名错误"));
		}
		JSONObject order = ORDERS.get(String.valueOf(request.param("business_no")));
		if (order == null) {
			return answer(result("ORDER_NOT_EXIST", "订单不存在"));
		}
		JSONObject result = result("success", "");
		result.put("business_no", request.param("business_no"));
		result.put("order_status", order.getBooleanValue("paid") ? "1" : "0");
		return answer(result);
	}

	// ---- new platform ----

	static Reply newGateways(CampusRequest request) {
		if (!signed(request)) {
			return answer(newResult("sign_error", "签名错误"));
		}
		JSONArray gateways = new JSONArray();
		String[][] list = { { "11", "bankpay_abc", "银行卡支付" }, { "12", "alipay_app", "支付宝" }, { "13", "1002", "建行龙支付" } };
		for (String[] g : list) {
			JSONObject payway = new JSONObject(true);
			payway.put("paywayid", g[0]);
			payway.put("paywayclass", g[1]);
			payway.put("paywayname", g[2]);
			payway.put("paywaylogo", "");
			payway.put("paywaydesc", "");
			gateways.add(payway);
		}
		JSONObject result = newResult("success", "");
		result.put("gateways", gateways);
		return answer(result);
	}

	static Reply newPrepay(CampusRequest request) {
		if (!signed(request)) {
			return answer(newResult("sign_error", "签名错误"));
		}
		String paywayId = request.param("paywayid");
		String type = "11".equals(paywayId) ? "bankpay_abc" : "12".equals(paywayId) ? "alipay_app" : "13".equals(paywayId) ? "1002" : null;
		if (type == null) {
			return answer(newResult("PAYWAY_NOT_EXIST", "支付方式不存在"));
		}
		String orderNo = newOrder(request.param("journo"), type);
		JSONObject result = newResult("success", "");
		result.put("orderno", orderNo);
		result.put("paymsg", payParams(request, type, orderNo).toJSONString());
		return answer(result);
	}

	static Reply newQuery(CampusRequest request) {
		if (!signed(request)) {
			return answer(newResult("sign_error", "签名错误"));
		}
		JSONObject order = ORDERS.get(String.valueOf(request.param("orderno")));
		if (order == null) {
			return answer(newResult("ORDER_NOT_EXIST", "订单不存在"));
		}
		JSONObject result = newResult("success", "");
		result.put("orderno", request.param("orderno"));
		result.put("orderstatus", order.getBooleanValue("paid") ? "1" : "0");
		return answer(result);
	}

	// ---- shared ----

	private static String newOrder(String orderNo, String type) {
		String businessNo = "B" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		JSONObject order = new JSONObject();
		order.put("order_no", orderNo);
		order.put("type", type);
		order.put("paid", false);
		ORDERS.put(businessNo, order);
		return businessNo;
	}

	/** What each pay method reads from pay_params (the new platform sends the same shapes). */
	private static JSONObject payParams(CampusRequest request, String type, String businessNo) {
		JSONObject params = new JSONObject(true);
		params.put("businessno", businessNo);
		params.put("business_no", businessNo);
		if (type.startsWith("alipay")) {
			params.put("alipayparam", "out_trade_no=" + businessNo + "&order_no=" + request.param("order_no"));
		} else if (type.startsWith("wxpay")) {
			params.put("appid", "wx_stub");
			params.put("partnerid", "p" + businessNo);
			params.put("prepayid", "wx" + businessNo);
			params.put("package", "Sign=WXPay");
			params.put("noncestr", businessNo);
			params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			params.put("sign", SignUtil.signText(businessNo, payKey));
		} else if ("1002".equals(type)) {
			params.put("ccb_params", "{\"DragonPayParam\":\"ORDERID=" + businessNo + "\"}");
		} else if ("1501".equals(type)) {
			// ABC: the token its bank app pays, and its WAP page for a phone without that app
			params.put("TOKEN", SignUtil.signText(businessNo, payKey));
			params.put("request_content", request.server.getBaseUrl() + "pay/h5?business_no=" + businessNo);
		} else if ("1602".equals(type)) {
			// CMB app: the merchant's app id and the order the bank app is handed
			JSONObject order = new JSONObject(true);
			order.put("orderNo", businessNo);
			order.put("merchantNo", request.param("app_id"));
			params.put("appid", request.param("app_id"));
			params.put("jsonRequestData", order);
		} else if (!type.startsWith("bankpay")) {
			params.put("payurl", request.server.getBaseUrl() + "pay/h5?business_no=" + businessNo);
		}
		return params;
	}

	private static boolean signed(CampusRequest request) {
		Map<String, String> params = new LinkedHashMap<String, String>(request.query);
		params.putAll(request.form);
		String sign = params.get("sign");
		return sign != null && sign.equals(SignUtil.signParams(params, payKey));
	}

	private static String decryptPassword(String secret) throws Exception {
		String cipherB64 = new String(Base64.getDecoder().decode(secret), StandardCharsets.UTF_8);
		byte[] plain = RsaKeyUtil.decrypt(RsaKeyUtil.toPrivateKey(PRIVATE_KEY), Base64.getDecoder().decode(cipherB64));
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static JSONObject result(String code, String msg) {
		JSONObject result = new JSONObject(true);
		result.put("code", code);
		result.put("msg", msg);
		return result;
	}

	private static JSONObject newResult(String code, String msg) {
		JSONObject result = new JSONObject(true);
		result.put("returncode", code);
		result.put("returnmsg", msg);
		return result;
	}

	/** {"sign": SignUtil(result text), "result": result text} */
	private static Reply answer(JSONObject result) {
		String text = result.toJSONString();
		JSONObject body = new JSONObject(true);
		body.put("sign", SignUtil.signText(text, payKey));
		body.put("result", text);
		return Reply.raw(body.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}
}
