package com.belvaza.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.ResultCodes;

import java.util.UUID;

/**
 * The core calls: key exchange, login (password and token), log upload.
 */
public class CoreHandlers implements HandlerSet {
	@Override
	public void register(CampusServer server) {
		CampusServer.register("cam_iface40/exchangeSecretkey.action", CoreHandlers::exchangeKey);
		CampusServer.register("cam_iface40/login.action", CoreHandlers::login);
		CampusServer.register("TY_003", CoreHandlers::uploadLogs);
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
	 * type "3": token login with userName + token; other types: userName + password. Answers
	 * {"user":{...}} with a fresh token and binds the user to the call's session.
	 */
	static Reply login(CampusRequest request) {
		JSONObject user = request.server.users.get(request.param("userName"));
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
		} else if (!user.getString("password").equals(request.param("password"))) {
			return Reply.fail(2, "密码错误");
		}
		user.put("token", UUID.randomUUID().toString());
		request.server.login(request.session, user);
		JSONObject data = new JSONObject();
		data.put("user", Users.view(user));
		return Reply.ok(data);
	}
}
