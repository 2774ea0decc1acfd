package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory users, keyed by account (the login name / mobile). A user is the JSON the app reads as
 * LoginUserResult (id, account, mobile, name, token, customId, ...) plus "password"; handlers add
 * fields as their calls need them.
 */
public class Users {
	private final Map<String, JSONObject> byAccount = new ConcurrentHashMap<String, JSONObject>();
	private final AtomicLong ids = new AtomicLong(1000);

	/** Adds a user with the given account (also its mobile) and password; returns it. */
	public JSONObject add(String account, String password) {
		JSONObject user = new JSONObject();
		long id = ids.incrementAndGet();
		user.put("id", id);
		user.put("account", account);
		user.put("mobile", account);
		user.put("name", "user" + id);
		user.put("nickname", "user" + id);
		user.put("customId", id);
		user.put("password", password);
		user.put("token", UUID.randomUUID().toString());
		user.put("enable", true);
		user.put("isLineCard", false);
		user.put("vip", false);
		user.put("sex", "男");
		byAccount.put(account, user);
		return user;
	}

	public JSONObject get(String account) {
		return account == null ? null : byAccount.get(account);
	}

	/** Drops a user (a cancelled account); returns it, or null. */
	public JSONObject remove(String account) {
		return account == null ? null : byAccount.remove(account);
	}

	public JSONObject byId(long id) {
		for (JSONObject user : byAccount.values()) {
			if (user.getLongValue("id") == id) {
				return user;
			}
		}
		return null;
	}

	/** Every user. */
	public java.util.Collection<JSONObject> all() {
		return byAccount.values();
	}

	/** The user as sent to the app: without its password. */
	public static JSONObject view(JSONObject user) {
		JSONObject copy = user.clone();
		copy.remove("password");
		return copy;
	}
}
