package com.belvaza.stub.server;

import static com.belvaza.stub.server.VcardHandlers.answer;
import static com.belvaza.stub.server.VcardHandlers.json;
import static com.belvaza.stub.server.VcardHandlers.resData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.drarara.conmon.request.IRequest;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.mifare.MifareUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The card TSM (part nfc): POST tsm_iface/app_service.action with a request bean's JSON, answered
 * {resultCode, resultMessage, data}. TSM01008 dispatches on "service" (GetFZinfo lists the card's
 * unclaimed subsidies, GetSamNO gives a terminal number), TSM01099 keeps the uploaded log lines,
 * drawMoneyLog keeps the claim reports in DRAW_LOGS,
 * getNfcInduction answers the induction area per model. Subsidies live in SUBSIDIES by card ASN (a
 * test grants them with grant); command names come from the app's IRequest. BankLK approves a
 * granted plan (OPDT and a MAC2 computed from the request) and, on its confirmation (processtype 1),
 * moves it to CLAIMS; CommissionPay answers FAREID/OPDT/MAC1 and keeps the confirmations;
 * ReWriteResetDT answers the external-auth command for the card's random number. DATALOOK cards:
 * validationCard gives cmd3 over the card data, getWriteCardInfo the write command cmd4 for granted
 * txids adding up to txamt, notifyWriteCardInfo (writeflag 1) takes them off and keeps it in CLAIMS
 * (bodies Base64 JSON). SUPWISDOM cards (TSM01010, funcno in data): unclaimedInit checks the amount
 * against the card's grants and gives refno/accdate/cardaftbal, getWriteCardInfo a MAC2 for the
 * granted seqnos, notifyWriteCardInfo (isok 1) takes them off and keeps it in CLAIMS. GetFZinfo answers
 * 99 (zero-charge first) while the card's reset date is due and its subsidy wallet is not empty.
 * M1 cards: getM1Secret gives sectors 1-4 with key seeds from m1Seeds(uid) (keys by the app's
 * MifareUtil), parseM1SectorData and rechargeM1 read and write the 9 blocks read from them in the
 * layout of m1Block (positions 0-1 read only, 2-3 rewritten by rechargeM1 with MifareUtil check codes).
 */
public class NfcHandlers implements HandlerSet {
	/** TSM01008 services the card tasks send. */
	static final String[] SERVICES = { "GetFZinfo", "GetSamNO", "BankLK", "ReWriteResetDT", "CommissionPay", "S01038", "validationCard", "getWriteCardInfo", "notifyWriteCardInfo" };
	/** The path the app's TSM setting points at, under the server root. */
	public static final String PATH = "tsm_iface/app_service.action";
	/** Unclaimed subsidies by card ASN, each a ResReplacementBean JSON (ID, OPFARE, ACCDESCRP...). */
	public static final Map<String, JSONArray> SUBSIDIES = new ConcurrentHashMap<String, JSONArray>();
	/** Log descriptions received by TSM01099, in order. */
	public static final List<String> LOGS = new CopyOnWriteArrayList<String>();
	/** Confirmed claims (BankLK processtype 1) and zero-charges (CommissionPay operationtype 1/2), request JSON in order. */
	public static final List<JSONObject> CLAIMS = new CopyOnWriteArrayList<JSONObject>();
	/** Claim reports received (drawMoneyLog: outId, cardType, data), request JSON in order. */
	public static final List<JSONObject> DRAW_LOGS = new CopyOnWriteArrayList<JSONObject>();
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
		if (IRequest.SPTSM_DRAWMONEY_LOG.equals(command)) {
			DRAW_LOGS.add(req);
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
		if (IRequest.SPTSM_M1_GETSECRET.equals(command)) {
			return answer(0, "", "0401020304" + m1Seeds(req.getString("cardno")) + "00000001");
		}
		if (IRequest.SPTSM_M1_PARSESECTORDATA.equals(command)) {
			return answer(0, "", m1Parse(req.getString("data")).toJSONString());
		}
		if (IRequest.SPTSM_M1_RECHARGE.equals(command)) {
			return m1Recharge(req);
		}
		if (IRequest.SPTSM_DATATRANSFER_BELVAZA_SUPWISDOM.equals(command)) {
			return answer(0, "", supWisdom(JSON.parseObject(req.getString("data"))).toJSONString());
		}
		if (IRequest.SPTSM_DATATRANSFER_BELVAZA.equals(command)) {
			String service = req.getString("service");
			JSONObject data = req.getString("data") == null ? new JSONObject() : JSON.parseObject(req.getString("data"));
			if ("GetFZinfo".equals(service)) {
				JSONArray list = SUBSIDIES.get(String.valueOf(data.getString("asn")));
				String reset = data.getString("resetdate");
				if (reset != null && reset.length() == 8 && reset.compareTo(day(0)) <= 0 && data.getLongValue("suboddfareacc") > 0) {
					return answer(0, "", resData(99, "冲零日期已到，请冲零！", null));
				}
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
			if ("validationCard".equals(service)) {
				JSONObject body = new JSONObject();
				body.put("cmd3", "8050000204" + mac(data.getString("cardid"), data.getString("data1")));
				return answer(0, "", resData(100, "", base64(body)));
			}
			if ("getWriteCardInfo".equals(service) || "notifyWriteCardInfo".equals(service)) {
				return answer(0, "", dataLookWrite(service, data));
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

	/** DATALOOK write: every txid must be granted to the card and add up to txamt; a successful notify takes them off. */
	private static String dataLookWrite(String service, JSONObject req) {
		JSONArray list = SUBSIDIES.get(String.valueOf(req.getString("cardid")));
		JSONArray trades = req.getJSONArray("tradelist");
		List<Object> plans = new java.util.ArrayList<Object>();
		int total = 0;
		for (int i = 0; list != null && trades != null && i < trades.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (list.getJSONObject(j).getIntValue("ID") == trades.getJSONObject(i).getIntValue("txid")) {
					plans.add(list.get(j));
					total += list.getJSONObject(j).getIntValue("OPFARE");
				}
			}
		}
		if (plans.isEmpty() || plans.size() != trades.size() || total != req.getIntValue("txamt")) {
			return resData(-8, "没有这笔补助", null);
		}
		JSONObject body = new JSONObject();
		if ("notifyWriteCardInfo".equals(service)) {
			if ("1".equals(req.getString("writeflag"))) {
				list.removeAll(plans);
				CLAIMS.add(req);
			}
		} else {
			body.put("cmd4", "805200000B" + now() + mac(req.getString("cardid"), req.getString("data3"), req.getString("txamt")));
		}
		return resData(100, "", base64(body));
	}

	private static String base64(JSONObject body) {
		return java.util.Base64.getEncoder().encodeToString(body.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** Claims between getWriteCardInfo and its notify, by refno: the getWriteCardInfo request. */
	static final Map<String, JSONObject> WRITES = new ConcurrentHashMap<String, JSONObject>();

	/** A SUPWISDOM answer {retcode, retmsg, colname, rowdata} from its funcno. */
	private static JSONObject supWisdom(JSONObject req) {
		JSONObject out = new JSONObject(true);
		String func = req.getString("funcno");
		if ("unclaimedInit".equals(func)) {
			JSONArray list = SUBSIDIES.get(String.valueOf(col(req, "cardphyid")));
			int total = 0;
			for (int i = 0; list != null && i < list.size(); i++) {
				total += list.getJSONObject(i).getIntValue("OPFARE");
			}
			int amount = Integer.parseInt(col(req, "amount"));
			if (amount <= 0 || amount != total) {
				return out.fluentPut("retcode", 1).fluentPut("retmsg", "没有待领补助");
			}
			String refno = mac(col(req, "cardphyid"), col(req, "paycnt"), col(req, "dpscnt"));
			return row(out, new String[] { "refno", "accdate", "amount", "dpsamt", "cardaftbal" }, refno, day(0), String.valueOf(amount),
					String.valueOf(amount), String.valueOf(Integer.parseInt(col(req, "cardbefbal")) + amount));
		}
		if ("getWriteCardInfo".equals(func)) {
			JSONArray list = SUBSIDIES.get(String.valueOf(req.getString("cardphyid")));
			int total = 0;
			JSONArray rows = req.getJSONArray("rowdata");
			for (int i = 0; list != null && i < rows.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if (String.valueOf(list.getJSONObject(j).getIntValue("ID")).equals(rows.getJSONArray(i).getString(1))) {
						total += list.getJSONObject(j).getIntValue("OPFARE");
					}
				}
			}
			if (total == 0 || total != req.getIntValue("amount")) {
				return out.fluentPut("retcode", 2).fluentPut("retmsg", "没有这笔补助");
			}
			WRITES.put(req.getString("refno"), req);
			String time = now();
			return row(out, new String[] { "mac2", "hostdate", "hosttime" }, mac(req.getString("randomnum"), req.getString("mac1"), req.getString("amount")),
					time.substring(0, 8), time.substring(8));
		}
		if ("notifyWriteCardInfo".equals(func)) {
			JSONObject write = WRITES.remove(String.valueOf(col(req, "refno")));
			if (write != null && "1".equals(col(req, "isok"))) {
				JSONArray list = SUBSIDIES.get(write.getString("cardphyid"));
				for (Object r : write.getJSONArray("rowdata")) {
					for (int j = list.size() - 1; j >= 0; j--) {
						if (String.valueOf(list.getJSONObject(j).getIntValue("ID")).equals(((JSONArray) r).getString(1))) {
							list.remove(j);
						}
					}
				}
				CLAIMS.add(req);
			}
			return out.fluentPut("retcode", write == null ? 3 : 0).fluentPut("retmsg", "");
		}
		return out.fluentPut("retcode", -9).fluentPut("retmsg", "不支持的功能：" + func);
	}

	/** The value of a column in the first row of a SUPWISDOM request. */
	private static String col(JSONObject req, String name) {
		int i = req.getJSONArray("colname").indexOf(name);
		return i < 0 ? null : req.getJSONArray("rowdata").getJSONArray(0).getString(i);
	}

	private static JSONObject row(JSONObject out, String[] names, String... values) {
		JSONArray rows = new JSONArray();
		rows.add(java.util.Arrays.asList(values));
		return out.fluentPut("retcode", 0).fluentPut("retmsg", "").fluentPut("colname", java.util.Arrays.asList(names)).fluentPut("rowdata", rows);
	}

	/** Key seeds of an M1 card's 4 sectors (16 hex digits each). */
	public static String m1Seeds(String uid) {
		return mac(uid, "1") + mac("1", uid) + mac(uid, "2") + mac("2", uid) + mac(uid, "3") + mac("3", uid) + mac(uid, "4") + mac("4", uid);
	}

	/**
	 * One of the 9 blocks an M1 card's sectors are read as (32 hex digits): 0 cardno(4) customerid(3)
	 * cardsn(1) affairid(4); 1 outid; 2 username (UTF-8); 3 icno; 4 unused; 5 oddfare(4) opcount(2)
	 * saveopcount(2) sumfare(4); 6 subsidy wallet(4) subopcount(2) subsaveopcount(2); 7 reset date
	 * (yyyyMMdd); 8 last TAC(4) and time(7). Blocks 5-8 end in their check code.
	 */
	public static String m1Block(int block, JSONObject c) {
		String hex;
		switch (block) {
		case 0: hex = String.format("%08X%06X%02X%s", c.getLongValue("cardno"), c.getLongValue("customerid"), c.getIntValue("cardsn"), c.getString("affairid07")); break;
		case 1: hex = text(c.getString("outid")); break;
		case 2: hex = text(c.getString("username")); break;
		case 3: hex = text(c.getString("icno")); break;
		case 5: hex = String.format("%08X%04X%04X%08X", c.getIntValue("oddfare"), c.getIntValue("opcount"), c.getIntValue("saveopcount"), c.getIntValue("sumfare")); break;
		case 6: hex = String.format("%08X%04X%04X", c.getIntValue("suboddfareacc"), c.getIntValue("subopcount"), c.getIntValue("subsaveopcount")); break;
		case 7: hex = c.getString("resetdate"); break;
		case 8: hex = c.containsKey("tac") ? c.getString("tac") + c.getString("opdt") : ""; break;
		default: hex = "";
		}
		hex = (hex + "00000000000000000000000000000000").substring(0, 32);
		return block < 5 ? hex : hex.substring(0, 30) + new MifareUtil().calcCheckCode(hex);
	}

	private static String text(String s) {
		return HexUtil.bytesToHex(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
	}

	private static String untext(String hex) {
		return new String(HexUtil.hexToBytes(hex.replaceAll("(00)+$", "")), StandardCharsets.UTF_8);
	}

	/** The card values of the 9 blocks (288 hex digits), as ResParseM1SectorDataBean JSON. */
	static JSONObject m1Parse(String data) {
		JSONObject c = new JSONObject(true);
		String b0 = data.substring(0, 32);
		c.put("cardno", Long.parseLong(b0.substring(0, 8), 16));
		c.put("customerid", Long.parseLong(b0.substring(8, 14), 16));
		c.put("cardsn", Integer.parseInt(b0.substring(14, 16), 16));
		c.put("affairid07", b0.substring(16, 24));
		c.put("outid", untext(data.substring(32, 64)));
		c.put("username", untext(data.substring(64, 96)));
		c.put("icno", untext(data.substring(96, 128)));
		m1Wallets(c, data.substring(160));
		return c;
	}

	/** Values of blocks 5-8 (128 hex digits). */
	private static void m1Wallets(JSONObject c, String data) {
		c.put("oddfare", Integer.parseInt(data.substring(0, 8), 16));
		c.put("opcount", Integer.parseInt(data.substring(8, 12), 16));
		c.put("saveopcount", Integer.parseInt(data.substring(12, 16), 16));
		c.put("sumfare", Integer.parseInt(data.substring(16, 24), 16));
		c.put("suboddfareacc", Integer.parseInt(data.substring(32, 40), 16));
		c.put("subopcount", Integer.parseInt(data.substring(40, 44), 16));
		c.put("subsaveopcount", Integer.parseInt(data.substring(44, 48), 16));
		c.put("resetdate", data.substring(64, 72));
		c.put("tac", data.substring(96, 104));
		c.put("opdt", data.substring(104, 118));
	}

	/** rechargeM1: loads money onto a wallet (1 = subsidy), or with version -1 empties the subsidy wallet and moves the reset date a year on. */
	private static Reply m1Recharge(JSONObject req) {
		JSONObject c = new JSONObject(true);
		m1Wallets(c, req.getString("sectorData"));
		String wallet = req.getIntValue("wallet") == 1 ? "suboddfareacc" : "oddfare";
		String count = req.getIntValue("wallet") == 1 ? "subsaveopcount" : "saveopcount";
		if (req.getLongValue("version") == -1) {
			wallet = "suboddfareacc";
			count = "subopcount";
			c.put(wallet, 0);
			c.put("resetdate", day(1));
		} else {
			c.put(wallet, c.getIntValue(wallet) + req.getIntValue("money"));
		}
		c.put(count, c.getIntValue(count) + 1);
		c.put("tac", mac(req.getString("cardno"), req.getString("money"), req.getString("time")));
		c.put("opdt", (String.valueOf(req.getString("time")) + "00000000000000").substring(0, 14));
		JSONObject out = new JSONObject(true);
		out.put("resultCode", 0);
		out.put("resultMessage", "");
		out.put("data", m1Block(5, c) + m1Block(6, c) + m1Block(7, c) + m1Block(8, c));
		out.put("tac", c.getString("tac"));
		return json(out);
	}

	/** Today plus the given years, yyyyMMdd. */
	private static String day(int years) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.add(java.util.Calendar.YEAR, years);
		return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(cal.getTime());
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
}
