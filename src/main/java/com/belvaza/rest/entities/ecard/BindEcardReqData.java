/*
 * Request for service SY006 that sends a user name, a student number and a password together in
 * one payload, each under the same key as its field.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 一卡通绑定请求
 */
public class BindEcardReqData extends BaseLoginServiceRequest {

	private String password;

	private String userName;
	private String stuNo;

	/**
	 * Fields left unset go in as null, and the password is placed as given, with no transformation
	 * in this class.
	 */
	@Override
	protected JSONObject getDataValue() {
		JSONObject data = new JSONObject();
		data.put("userName", userName);
		data.put("stuNo", stuNo);
		data.put("password", password);
		return data;
	}

	public String getPassword() {
		return password;
	}

	public String getStuNo() {
		return stuNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStuNo(String stuNo) {
		this.stuNo = stuNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	protected String getServiceData() {
		return "SY006";
	}

}
