package com.belvaza.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.ResultCodes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The core calls: key exchange, login (password, token, third-party account), log upload, and the
 * web pages' plugin calls (check, points).
 */
public class CoreHandlers implements HandlerSet {
	@Override
	public void register(CampusServer server) {
		CampusServer.register("cam_iface40/exchangeSecretkey.action", CoreHandlers::exchangeKey);
		CampusServer.register("cam_iface40/login.action", CoreHandlers::login);
		CampusServer.register("TY_003", CoreHandlers::uploadLogs);
		CampusServer.register("0084", CoreHandlers::checkPlugin);
		CampusServer.register("0088", r -> credits(r, 0));
		CampusServer.register("0089", r -> credits(r, 1));
		CampusServer.register("0090", r -> credits(r, -1));
	}

	/** Signs of the web plugins the platform admitted: flag -> sign. */
	private static final Map<String, String> pluginSigns = new ConcurrentHashMap<String, String>();

	/** Admits a web plugin: returns the sign its pages send with their flag. */
	public static String admitPlugin(String flag) {
		String sign = UUID.randomUUID().toString().replace("-", "");
		pluginSigns.put(flag, sign);
		return sign;
	}

	static boolean admitted(JSONObject data) {
		String flag = data.getString("flag");
		return flag != null && data.getString("sign") != null && data.getString("sign").equals(pluginSigns.get(flag));
	}

	/** 0084 {"flag","sign"} -> {"result_","message_"}: whether the page is an admitted plugin. */
	static Reply checkPlugin(CampusRequest request) {
		boolean admitted = admitted(request.data());
		JSONObject result = new JSONObject();
		result.put("result_", admitted);
		result.put("message_", admitted ? "" : "插件未授权");
		return Reply.ok(result);
	}

	/**
	 * 0088/0089/0090 {"token","flag","sign"[,"grade","desc"]}: the points ("score") of the user whose
	 * session the page got as its token; direction 0 reads them, 1 adds grade, -1 takes grade off
	 * when there are enough. -> {"result_","score"}
	 */
	static Reply credits(CampusRequest request, int direction) {
		JSONObject data = request.data();
		if (!admitted(data)) {
			return Reply.fail(1, "插件未授权");
		}
		String token = data.getString("token");
		JSONObject user = token == null ? null : request.server.sessionUser(token);
		if (user == null) {
			return Reply.fail(4, "令牌无效");
		}
		long score = user.getLongValue("score");
		if (direction != 0) {
			long grade;
			try {
				grade = Long.parseLong(data.getString("grade"));
			} catch (NumberFormatException e) {
				grade = 0;
			}
			if (grade <= 0) {
				return Reply.fail(2, "积分不正确");
			}
			if (direction < 0 && score < grade) {
				return Reply.fail(3, "积分不足");
			}
			score += direction * grade;
			user.put("score", score);
		}
		JSONObject result = new JSONObject();
		result.put("result_", true);
		result.put("score", score);
		return Reply.ok(result);
	}

	/** TY_003: data.clickData = {"uploadStamp","LogList":[...]}; answers how many logs arrived. */
	static Reply uploadLogs(CampusRequest request) {
		JSONObject clickData = JSON.parseObject(request.data().getString("clickData"));
		if (clickData == null || clickData.getJSONArray("LogList") == null) {
			return Reply.fail(1, "没有日志");
		}
		JSONObject result = new JSONObject();
		result.put("result_", true);
		result.put("message_", "收到" + clickData.getJSONArray("LogList").size() + "条日志");
		return Reply.ok(result);
	}

	/** {"key":"<RSA public key>"} -> Base64(RSA(key, {"key":"<3DES key>","session":"<id>"})) */
	static Reply exchangeKey(CampusRequest request) throws Exception {
		String publicKey = request.param("key");
		if (publicKey == null || publicKey.isEmpty()) {
			return Reply.status(400);
		}
		String session = request.server.newSession();
		JSONObject answer = new JSONObject(true);
		answer.put("key", request.server.sessionKey(session));
		answer.put("session", session);
		return Reply.raw(CampusServer.rsaReply(publicKey, answer.toJSONString()), "text/plain");
	}

	/**
	 * type "3": token login with userName + token; "4"-"6" with the unionid of a registered
	 * third-party account; other types: userName + password. Answers
	 * {"user":{...}} with a fresh token and binds the user to the call's session.
	 */
	static Reply login(CampusRequest request) {
		JSONObject user = request.server.users.get(request.param("userName"));
		// a third-party account (registerUsersByThird) signs in by its unionid, vouched by the provider
		String unionid = request.param("unionid");
		boolean third = user == null && unionid != null && request.server.users.get(unionid) != null
				&& unionid.equals(request.server.users.get(unionid).getString("openid"));
		if (third) {
			user = request.server.users.get(unionid);
		}
		if (user == null) {
			return Reply.fail(1, "用户不存在");
		}
		if ("3".equals(request.param("type"))) {
			if (!user.getString("token").equals(request.param("token"))) {
				return Reply.fail(ResultCodes.FORCE_LOGOUT_CODE, "登录已失效");
			}
		} else if ("2".equals(request.param("type"))) {
			if (!ScreensHandlers.takeCode(request.param("userName"), request.param("sms"))) {
				return Reply.fail(3, "验证码错误");
			}
		} else if (!third && !user.getString("password").equals(request.param("password"))) {
			return Reply.fail(2, "密码错误");
		}
		user.put("token", UUID.randomUUID().toString());
		request.server.login(request.session, user);
		JSONObject data = new JSONObject();
		data.put("user", Users.view(user));
		return Reply.ok(data);
	}
}
