/*
 * Request for service SY007 that links a student number to a user name.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 绑定老生学号
 */
public class BindStudentReqData extends BaseLoginServiceRequest {

	private String stuNo;
	private String userName;

	private static final long serialVersionUID = 8552212798587779144L;

	/**
	 * The userName field is written under the key name, not userName, so the sent payload and the
	 * bean property names differ. Unset fields go in as null.
	 */
	@Override
	protected JSONObject getDataValue() {

		JSONObject data = new JSONObject();
		data.put("name", userName);
		data.put("stuNo", stuNo);
		return data;
	}

	public String getStuNo() {
		return stuNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setStuNo(String stuNo) {
		this.stuNo = stuNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	protected String getServiceData() {
		return "SY007";
	}

}
