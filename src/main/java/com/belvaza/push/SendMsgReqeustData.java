/*
 * Mutable bean for a send-message request. toJson copies all ten fields into a fastjson object
 * under fixed keys. Three of those keys are lowercase (appcode, versionname, versioncode), unlike
 * their camelCase field names, so renaming a field does not change the key sent.
 */
package com.belvaza.push;

import com.alibaba.fastjson.JSONObject;

public class SendMsgReqeustData implements RequestData {

	private String token;
	private String flag;
	private String sign;
	/**
	 * This is a primitive long, so it defaults to 0 when never set and is always put into the
	 * JSON.
	 */
	private long toUserId;
	private String appCode;
	private String versionName;
	private String versionCode;
	private String param;
	private String title;
	private String message;

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		// Unset string fields are put as null values, which fastjson leaves out of its default
		// text output.
		jsonObject.put("token", this.token);
		jsonObject.put("flag", this.flag);
		jsonObject.put("sign", this.sign);
		jsonObject.put("toUserId", this.getToUserId());
		jsonObject.put("appcode", this.appCode);
		jsonObject.put("versionname", this.versionName);
		jsonObject.put("versioncode", this.versionCode);
		jsonObject.put("param", this.param);
		jsonObject.put("title", this.title);
		jsonObject.put("message", this.message);
		return jsonObject;
	}

	public String getAppCode() {
		return appCode;
	}

	public String getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}

	public String getParam() {
		return param;
	}

	public String getSign() {
		return sign;
	}

	public String getTitle() {
		return title;
	}

	public long getToUserId() {
		return toUserId;
	}

	public String getToken() {
		return token;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
