/*
 * Builds the data part of a password-change request. The constructor stores both passwords, and
 * each getDataValue call copies the current oldPassword and newPassword into a new JSON object
 * under those keys.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Changes the login password, service WD_GRZL004. Both passwords are taken from the constructor.
 */
public class GRZL004ReqData extends BaseLoginServiceRequest {
	private String oldPassword;
	private String newPassword;

	/**
	 * This is the only constructor, so every instance must be created with both values; the
	 * setters can still replace them before the request is built.
	 */
	public GRZL004ReqData(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	/**
	 * Reads the fields at call time, so a setter called after construction changes what is sent.
	 */
	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("oldPassword", oldPassword);
		jsonObject.put("newPassword", newPassword);
		return jsonObject;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	protected String getServiceData() {
		return "WD_GRZL004";
	}
}
