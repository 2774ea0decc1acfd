package com.belvaza.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.drarara.conmon.request.IRequest;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The card TSM (part nfc): POST tsm_iface/app_service.action with a request bean's JSON, answered
 * {resultCode, resultMessage, data}. TSM01008 dispatches on "service" (GetFZinfo lists the card's
 * unclaimed subsidies, GetSamNO gives a terminal number), TSM01099 keeps the uploaded log lines,
 * getNfcInduction answers the induction area per model. Subsidies live in SUBSIDIES by card ASN (a
 * test grants them with grant); command names come from the app's IRequest. BankLK approves a
 * granted plan (OPDT and a MAC2 computed from the request) and, on its confirmation (processtype 1),
 * moves it to CLAIMS; CommissionPay answers FAREID/OPDT/MAC1 and keeps the confirmations;
 * ReWriteResetDT answers the external-auth command for the card's random number.
 */
public class NfcHandlers implements HandlerSet {
	/** TSM01008 services the card tasks send. */
	static final String[] SERVICES = { "GetFZinfo", "GetSamNO", "BankLK", "ReWriteResetDT", "CommissionPay", "S01038" };
	/** The path the app's TSM setting points at, under the server root. */
	public static final String PATH = "tsm_iface/app_service.action";
	/** Unclaimed subsidies by card ASN, each a ResReplacementBean JSON (ID, OPFARE, ACCDESCRP...). */
	public static final Map<String, JSONArray> SUBSIDIES = new ConcurrentHashMap<String, JSONArray>();
	/** Log descriptions received by TSM01099, in order. */
	public static final List<String> LOGS = new CopyOnWriteArrayList<String>();
	/** Confirmed claims (BankLK processtype 1) and zero-charges (CommissionPay operationtype 1/2), request JSON in order. */
	public static final List<JSONObject> CLAIMS = new CopyOnWriteArrayList<JSONObject>();
	/** Induction area per phone model (0 = unknown). */
	public static final Map<String, Integer> INDUCTIONS = new ConcurrentHashMap<String, Integer>();

	@Override
	public void register(CampusServer server) {
		CampusServer.register(PATH, NfcHandlers::tsm);
		// the server reads "service" of a path ending in service.action as the dispatch key
		for (String service : SERVICES) {
			CampusServer.register(service, NfcHandlers::tsm);
		}
	}

	/** The URL for the app's TSM settings (app.remote.tsm.url / app.remote.tsm.ble.url). */
	public static String url(CampusServer server) {
		return server.getBaseUrl() + PATH;
	}

	/** Grants a subsidy of fare fen to a card; returns its plan id. */
	public static int grant(String asn, int fare, String name) {
		JSONArray list = SUBSIDIES.computeIfAbsent(asn, k -> new JSONArray());
		JSONObject bean = new JSONObject(true);
		bean.put("ID", 1000 + list.size());
		bean.put("OPFARE", fare);
		bean.put("ACCDESCRP", name);
		bean.put("NOTECASE", 1);
		bean.put("BUSINESSTYPE", 17);
		bean.put("RESETDT", "20991231");
		list.add(bean);
		return bean.getIntValue("ID");
	}

	static Reply tsm(CampusRequest r) {
		JSONObject req = r.json != null ? r.json : JSON.parseObject(new String(r.body, StandardCharsets.UTF_8));
		String command = req.getString("command");
		if (IRequest.SPTSM_LOG_UPLOAD.equals(command)) {
			LOGS.add(req.getString("description"));
			return answer(0, "", null);
		}
		if (IRequest.SPTSM_NFC_INDUCTION.equals(command)) {
			Integer induction = INDUCTIONS.get(String.valueOf(req.getString("mobileModel")));
			JSONObject out = new JSONObject(true);
			out.put("resultCode", 0);
			out.put("resultMessage", "");
			out.put("induction", induction == null ? 0 : induction);
			return json(out);
		}
		if (IRequest.SPTSM_DATATRANSFER_BELVAZA.equals(command)) {
			String service = req.getString("service");
			JSONObject data = req.getString("data") == null ? new JSONObject() : JSON.parseObject(req.getString("data"));
			if ("GetFZinfo".equals(service)) {
				JSONArray list = SUBSIDIES.get(String.valueOf(data.getString("asn")));
				if (list == null || list.isEmpty()) {
					return answer(0, "", resData(102, "暂无待领补助", "[]"));
				}
				return answer(0, "", resData(100, "", list.toJSONString()));
			}
			if ("GetSamNO".equals(service)) {
				JSONObject body = new JSONObject();
				body.put("SAMCARDNO", String.format("%012d", Math.abs(String.valueOf(req.getString("customerCode")).hashCode()) % 1000000000000L));
				return answer(0, "", resData(100, "", body.toJSONString()));
			}
			if ("BankLK".equals(service)) {
				return answer(0, "", bankLK(data));
			}
			if ("CommissionPay".equals(service)) {
				JSONObject body = new JSONObject(true);
				if (data.getIntValue("operationtype") != 0) {
					CLAIMS.add(data);
					return answer(0, "", resData(100, "", body.toJSONString()));
				}
				body.put("FAREID", 2000 + CLAIMS.size());
				body.put("OPDT", now());
				body.put("MAC1", mac(data.getString("asn"), data.getString("randomno"), data.getString("opfare")));
				return answer(0, "", resData(100, "", body.toJSONString()));
			}
			if ("ReWriteResetDT".equals(service)) {
				JSONObject body = new JSONObject();
				body.put("COMMAND", mac(data.getString("asn"), data.getString("randomno")) + mac(data.getString("randomno")));
				return answer(0, "", resData(100, "", body.toJSONString()));
			}
			return answer(0, "", resData(-9, "不支持的服务：" + service, null));
		}
		return answer(96, "不支持的指令：" + command, null);
	}

	/** BankLK: the plan must be granted to the card; the confirmation takes it off the list. */
	private static String bankLK(JSONObject req) {
		JSONArray list = SUBSIDIES.get(String.valueOf(req.getString("asn")));
		JSONObject plan = null;
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.getJSONObject(i).getIntValue("ID") == req.getIntValue("planid")) {
				plan = list.getJSONObject(i);
			}
		}
		if (plan == null || plan.getIntValue("OPFARE") != req.getIntValue("opfare")) {
			return resData(-8, "没有这笔补助", null);
		}
		if (req.getIntValue("processtype") == 1) {
			list.remove(plan);
			CLAIMS.add(req);
			return resData(100, "", "{}");
		}
		JSONObject body = new JSONObject(true);
		body.put("PLANID", plan.getIntValue("ID"));
		body.put("OPDT", now());
		body.put("MAC2", String.valueOf(Long.parseLong(mac(req.getString("asn"), req.getString("rand"), req.getString("opfare")), 16) | 0x10000000L));
		body.put("ACCCODE", req.getIntValue("acccode"));
		body.put("OPFARE", plan.getIntValue("OPFARE"));
		body.put("RESETDT", plan.getString("RESETDT"));
		return resData(100, "", body.toJSONString());
	}

	/** A 4-byte code (8 hex digits) over the given request values. */
	static String mac(String... values) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		for (String v : values) {
			crc.update(String.valueOf(v).getBytes(StandardCharsets.UTF_8));
		}
		return String.format("%08X", crc.getValue());
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new java.util.Date());
	}

	private static String resData(int result, String msg, String body) {
		JSONObject rd = new JSONObject(true);
		rd.put("RESULT", result);
		rd.put("MSG", msg);
		rd.put("BODY", body);
		return rd.toJSONString();
	}

	private static Reply answer(int code, String message, String data) {
		JSONObject out = new JSONObject(true);
		out.put("resultCode", code);
		out.put("resultMessage", message);
		out.put("data", data);
		return json(out);
	}

	private static Reply json(JSONObject out) {
		return Reply.raw(out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}
}
