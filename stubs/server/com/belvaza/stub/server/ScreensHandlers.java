package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The screens' calls: the version check of the splash and of the about page, captchas, SMS login,
 * registration with its school list, the logins of CAS and of the host apps.
 */
public class ScreensHandlers implements HandlerSet {

	/** Version code of the newest build on the stand-in; 0 means no build is published. */
	public static volatile int latestVersionCode;
	/** Whether the newest build must be installed. */
	public static volatile boolean mandatory;

	private static final SecureRandom RANDOM = new SecureRandom();
	/** Captchas sent, by mobile number (the stand-in's "SMS"). */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** One-time tickets of the CAS page and the host apps' signs, to the account they name. */
	private static final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
	/** The schools a user can register with: id -> name. */
	static final Map<Long, String> schools = new ConcurrentHashMap<Long, String>();

	static {
		schools.put(501L, "南湖大学");
		schools.put(502L, "北山学院");
	}

	@Override
	public void register(CampusServer server) {
		CampusServer.register("cam_iface40/checkVersion.action", ScreensHandlers::checkVersion);
		CampusServer.register("cam_iface40/sendCaptchaFromLogin.action", r -> sendCode(r, true));
		CampusServer.register("cam_iface40/sendCaptchaFromLoginToVoice.action", r -> sendCode(r, true));
		CampusServer.register("cam_iface40/sendCaptchaFromRegister.action", r -> sendCode(r, false));
		CampusServer.register("cam_iface40/sendCaptchaFromRegisterToVoice.action", r -> sendCode(r, false));
		CampusServer.register("cam_iface40/getRiseSchoolList.action", ScreensHandlers::riseSchools);
		CampusServer.register("cam_iface40/registerUsersByTelAndLogin.action", ScreensHandlers::register);
		CampusServer.register("cam_iface40/loginByCAS.action", r -> loginByTicket(r, r.param("uuid")));
		CampusServer.register("cam_iface40/loginByJinZhiParamer.action", r -> loginByTicket(r, r.param("m_sign")));
	}

	/** The captcha last sent to a mobile (what the user reads from the SMS). */
	public static String sentCode(String mobile) {
		return codes.get(mobile);
	}

	/** Checks and uses up the captcha of a mobile. */
	static boolean takeCode(String mobile, String code) {
		return code != null && mobile != null && codes.remove(mobile, code);
	}

	/** What the CAS page or a host app hands the app once the user signed in there: a one-time ticket. */
	public static String issueTicket(String account) {
		String ticket = UUID.randomUUID().toString();
		tickets.put(ticket, account);
		return ticket;
	}

	/** {"mobile"} -> a new 6-digit code; login codes only for known users, register codes only for new ones. */
	static Reply sendCode(CampusRequest request, boolean forLogin) {
		String mobile = request.param("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return Reply.fail(1, "手机号码格式错误");
		}
		boolean known = request.server.users.get(mobile) != null;
		if (forLogin != known) {
			return Reply.fail(2, known ? "该手机号已注册" : "该手机号未注册");
		}
		codes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
		return done("验证码已发送");
	}

	/** A plain success: the app reads it as DefaultResResult (result_ and message_ inside data). */
	static Reply done(String message) {
		JSONObject data = new JSONObject();
		data.put("result_", true);
		data.put("code_", 0);
		data.put("message_", message);
		return Reply.ok(data);
	}

	/** {"lastTime"} -> {"add":[schools],"update":[],"maxTime"}: every school once, then nothing new. */
	static Reply riseSchools(CampusRequest request) {
		long lastTime = Long.parseLong(request.param("lastTime") == null ? "0" : request.param("lastTime"));
		long maxTime = 1700000000000L;
		JSONArray add = new JSONArray();
		if (lastTime < maxTime) {
			for (Map.Entry<Long, String> school : schools.entrySet()) {
				JSONObject item = new JSONObject();
				item.put("id", school.getKey());
				item.put("schoolname", school.getValue());
				item.put("areaCode", "0371");
				item.put("jianpin", "");
				item.put("pinyin", "");
				item.put("index", "");
				item.put("enable", true);
				add.add(item);
			}
		}
		JSONObject result = new JSONObject();
		result.put("add", add);
		result.put("update", new JSONArray());
		result.put("maxTime", maxTime);
		return Reply.ok(result);
	}

	/** {"mobile","password","customId","sms"} -> a new user of that school, logged in: {"user"}. */
	static Reply register(CampusRequest request) {
		String mobile = request.param("mobile");
		String customId = request.param("customId");
		if (!takeCode(mobile, request.param("sms"))) {
			return Reply.fail(3, "验证码错误");
		}
		if (request.server.users.get(mobile) != null) {
			return Reply.fail(2, "该手机号已注册");
		}
		if (customId == null || !schools.containsKey(Long.valueOf(customId))) {
			return Reply.fail(4, "学校不存在");
		}
		JSONObject user = request.server.users.add(mobile, request.param("password"));
		user.put("customId", Long.valueOf(customId));
		user.put("customName_", schools.get(Long.valueOf(customId)));
		return loggedIn(request, user);
	}

	/** {"uuid"|"m_sign"} -> the user the ticket names, logged in; a ticket works once. */
	static Reply loginByTicket(CampusRequest request, String ticket) {
		String account = ticket == null ? null : tickets.remove(ticket);
		JSONObject user = request.server.users.get(account);
		if (user == null) {
			return Reply.fail(1, "认证失败");
		}
		return loggedIn(request, user);
	}

	static Reply loggedIn(CampusRequest request, JSONObject user) {
		user.put("token", UUID.randomUUID().toString());
		request.server.login(request.session, user);
		JSONObject data = new JSONObject();
		data.put("user", Users.view(user));
		return Reply.ok(data);
	}

	/** {"appCode","appType","appVersionCode"} -> an update when the app's code is older. */
	static Reply checkVersion(CampusRequest request) {
		String appCode = request.param("appCode");
		if (appCode == null || appCode.isEmpty()) {
			return Reply.fail(1, "appCode");
		}
		int current = Integer.parseInt(request.param("appVersionCode"));
		boolean update = latestVersionCode > current;
		JSONObject result = new JSONObject();
		result.put("update", String.valueOf(update));
		result.put("mustUpdate", String.valueOf(update && mandatory));
		result.put("appVersionCode", String.valueOf(update ? latestVersionCode : current));
		result.put("appVersionName", "1." + (update ? latestVersionCode : current));
		result.put("downUrl", "download/" + appCode + "-" + latestVersionCode + ".apk");
		result.put("fileSize", 1024);
		result.put("updateDesc", update ? "新版本" : "");
		return Reply.ok(result);
	}
}
