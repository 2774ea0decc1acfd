package com.belvaza.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.drarara.conmon.cons.VirtualCardConfig;

import com.drarara.mobile.v8.utils.RSAoaepUtils;
import com.drarara.mobile.v8.utils.TripleDESUtils;
import com.drarara.mobile.virtualcard.business.QRUtils;
import com.drarara.mobile.virtualcard.utils.RSAUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The virtual card servers (part vcard), all under the server root: the card TSM
 * (vmcard/tsm_iface/app_service.action: TSM01010/TSM01008 wrappers dispatched on "service", other
 * commands on "command"), the UnionPay host (ecardpay/tsm_iface/app_service.action, on "command"),
 * the pay-result poll (vcmessage/api/v1/result.action), the H5 menu file (qrcode/...), the
 * Supwisdom pay server of scanned codes (swpay/services/...) and the datalook (V8) key exchange and
 * coded services. Cards live in CARDS by customer code and customer id, held by the user signed in
 * on the card's session; a payment shows in the poll only after a test records it with pay(...)
 * (v8Pay for the datalook code), and a UnionPay code is paid only when a test scans it (unionScan,
 * answered over VcardSocket).
 */
public class VcardHandlers implements HandlerSet {
	public static final String TSM = "vmcard/tsm_iface/app_service.action";
	public static final String UNIONPAY = "ecardpay/tsm_iface/app_service.action";
	public static final String PAY_RESULT = "vcmessage/api/v1/result.action";
	public static final String MENU = "qrcode/vitualcardh5/h5/src/data/vitualcard-menus-data.json";
	/** The Supwisdom pay server a scanned code points at (scan, card pay, pay with password, pay check). */
	public static final String SW_PAY = "swpay/services/";
	/** Services that come wrapped in TSM01010 / TSM01008 (the server dispatches on them). */
	static final String[] SERVICES = { "S06001", "S06002", "S01006", "GetFingerInfo", "sw_activate", "sw_suspend",
			"sw_cardpwdpaystatus", "sw_cardpwdpayswitch" };
	/** Datalook (V8) services that come in TSM01012, 3DES-coded with the transport key of GetV8Key. */
	static final String[] V8_SERVICES = { "openOfflineCode", "closeOfflineCode", "applyOfflineAuthorization", "queryOfflineCodeStatus" };

	/** Virtual cards by customerCode/customerid. */
	public static final Map<String, JSONObject> CARDS = new ConcurrentHashMap<String, JSONObject>();
	/** Bound bank cards by payid: customerCode, mobile, accNo, sms code, authorised flag. */
	public static final Map<Long, JSONObject> BANK_CARDS = new ConcurrentHashMap<Long, JSONObject>();
	/** Supwisdom accounts by schoolcode/outid: activation password, balance, gid and the phone's key. */
	public static final Map<String, JSONObject> SW_ACCOUNTS = new ConcurrentHashMap<String, JSONObject>();
	/** Supwisdom orders by refno: shop, trade, amount (fen), the account that paid it. */
	public static final Map<String, JSONObject> SW_ORDERS = new ConcurrentHashMap<String, JSONObject>();
	/** Datalook transport keys by customerCode/sessionId, and school SM2 key pairs by customerCode. */
	public static final Map<String, String> V8_KEYS = new ConcurrentHashMap<String, String>();
	public static final Map<String, String[]> V8_SCHOOLS = new ConcurrentHashMap<String, String[]>();
	/** Payment results waiting for the poll, by subscriber (customerCode + outId). */
	public static final Map<String, JSONObject> PAYMENTS = new ConcurrentHashMap<String, JSONObject>();

	@Override
	public void register(CampusServer server) {
		CampusServer.register(TSM, VcardHandlers::tsm);
		CampusServer.register(UNIONPAY, VcardHandlers::unionPay);
		CampusServer.register(PAY_RESULT, VcardHandlers::payResult);
		CampusServer.register(MENU, VcardHandlers::menu);
		CampusServer.register(SW_PAY + "qrscan", VcardHandlers::swPay);
		CampusServer.register(SW_PAY + "hce/cardpay", VcardHandlers::swPay);
		CampusServer.register(SW_PAY + "hce/cardpaypwdconfirm", VcardHandlers::swPay);
		CampusServer.register(SW_PAY + "hce/cardpaycheck", VcardHandlers::swPay);
		for (String service : SERVICES) {
			CampusServer.register(service, VcardHandlers::service);
		}
		for (String service : V8_SERVICES) {
			CampusServer.register(service, VcardHandlers::v8);
		}
	}

	/** Points the app's virtual card hosts (the VirtualCardConfig templates and base) at the server. */
	public static void pointApp(CampusServer server) {
		VirtualCardConfig.TSM_API_HOST = "http://%s/vmcard/tsm_iface/";
		VirtualCardConfig.THRID_PAY_HOST = "http://%s/ecardpay/tsm_iface/";
		VirtualCardConfig.PAY_RESULT_HOST = "http://%s/vcmessage/";
		VirtualCardConfig.VirtualCardH5Server = "http://%s/qrcode";
		VirtualCardConfig.setBaseUrl("127.0.0.1:" + server.getPort() + "/" + CampusServer.SERVICE);
		try {
			VirtualCardConfig.WebSocketServer = VcardSocket.start();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Binds a bank card for UnionPay codes; returns its payid. */
	public static long bindBankCard(String customerCode, String mobile, String accNo) {
		long payid = 7000 + BANK_CARDS.size() + 1;
		JSONObject card = new JSONObject(true);
		card.put("customerCode", customerCode);
		card.put("mobile", mobile);
		card.put("accNo", accNo);
		BANK_CARDS.put(payid, card);
		return payid;
	}

	/**
	 * A shop's POS scans a UnionPay code of a bank card (amount in fen): the host asks the phone to
	 * check the card ("userAuc") while it is unchecked, else the payment goes through at once and
	 * the phone gets its SUCCESS over the socket. Returns the order number.
	 */
	public static String unionScan(String code, int amount) {
		for (JSONObject bank : BANK_CARDS.values()) {
			if (code.equals(bank.getString("code"))) {
				String orderno = "U" + (System.nanoTime() % 1000000000L);
				bank.put("pending", orderno);
				bank.put("amount", amount);
				JSONObject message = new JSONObject(true);
				message.put("code", "1");
				message.put("command", "userAuc");
				message.put("orderno", orderno);
				if (bank.getString("authorised") == null) {
					VcardSocket.send(bank.getString("customerCode"), bank.getString("sessionId"), message);
				} else {
					unionPaid(bank);
				}
				return orderno;
			}
		}
		throw new IllegalArgumentException("no bank card shows " + code);
	}

	/** The bank card's pending payment is made: the phone gets its SUCCESS. */
	static void unionPaid(JSONObject bank) {
		JSONObject message = new JSONObject(true);
		message.put("code", "0");
		message.put("status", "SUCCESS");
		message.put("orderno", bank.remove("pending"));
		message.put("amount", String.valueOf(bank.getIntValue("amount")));
		message.put("paytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		VcardSocket.send(bank.getString("customerCode"), bank.getString("sessionId"), message);
	}

	/** Records a payment of the card, which the next result poll of its subscriber reports. */
	public static String pay(String customerCode, String outId, String opfare, String merchant) {
		String id = "M" + (System.nanoTime() % 1000000000L);
		JSONObject json = new JSONObject(true);
		json.put("opfare", opfare);
		json.put("merchantinfo", merchant);
		json.put("productname", "消费");
		json.put("paytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		json.put("orderno", id);
		json.put("random", id.substring(id.length() - 4));
		JSONObject data = new JSONObject(true);
		data.put("id", id);
		data.put("json", json);
		PAYMENTS.put(customerCode + outId, data);
		return id;
	}

	public static void reset() {
		CARDS.clear();
		BANK_CARDS.clear();
		PAYMENTS.clear();
		SW_ACCOUNTS.clear();
		SW_ORDERS.clear();
		V8_KEYS.clear();
	}

	// ---- card TSM ----

	static Reply tsm(CampusRequest r) throws Exception {
		JSONObject req = body(r);
		String command = req.getString("command");
		if ("getDraraRaKey".equals(command)) {
			JSONObject card = cardBySnr(req.getString("customerCode"), req.getString("cardsnr"));
			if (card == null) {
				return flat(-1, "卡片不存在", null);
			}
			JSONObject out = new JSONObject(true);
			out.put("d", hex(digest("d", card.getString("scardsnr"), card.getString("customerCode")), 16));
			out.put("e", hex(digest("e", card.getString("scardsnr"), card.getString("outid")), 16));
			out.put("t2", 60);
			out.put("t3", 0.5f);
			out.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			out.put("version", "1");
			return flat(0, "", out);
		}
		if ("updateVCardInfo".equals(command)) {
			JSONObject card = cardBySession(req.getString("customerCode"), req.getString("sessionId"));
			if (card == null || !card.getBooleanValue("opened")) {
				return flat(-300, "虚拟卡未开通", null);
			}
			JSONObject out = new JSONObject(true);
			out.put("asn", card.getLongValue("asn"));
			out.put("customerCode", card.getString("customerCode"));
			out.put("customerName", card.getString("customerName"));
			out.put("outid", card.getString("outid"));
			out.put("scardsnr", card.getString("scardsnr"));
			out.put("userName", card.getString("userName"));
			return flat(0, "", out);
		}
		if ("getOfflineAuthorization".equals(command)) {
			JSONObject card = cardBySnr(req.getString("customerCode"), req.getString("cardsnr"));
			if (card == null || !String.valueOf(card.getString("devcode")).equals(req.getString("devid"))) {
				return flat(-1, "设备未登记", null);
			}
			card.put("userPubKey", req.getString("userPubKey"));
			Calendar expire = Calendar.getInstance();
			expire.add(Calendar.DAY_OF_MONTH, 7);
			JSONObject out = new JSONObject(true);
			out.put("authorization", hex(digest("auth", card.getString("scardsnr"), req.getString("userPubKey")), 53));
			out.put("authExpireDate", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(expire.getTime()));
			out.put("version", "01");
			return flat(0, "", out);
		}
		if ("GetV8Key".equals(command)) {
			// the transport key and the school's SM2 keys, RSA-OAEP coded with the phone's key
			String[] school = V8_SCHOOLS.computeIfAbsent(req.getString("customerCode"), k -> new String[2]);
			if (school[0] == null) {
				QRUtils.genSM2Key(school);
			}
			String key = TripleDESUtils.genKey();
			V8_KEYS.put(req.getString("customerCode") + "/" + req.getString("sessionId"), key);
			JSONObject out = new JSONObject(true);
			out.put("schPriKey", school[1]);
			out.put("schPubKey", school[0]);
			out.put("schoolcode", req.getString("customerCode"));
			out.put("transportKey", key);
			return answer(0, "", RSAoaepUtils.encryptByPublicKey(out.toJSONString(), req.getString("cliPubKey")));
		}
		if ("getSupwisdomHCEVersion".equals(command)) {
			JSONObject out = new JSONObject(true);
			out.put("version", "2.0");
			return flat(0, "", out);
		}
		if ("supportHCE".equals(command)) {
			JSONObject out = new JSONObject(true);
			out.put("support", 1);
			return flat(0, "", out);
		}
		return flat(96, "不支持的指令：" + command, null);
	}

	/** TSM01010 / TSM01008 services: S06001 status, S01006 pay password, S06002 open/stop, GetFingerInfo. */
	static Reply service(CampusRequest r) throws Exception {
		JSONObject req = body(r);
		String service = req.getString("service");
		JSONObject data = r.data();
		if ("sw_activate".equals(service)) {
			return swActivate(data);
		}
		if (service.startsWith("sw_")) {
			return swService(service, data);
		}
		String customerCode = req.getString("customerCode");
		JSONObject card = card(customerCode, data.getString("customerid"));
		card.put("sessionId", req.getString("sessionId"));
		// the holder is the user signed in on that campus session: their name and card number
		JSONObject user = req.getString("sessionId") == null ? null : r.server.sessionUser(req.getString("sessionId"));
		JSONObject ecard = EcardHandlers.card(user, data.getString("customerid"));
		if (ecard != null) {
			card.put("userName", user.getString("name"));
			card.put("outid", ecard.getString("outid"));
		}
		if (req.getString("customerName") != null) {
			card.put("customerName", req.getString("customerName"));
		}
		if ("S06001".equals(service)) {
			JSONObject out = new JSONObject(true);
			out.put("virtualcardstatus", card.getBooleanValue("opened") ? 1 : 0);
			out.put("status", 1);
			if (card.getBooleanValue("opened")) {
				out.put("asn", card.getString("asn"));
				out.put("scardsnr", card.getString("scardsnr"));
				out.put("devcode", card.getString("devcode"));
				out.put("outid", card.getString("outid"));
			}
			return belvaZa(true, 100, "", out);
		}
		if ("S01006".equals(service)) {
			String password = data.getString("password");
			JSONObject out = new JSONObject(true);
			if (password == null || !password.matches("\\d{6}")) {
				out.put("resultCode", 2103);
				out.put("_result", false);
				out.put("_message", "密码须为6位数字");
			} else if (card.getString("password") != null && !card.getString("password").equals(password)) {
				out.put("resultCode", 2104);
				out.put("_result", false);
				out.put("_message", "支付密码错误");
			} else {
				card.put("password", password);
				card.put("passwordChecked", true);
				out.put("resultCode", 0);
				out.put("_result", true);
				out.put("_message", "验证成功");
			}
			return answer(0, "", out.toJSONString());
		}
		if ("S06002".equals(service)) {
			if (data.getIntValue("status") == 0) {
				card.put("opened", false);
				return belvaZa(true, 100, "已停用", null);
			}
			if (!card.getBooleanValue("passwordChecked")) {
				return belvaZa(false, 2105, "请先验证支付密码", null);
			}
			card.put("opened", true);
			JSONObject out = new JSONObject(true);
			out.put("asn", card.getString("asn"));
			out.put("devcode", card.getString("devcode"));
			out.put("scardsnr", card.getString("scardsnr"));
			return belvaZa(true, 101, "开通成功", out);
		}
		if ("GetFingerInfo".equals(service)) {
			if (!card.getBooleanValue("opened")) {
				return answer(0, "", resData(102, "虚拟卡未开通", null));
			}
			JSONObject body = new JSONObject(true);
			body.put("SCARDSNR", card.getString("scardsnr"));
			body.put("OUTID", card.getString("outid"));
			body.put("VER", "1");
			return answer(0, "", resData(100, "", body.toJSONString()));
		}
		return answer(96, "不支持的服务：" + service, null);
	}

	/** Opens a Supwisdom account that the phone activates with the given password. */
	public static JSONObject swAccount(String schoolcode, String outid, String password, int balance) {
		JSONObject account = new JSONObject(true);
		account.put("pwd", password);
		account.put("balance", balance);
		account.put("status", "normal");
		SW_ACCOUNTS.put(schoolcode + "/" + outid, account);
		return account;
	}

	/** sw_activate: checks the activation password and hands out the code keys, each RSA-coded for the phone. */
	static Reply swActivate(JSONObject data) throws Exception {
		JSONObject account = SW_ACCOUNTS.get(data.getString("schoolcode") + "/" + data.getString("outid"));
		JSONObject out = new JSONObject(true);
		if (account == null || !account.getString("pwd").equals(data.getString("pwd"))) {
			out.put("retcode", 10101);
			out.put("retmsg", "激活码错误");
			return answer(0, "", out.toJSONString());
		}
		String clientKey = data.getString("clientpubkey");
		Map<String, Object> serverKeys = RSAUtil.genKeyPair();
		account.put("clientpubkey", clientKey);
		account.put("serverprikey", RSAUtil.getPrivateKey(serverKeys));
		account.put("gid", hex(digest("gid", data.getString("schoolcode"), data.getString("outid"), data.getString("uuid")), 8));
		out.put("retcode", 0);
		out.put("retmsg", "激活成功");
		out.put("gid", account.getString("gid"));
		out.put("outid", data.getString("outid"));
		out.put("schoolcode", data.getString("schoolcode"));
		out.put("serverpubkey", RSAUtil.getPublicKey(serverKeys));
		for (String key : new String[] { "pkey", "rkey", "dkey" }) {
			String plain = hex(digest(key, account.getString("gid")), 16);
			out.put(key, hex(RSAUtil.encryptByPublicKey(plain.getBytes(StandardCharsets.UTF_8), clientKey), 0));
		}
		out.put("pseed", hex(digest("pseed", account.getString("gid")), 8));
		out.put("seed32", hex(digest("seed32", account.getString("gid")), 16));
		out.put("feetype", 1);
		out.put("balance", account.getIntValue("balance"));
		out.put("serverutc", System.currentTimeMillis() / 1000);
		return answer(0, "", out.toJSONString());
	}

	/** The activated account of a Supwisdom request whose RSA sign (over its sorted fields) is the phone's, else null. */
	static JSONObject swSigned(Map<String, ?> fields, boolean skipEmpty) throws Exception {
		for (JSONObject account : SW_ACCOUNTS.values()) {
			if (account.getString("gid") != null && account.getString("gid").equals(fields.get("gid"))) {
				String text = skipEmpty ? RSAUtil.formatUrlMap(fields, false, false) : RSAUtil.formatUrlMapString(fields, false, false);
				return RSAUtil.verify(text.getBytes(StandardCharsets.UTF_8), account.getString("clientpubkey"), String.valueOf(fields.get("sign"))) ? account : null;
			}
		}
		return null;
	}

	/** sw_suspend, sw_cardpwdpaystatus and sw_cardpwdpayswitch (free-password flag and amount). */
	static Reply swService(String service, JSONObject data) throws Exception {
		JSONObject account = swSigned(data, true);
		JSONObject out = new JSONObject(true);
		if (account == null) {
			out.put("retcode", 10102);
			out.put("retmsg", "签名错误或未激活");
			return answer(0, "", out.toJSONString());
		}
		if ("sw_suspend".equals(service)) {
			account.put("status", "suspended");
			account.remove("gid");
		} else if ("sw_cardpwdpayswitch".equals(service)) {
			if (!"on".equals(data.getString("flag")) && !"off".equals(data.getString("flag")) || data.getIntValue("limitamount") <= 0) {
				out.put("retcode", 10103);
				out.put("retmsg", "设置参数错误");
				return answer(0, "", out.toJSONString());
			}
			account.put("flag", data.getString("flag"));
			account.put("limitamount", data.getIntValue("limitamount"));
		} else {
			out.put("flag", account.containsKey("flag") ? account.getString("flag") : "off");
			out.put("limitamount", account.containsKey("limitamount") ? account.getIntValue("limitamount") : 2000);
		}
		out.put("retcode", 0);
		out.put("retmsg", "");
		return answer(0, "", out.toJSONString());
	}

	/** A shop's payment code (amount in fen): the code the phone scans, pointing at the pay server. */
	public static String swOrder(CampusServer server, String shop, String trade, int amount) {
		JSONObject order = new JSONObject(true);
		order.put("refno", "R" + (System.nanoTime() % 1000000000L));
		order.put("shopname", shop);
		order.put("tradename", trade);
		order.put("posname", shop + "1号机");
		order.put("total_amount", amount);
		SW_ORDERS.put(order.getString("refno"), order);
		return ".s:w010_" + server.getBaseUrl() + SW_PAY + "qrscan?order=" + order.getString("refno");
	}

	/**
	 * The pay server: qrscan answers the order of the scanned code; cardpay pays it without a
	 * password when the free-password flag is on and the amount within its limit, else asks for
	 * the password; cardpaypwdconfirm pays it with the card password (RSA-coded with the server
	 * key); cardpaycheck tells whether it is paid.
	 */
	static Reply swPay(CampusRequest r) throws Exception {
		JSONObject out = new JSONObject(true);
		JSONObject account = swSigned(r.form, false);
		JSONObject order = SW_ORDERS.get(String.valueOf(r.path.endsWith("qrscan") ? r.query.get("order") : r.form.get("refno")));
		if (account == null || order == null) {
			out.put("retcode", account == null ? 10102 : 10201);
			out.put("retmsg", account == null ? "签名错误或未激活" : "订单不存在");
			return json(out);
		}
		boolean pay = false;
		if (r.path.endsWith("qrscan")) {
			out.putAll(order);
		} else if (r.path.endsWith("cardpay")) {
			boolean free = "on".equals(account.getString("flag")) && order.getIntValue("total_amount") <= account.getIntValue("limitamount");
			out.put("needpwdconfirm", !free);
			pay = free;
		} else if (r.path.endsWith("cardpaypwdconfirm")) {
			String pwd = new String(RSAUtil.decryptByPrivateKey(android.util.Base64.decode(r.form.get("pwd"), android.util.Base64.NO_WRAP),
					account.getString("serverprikey")), StandardCharsets.UTF_8);
			if (!pwd.equals(account.getString("pwd"))) {
				out.put("retcode", 10301);
				out.put("retmsg", "支付密码错误");
				return json(out);
			}
			pay = true;
		} else if (order.getString("paytime") == null) {
			out.put("retcode", 10003);
			out.put("retmsg", "未支付");
			return json(out);
		}
		if (pay && order.getString("paytime") == null) {
			if (account.getIntValue("balance") < order.getIntValue("total_amount")) {
				out.put("retcode", 10302);
				out.put("retmsg", "余额不足");
				return json(out);
			}
			account.put("balance", account.getIntValue("balance") - order.getIntValue("total_amount"));
			order.put("paytime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
			order.put("payer", account.getString("gid"));
		}
		if (order.getString("paytime") != null) {
			out.put("refno", order.getString("refno"));
			out.put("amount", order.getIntValue("total_amount"));
			out.put("paytime", order.getString("paytime"));
		}
		out.put("retcode", 0);
		out.put("retmsg", "");
		return json(out);
	}

	/** Records a datalook offline-code payment of the card, which its next code status query reports. */
	public static void v8Pay(String customerCode, String idserial, String txamt) throws Exception {
		JSONObject paid = new JSONObject(true);
		paid.put("txamt", txamt);
		paid.put("journo", "J" + (System.nanoTime() % 1000000000L));
		card(customerCode, idserial).put("v8paid", paid);
	}

	/**
	 * Datalook (V8) services: openOfflineCode checks the pay password (each digit 3DES-coded with
	 * the session id) and issues the offline authorization for the phone's SM2 key;
	 * applyOfflineAuthorization renews it, closeOfflineCode withdraws it; queryOfflineCodeStatus
	 * answers 1 (paid) for a code made with the card's authorization once a payment is recorded,
	 * 5 (unused) before, 4 for a code of another authorization, 8 (no record) for no code.
	 */
	static Reply v8(CampusRequest r) throws Exception {
		JSONObject req = body(r);
		String key = V8_KEYS.get(req.getString("customerCode") + "/" + req.getString("sessionId"));
		if (key == null) {
			return answer(-1, "传输密钥无效", null);
		}
		JSONObject data = JSON.parseObject(TripleDESUtils.decrypt(key, req.getString("data")));
		JSONObject card = card(req.getString("customerCode"), data.getString("idserial"));
		JSONObject out = new JSONObject(true);
		String service = req.getString("service");
		String message = "";
		if ("openOfflineCode".equals(service)) {
			StringBuilder password = new StringBuilder();
			for (Object digit : data.getJSONArray("txpasswd")) {
				password.append(TripleDESUtils.decrypt(req.getString("sessionId"), String.valueOf(digit)));
			}
			message = password.toString().equals(card.getString("password")) ? "" : "交易密码错误";
		} else if (!data.getString("devcode").equals(card.getString("v8devcode"))) {
			message = "离线码未开通";
		}
		if (message.isEmpty() && ("openOfflineCode".equals(service) || "applyOfflineAuthorization".equals(service))) {
			Calendar expire = Calendar.getInstance();
			expire.add(Calendar.DAY_OF_MONTH, 7);
			card.put("v8devcode", data.getString("devcode"));
			card.put("v8authinfo", hex(digest("v8auth", data.getString("schoolcode"), data.getString("idserial"), data.getString("userpubkey")), 53));
			out.put("authordate", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(expire.getTime()));
			out.put("authorinfo", card.getString("v8authinfo"));
			out.put("idserial", data.getString("idserial"));
		} else if (message.isEmpty() && "closeOfflineCode".equals(service)) {
			card.remove("v8devcode");
			card.remove("v8authinfo");
		} else if (message.isEmpty()) {
			JSONObject paid = (JSONObject) card.get("v8paid");
			boolean mine = data.getString("paycode").toUpperCase(Locale.ROOT).startsWith(card.getString("v8authinfo"));
			out.put("status", data.getString("paycode").isEmpty() ? "8" : !mine ? "4" : paid == null ? "5" : "1");
			if (mine && paid != null) {
				out.putAll(paid);
				card.remove("v8paid");
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("message", message);
		result.put("resultData", message.isEmpty() ? out.toJSONString() : null);
		result.put("success", message.isEmpty());
		return answer(0, "", TripleDESUtils.encrypt(key, result.toJSONString()));
	}

	/** The card of a customer id, made (not yet opened) on first sight with its numbers. */
	public static JSONObject card(String customerCode, String customerid) throws Exception {
		String key = customerCode + "/" + customerid;
		JSONObject card = CARDS.get(key);
		if (card == null) {
			card = new JSONObject(true);
			byte[] d = digest("card", customerCode, customerid);
			card.put("customerCode", customerCode);
			card.put("customerid", customerid);
			card.put("outid", customerid);
			card.put("asn", String.valueOf(100000000L + (((d[0] & 0x7FL) << 16 | (d[1] & 0xFFL) << 8 | (d[2] & 0xFFL)) % 900000000L)));
			card.put("scardsnr", hex(d, 8));
			card.put("devcode", hex(("DEV" + customerid).getBytes(StandardCharsets.US_ASCII), 0));
			card.put("opened", false);
			CARDS.put(key, card);
		}
		return card;
	}

	static JSONObject cardBySnr(String customerCode, String snr) {
		for (JSONObject card : CARDS.values()) {
			if (card.getString("customerCode").equals(customerCode) && card.getString("scardsnr").equalsIgnoreCase(String.valueOf(snr))) {
				return card;
			}
		}
		return null;
	}

	static JSONObject cardBySession(String customerCode, String sessionId) {
		for (JSONObject card : CARDS.values()) {
			if (card.getString("customerCode").equals(customerCode) && String.valueOf(card.getString("sessionId")).equals(sessionId)) {
				return card;
			}
		}
		return null;
	}

	// ---- UnionPay host ----

	static Reply unionPay(CampusRequest r) throws Exception {
		JSONObject req = body(r);
		String command = req.getString("command");
		String customerCode = req.getString("customerCode");
		if ("getCustomerPayType".equals(command)) {
			JSONObject out = new JSONObject(true);
			out.put("alipay", false);
			out.put("unionpay", true);
			out.put("wechatpay", false);
			return flat(0, "", out);
		}
		if ("getUserPayType".equals(command)) {
			JSONArray types = new JSONArray();
			for (Map.Entry<Long, JSONObject> e : BANK_CARDS.entrySet()) {
				if (!e.getValue().getString("customerCode").equals(customerCode)) {
					continue;
				}
				JSONObject type = new JSONObject(true);
				type.put("type", "2");
				type.put("payid", e.getKey());
				type.put("accNo", e.getValue().getString("accNo"));
				type.put("issInsName", "银行");
				type.put("defaultPay", false);
				types.add(type);
			}
			JSONObject out = new JSONObject(true);
			out.put("payTypes", types);
			return flat(0, "", out);
		}
		JSONObject bank = BANK_CARDS.get(req.getLongValue("payid"));
		if (bank == null || !bank.getString("customerCode").equals(customerCode)) {
			return flat(-1, "银行卡未绑定", null);
		}
		if ("getPayCode".equals(command)) {
			byte[] d = digest("paycode", req.getString("payid"), String.valueOf(System.currentTimeMillis() / 10000));
			StringBuilder code = new StringBuilder("62");
			for (int i = 0; code.length() < 19; i++) {
				code.append((d[i] & 0xFF) % 10);
			}
			bank.put("code", code.toString());
			bank.put("sessionId", req.getString("sessionId"));
			JSONObject out = new JSONObject(true);
			out.put("code", code.toString());
			out.put("invalidtime", "60000");
			out.put("mobile", bank.getString("mobile"));
			return flat(0, "", out);
		}
		if ("userAucSendSMS".equals(command)) {
			byte[] d = digest("sms", req.getString("payid"), String.valueOf(System.nanoTime()));
			bank.put("sms", String.format("%06d", ((d[0] & 0xFF) << 16 | (d[1] & 0xFF) << 8 | (d[2] & 0xFF)) % 1000000));
			return flat(0, "验证码已发送", null);
		}
		boolean smsOk = bank.getString("sms") != null && bank.getString("sms").equals(req.getString("authCode"));
		if ("validateAuthCode".equals(command)) {
			return smsOk ? flat(0, "验证成功", null) : flat(-2, "验证码错误", null);
		}
		if ("userAuc".equals(command)) {
			if (!smsOk) {
				return flat(-2, "验证码错误", null);
			}
			String password = req.getString("password");
			if (password == null || !password.matches("\\d{6}")) {
				return flat(-3, "交易密码格式错误", null);
			}
			bank.put("authorised", req.getString("orderno"));
			if (req.getString("orderno").equals(bank.getString("pending"))) {
				unionPaid(bank);
			}
			return flat(0, "认证成功", null);
		}
		return flat(96, "不支持的指令：" + command, null);
	}

	// ---- pay result poll and H5 menu ----

	static Reply payResult(CampusRequest r) {
		JSONObject data = PAYMENTS.get(String.valueOf(r.query.get("subscriber")));
		JSONObject out = new JSONObject(true);
		out.put("code", data == null ? 1 : 0);
		out.put("data", data == null ? null : data.toJSONString());
		return json(out);
	}

	static Reply menu(CampusRequest r) {
		String base = "http://127.0.0.1:" + r.server.getPort() + "/" + CampusServer.SERVICE + "/qrcode/vitualcardh5/h5/src/";
		JSONArray items = new JSONArray();
		// type 0 opens the url, type 1 names a command of the card home (update, stop)
		String[][] rows = { { "交易记录", "0", base + "records.html" }, { "使用帮助", "0", base + "help.html" },
				{ "同步信息", "1", "update" }, { "暂停使用", "1", "stop" } };
		for (String[] row : rows) {
			JSONObject item = new JSONObject(true);
			item.put("title", row[0]);
			item.put("type", row[1]);
			item.put("url", row[2]);
			items.add(item);
		}
		JSONObject out = new JSONObject(true);
		out.put("code_", 0);
		out.put("data", items);
		return json(out);
	}

	// ---- helpers ----

	static JSONObject body(CampusRequest r) {
		return r.json != null ? r.json : JSON.parseObject(new String(r.body, StandardCharsets.UTF_8));
	}

	/** ResBelvaZa inside CommonDataResp.data. */
	static Reply belvaZa(boolean result, int code, String message, JSONObject data) {
		JSONObject rb = new JSONObject(true);
		rb.put("_result", result);
		rb.put("_code", code);
		rb.put("_message", message);
		rb.put("data", data == null ? null : data.toJSONString());
		return answer(0, "", rb.toJSONString());
	}

	/** The TSM answer shapes (resData, answer, json); NfcHandlers answers with them too. */
	static String resData(int result, String msg, String body) {
		JSONObject rd = new JSONObject(true);
		rd.put("RESULT", result);
		rd.put("MSG", msg);
		rd.put("BODY", body);
		return rd.toJSONString();
	}

	static Reply answer(int code, String message, String data) {
		JSONObject out = new JSONObject(true);
		out.put("resultCode", code);
		out.put("resultMessage", message);
		out.put("data", data);
		return json(out);
	}

	/** A response bean answered flat: resultCode, resultMessage and its own fields. */
	static Reply flat(int code, String message, JSONObject fields) {
		JSONObject out = new JSONObject(true);
		out.put("resultCode", code);
		out.put("resultMessage", message);
		if (fields != null) {
			out.putAll(fields);
		}
		return json(out);
	}

	static Reply json(JSONObject out) {
		return Reply.raw(out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	static byte[] digest(String... parts) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		for (String p : parts) {
			md.update(String.valueOf(p).getBytes(StandardCharsets.UTF_8));
			md.update((byte) 0);
		}
		return md.digest();
	}

	/** Upper-case hex of the first n bytes (all when n is 0; repeats the digest past its end). */
	static String hex(byte[] b, int n) {
		int len = n == 0 ? b.length : n;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", b[i % b.length] & 0xFF));
		}
		return sb.toString();
	}
}
