package com.belvaza.stub.server;

import static com.belvaza.stub.server.ScreensHandlers.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.utils.MD5;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The campus card calls (part ecard): bind card / student number, unbind, card list, the card
 * front-end (service 1001: S01004 card info, GetToken, S01034 banks, T01007 bank-to-card transfer),
 * third-party recharge orders (SY_CZ001..008), the service check TY_006 and the success dialog
 * TY_005. Cards live in CARDS (a test adds them with addCard); orders stay unpaid until a test
 * marks them paid (markPaid), and a bank transfer only succeeds from a bank a test has funded.
 */
public class EcardHandlers implements HandlerSet {
	/** Cards by card number: name, password, outid, dpcode, customerid, asn, fares in fen, userId. */
	public static final Map<String, JSONObject> CARDS = new ConcurrentHashMap<String, JSONObject>();
	/** Third-party recharge orders by order_no. */
	public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<String, JSONObject>();
	/** Bank balances in yuan by bank id (BANKS row id); a missing bank has nothing. */
	public static final Map<String, BigDecimal> BANK_FUNDS = new ConcurrentHashMap<String, BigDecimal>();
	/** The banks the card front-end offers: id, name, number. */
	public static final String[][] BANKS = { { "11", "工商银行", "6222****1234" }, { "12", "建设银行", "6217****5678" } };
	/** SY_CZ008: the charge-success banner on offer ({"id","imagePath","url"}); null: none. A test sets it. */
	public static volatile JSONObject banner;
	/** TY_006: 1 while the card service is down. */
	public static volatile int serviceStatus = 0;
	/** Token stamps by user id (GetToken), checked by the keyed commands. */
	private static final Map<Long, Long> STAMPS = new ConcurrentHashMap<Long, Long>();
	private static final AtomicLong ORDER_NO = new AtomicLong(20000);
	private static final Random RANDOM = new Random();

	@Override
	public void register(CampusServer server) {
		CampusServer.register("SY006", EcardHandlers::bindCard);
		CampusServer.register("SY007", EcardHandlers::bindStudent);
		CampusServer.register("WD_SZ002", EcardHandlers::unbindByPassword);
		CampusServer.register("cam_iface40/sendCaptchaFromUnBindingEcard.action", EcardHandlers::sendUnbindCaptcha);
		CampusServer.register("cam_iface40/sendCaptchaFromUnBindingEcardToVoice.action", EcardHandlers::sendUnbindCaptcha);
		CampusServer.register("WD_SZ003", EcardHandlers::unbindByCaptcha);
		CampusServer.register("SY_CZ007", EcardHandlers::myCards);
		CampusServer.register("1001", EcardHandlers::cardFrontEnd);
		CampusServer.register("SY_CZ001", EcardHandlers::gateways);
		CampusServer.register("SY_CZ002", EcardHandlers::createOrder);
		CampusServer.register("SY_CZ003", EcardHandlers::payStatus);
		CampusServer.register("SY_CZ005", EcardHandlers::orderSteps);
		CampusServer.register("SY_CZ006", EcardHandlers::refreshOrder);
		CampusServer.register("SY_CZ008", EcardHandlers::chargeBanner);
		CampusServer.register("TY_005", EcardHandlers::chargeDialog);
		CampusServer.register("TY_006", EcardHandlers::serviceCheck);
		CampusServer.register("ecard/banner.png", EcardHandlers::image);
		CampusServer.register("ecard/dialog.png", EcardHandlers::image);
		CampusServer.register("ecard/check.png", EcardHandlers::image);
	}

	/** A test's card: number, holder name, query password; fares in fen. */
	public static JSONObject addCard(String cardNo, String name, String password, long mainFare, long subsidyFare) {
		JSONObject card = new JSONObject();
		card.put("cardNo", cardNo);
		card.put("name", name);
		card.put("password", password);
		card.put("outid", "S" + cardNo);
		card.put("dpcode", "D01");
		card.put("customerid", String.valueOf(100000 + CARDS.size()));
		card.put("asn", String.valueOf(900000 + CARDS.size()));
		card.put("mainFare", mainFare);
		card.put("subsidyFare", subsidyFare);
		CARDS.put(cardNo, card);
		return card;
	}

	/** The test's own call: the order is paid from now on. */
	public static void markPaid(String orderNo) {
		ORDERS.get(orderNo).put("paid", true);
	}

	/** The user's card: the one chosen by userAppCfgId / userappcfg_id, else the default card. */
	static JSONObject card(JSONObject user, String cardId) {
		if (user == null) {
			return null;
		}
		JSONObject first = null;
		for (JSONObject card : CARDS.values()) {
			if (user.getLongValue("id") == card.getLongValue("userId")) {
				if (cardId != null && cardId.equals(card.getString("customerid"))) {
					return card;
				}
				if (first == null || card.getBooleanValue("default")) {
					first = card;
				}
			}
		}
		return first;
	}

	static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	/** The pay envelope's inner object: {result_, code_, message_, data:"<json text>"}. */
	static Reply pay(boolean ok, String message, Object data) {
		JSONObject inner = new JSONObject(true);
		inner.put("result_", ok);
		inner.put("code_", ok ? 0 : 1);
		inner.put("message_", message);
		inner.put("data", data == null ? null : data instanceof String ? data : JSON.toJSONString(data));
		return Reply.ok(inner);
	}

	/** The card front-end envelope: {code_:0, body:"{_result,_message,_code,...}"}. */
	static Reply front(boolean ok, String message, JSONObject body) {
		JSONObject b = body == null ? new JSONObject(true) : body;
		b.put("_result", String.valueOf(ok));
		b.put("_message", message);
		b.put("_code", ok ? "0" : "1");
		JSONObject data = new JSONObject(true);
		data.put("code_", 0);
		data.put("body", b.toJSONString());
		return Reply.ok(data);
	}

	// ---- bind / unbind ----

	static Reply bindCard(CampusRequest request) {
		JSONObject user = user(request);
		JSONObject data = request.data();
		JSONObject card = CARDS.get(String.valueOf(data.getString("stuNo")));
		if (user == null) {
			return Reply.fail(100600, "请先登录");
		}
		if (card == null || !card.getString("name").equals(data.getString("userName"))
				|| !card.getString("password").equals(data.getString("password"))) {
			return Reply.fail(1, "姓名、卡号或密码错误");
		}
		card.put("userId", user.getLongValue("id"));
		card.put("default", card(user, null) == card);
		user.put("ecardOutid", card(user, null).getString("outid"));
		user.put("bindCard", true);
		user.put("isBindEcard", true);
		user.put("name", card.getString("name"));
		user.put("dpcode", card.getString("dpcode"));
		user.put("ecardCustomerid", card.getString("customerid"));
		JSONArray infos = new JSONArray();
		for (JSONObject c : CARDS.values()) {
			if (user.getLongValue("id") == c.getLongValue("userId")) {
				JSONObject param = new JSONObject();
				param.put("asn", c.getString("asn"));
				param.put("outid", c.getString("outid"));
				JSONObject info = new JSONObject();
				info.put("defaultCard", c.getBooleanValue("default"));
				info.put("param", param);
				infos.add(info);
			}
		}
		user.put("bindEcardInfo", infos.toJSONString());
		JSONObject result = new JSONObject(true);
		result.put("result_", true);
		result.put("code_", 0);
		result.put("message_", "绑定成功");
		result.put("user", Users.view(user));
		return Reply.ok(result);
	}

	static Reply bindStudent(CampusRequest request) {
		JSONObject user = user(request);
		JSONObject data = request.data();
		if (user == null) {
			return Reply.fail(100600, "请先登录");
		}
		if (data.getString("name") == null || data.getString("stuNo") == null) {
			return Reply.fail(1, "请输入姓名和学号");
		}
		user.put("name", data.getString("name"));
		user.put("userSn", data.getString("stuNo"));
		JSONObject result = new JSONObject();
		result.put("user", Users.view(user));
		return Reply.ok(result);
	}

	static Reply unbind(JSONObject user) {
		for (JSONObject card : CARDS.values()) {
			if (user.getLongValue("id") == card.getLongValue("userId")) {
				card.remove("userId");
			}
		}
		user.put("bindCard", false);
		user.put("isBindEcard", false);
		user.remove("bindEcardInfo");
		JSONObject result = new JSONObject(true);
		result.put("result_", true);
		result.put("code_", 0);
		result.put("message_", "解绑成功");
		return Reply.ok(result);
	}

	static Reply unbindByPassword(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null || !MD5.encode(user.getString("password")).equals(request.data().getString("password"))) {
			return Reply.fail(1, "登录密码错误");
		}
		return unbind(user);
	}

	static Reply sendUnbindCaptcha(CampusRequest request) {
		JSONObject user = request.server.users.get(request.param("mobile"));
		if (user == null) {
			user = user(request);
		}
		if (user == null) {
			return Reply.fail(1, "手机号未注册");
		}
		user.put("unbindCaptcha", String.format("%06d", RANDOM.nextInt(1000000)));
		return Reply.ok(null);
	}

	static Reply unbindByCaptcha(CampusRequest request) {
		JSONObject user = user(request);
		String captcha = user == null ? null : user.getString("unbindCaptcha");
		if (captcha == null || !captcha.equals(request.data().getString("captcha"))) {
			return Reply.fail(1, "验证码错误");
		}
		user.remove("unbindCaptcha");
		return unbind(user);
	}

	// ---- cards ----

	static Reply myCards(CampusRequest request) {
		JSONObject user = user(request);
		JSONArray cards = new JSONArray();
		for (JSONObject card : CARDS.values()) {
			if (user != null && user.getLongValue("id") == card.getLongValue("userId")) {
				JSONObject info = new JSONObject(true);
				info.put("id", card.getString("customerid"));
				info.put("name", card.getString("name"));
				info.put("outid", card.getString("outid"));
				info.put("cardName", "校园卡");
				info.put("ecardCustomerid", card.getString("customerid"));
				info.put("defalut", card.getBooleanValue("default"));
				cards.add(info);
			}
		}
		JSONObject data = new JSONObject();
		data.put("data", cards);
		return Reply.ok(data);
	}

	static Reply cardFrontEnd(CampusRequest request) {
		JSONObject data = request.data();
		JSONObject param = data.getJSONObject("param") == null ? new JSONObject() : data.getJSONObject("param");
		JSONObject user = user(request);
		JSONObject card = card(user, data.getString("userAppCfgId"));
		if (card == null) {
			return front(false, "未绑定校园卡", null);
		}
		String command = data.getString("command");
		Long stamp = user == null ? null : STAMPS.get(user.getLongValue("id"));
		String base = card.getString("dpcode") + card.getString("customerid");
		if ("S01004".equals(command)) {
			JSONObject body = new JSONObject(true);
			body.put("name", card.getString("name"));
			body.put("outid", card.getString("outid"));
			body.put("mainFare", yuan(card.getLongValue("mainFare")));
			body.put("subsidyFare", yuan(card.getLongValue("subsidyFare")));
			body.put("dpcode", card.getString("dpcode"));
			body.put("customerid", card.getString("customerid"));
			body.put("asn", card.getString("asn"));
			body.put("cardNo", card.getString("cardNo"));
			return front(true, "", body);
		} else if ("GetToken".equals(command)) {
			// token = (stamp + r) as 14 digits, then r: the app takes stamp = first − rest
			long now = System.currentTimeMillis() / 1000;
			int r = 100000 + RANDOM.nextInt(900000);
			STAMPS.put(user.getLongValue("id"), now);
			return front(true, String.format("%014d", now + r) + r, null);
		} else if ("S01034".equals(command)) {
			if (stamp == null || !MD5.encode(base + stamp).equals(param.getString("key"))) {
				return front(false, "校验失败", null);
			}
			JSONArray banks = new JSONArray();
			for (String[] bank : BANKS) {
				JSONObject way = new JSONObject(true);
				way.put("id", bank[0]);
				way.put("bankName", bank[1]);
				way.put("number", bank[2]);
				banks.add(way);
			}
			JSONObject body = new JSONObject(true);
			body.put("data", banks);
			body.put("totalCount", banks.size());
			return front(true, "", body);
		} else if ("T01007".equals(command)) {
			String bankId = param.getString("bankId");
			String money = param.getString("money");
			if (stamp == null || !MD5.encode(base + bankId + money + stamp).equals(param.getString("key"))) {
				return front(false, "校验失败", null);
			}
			if (!MD5.encode(card.getString("password")).equals(param.getString("md5password"))) {
				return front(false, "密码错误", null);
			}
			BigDecimal amount = new BigDecimal(money);
			BigDecimal funds = BANK_FUNDS.containsKey(bankId) ? BANK_FUNDS.get(bankId) : BigDecimal.ZERO;
			if (funds.compareTo(amount) < 0) {
				return front(false, "银行账户余额不足", null);
			}
			BANK_FUNDS.put(bankId, funds.subtract(amount));
			card.put("mainFare", card.getLongValue("mainFare") + amount.movePointRight(2).longValue());
			return front(true, "圈存成功", null);
		}
		return front(false, "不支持的命令", null);
	}

	// ---- third-party recharge ----

	static Reply gateways(CampusRequest request) {
		JSONArray ways = new JSONArray();
		for (String[] g : PayHandlers.GATEWAYS) {
			JSONObject way = new JSONObject(true);
			way.put("gateway_id", g[0]);
			way.put("gateway_type", g[1]);
			way.put("gateway_name", g[2]);
			ways.add(way);
		}
		JSONObject data = new JSONObject();
		data.put("gateways", ways);
		return pay(true, "", data);
	}

	static Reply createOrder(CampusRequest request) {
		JSONObject data = request.data();
		JSONObject card = card(user(request), data.getString("userappcfg_id"));
		if (card == null) {
			return pay(false, "未绑定校园卡", null);
		}
		if (data.getString("opfare") == null || new BigDecimal(data.getString("opfare")).signum() <= 0) {
			return pay(false, "充值金额错误", null);
		}
		String orderNo = String.valueOf(ORDER_NO.incrementAndGet());
		JSONObject order = new JSONObject(true);
		order.put("app_id", "campus");
		// the pay SDK reads the amount in fen
		order.put("total_fee", new BigDecimal(data.getString("opfare")).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString());
		order.put("gateway_id", data.getString("gateway_id"));
		order.put("gateway_type", data.getString("gateway_type"));
		order.put("order_no", orderNo);
		order.put("acccode", card.getString("customerid"));
		order.put("accdescrp", card.getString("name"));
		order.put("ver", "1.0");
		order.put("sign", MD5.encode(orderNo + data.getString("opfare")));
		order.put("olid", ORDER_NO.get());
		JSONObject stored = order.clone();
		stored.put("paid", false);
		stored.put("cardNo", card.getString("cardNo"));
		stored.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		ORDERS.put(orderNo, stored);
		return pay(true, "", order);
	}

	/** Paid by the test's markPaid, or by a pay-platform payment of this order (PayHandlers.ORDERS by business_no). */
	static boolean paid(JSONObject order) {
		for (JSONObject payOrder : PayHandlers.ORDERS.values()) {
			if (order.getString("order_no").equals(payOrder.getString("order_no")) && payOrder.getBooleanValue("paid")) {
				return true;
			}
		}
		return order.getBooleanValue("paid");
	}

	static Reply payStatus(CampusRequest request) {
		JSONObject order = ORDERS.get(String.valueOf(request.data().getString("order_no")));
		if (order == null) {
			return pay(false, "订单不存在", null);
		}
		JSONObject data = new JSONObject();
		data.put("payStatus", paid(order) ? "1" : "0");
		// an unpaid order is a failed query (result_ false), as the pay-way screen reads it
		return pay(paid(order), paid(order) ? "" : "订单未支付", data);
	}

	static Reply orderSteps(CampusRequest request) {
		JSONObject order = ORDERS.get(String.valueOf(request.data().getString("order_no")));
		if (order == null) {
			return pay(false, "订单不存在", null);
		}
		boolean paid = paid(order);
		JSONArray steps = new JSONArray();
		String[] names = { "提交订单", "支付成功", "充值到卡" };
		for (int i = 0; i < names.length; i++) {
			JSONObject step = new JSONObject(true);
			step.put("order_status", i + 1);
			step.put("order_status_dscrp", names[i]);
			step.put("order_opdt", i == 0 || (i == 1 && paid) ? order.getString("time") : "");
			steps.add(step);
		}
		JSONObject data = new JSONObject(true);
		data.put("result", steps.toJSONString());
		data.put("current_status", paid ? 3 : 1);
		data.put("bill_no", order.getString("order_no"));
		return pay(true, "", data);
	}

	static Reply refreshOrder(CampusRequest request) {
		if (!ORDERS.containsKey(String.valueOf(request.data().getString("bill_no")))) {
			return pay(false, "订单不存在", null);
		}
		return pay(true, "", "success");
	}

	static Reply chargeBanner(CampusRequest request) {
		return pay(true, "", banner);
	}

	static Reply chargeDialog(CampusRequest request) {
		JSONObject data = new JSONObject(true);
		data.put("id", request.data().getIntValue("payCount") + 1);
		data.put("jumpAddress", "http://m.campus.example/h5/charge?money=" + request.data().getString("money"));
		data.put("picture", request.server.getBaseUrl() + "ecard/dialog.png");
		return pay(true, "", data);
	}

	static Reply serviceCheck(CampusRequest request) {
		JSONObject status = new JSONObject(true);
		status.put("status", serviceStatus);
		status.put("content", serviceStatus == 1 ? "校园卡系统维护中" : "");
		status.put("pic", request.server.getBaseUrl() + "ecard/check.png");
		status.put("checkTime", System.currentTimeMillis());
		JSONObject result = new JSONObject(true);
		result.put("code_", 0);
		result.put("result_", true);
		result.put("message_", "");
		result.put("data", status);
		return Reply.ok(result);
	}

	/** A 1x1 PNG for the banner, dialog and service-check pictures. */
	static Reply image(CampusRequest request) {
		return Reply.raw(ScreensHandlers.PNG, "image/png");
	}
}
