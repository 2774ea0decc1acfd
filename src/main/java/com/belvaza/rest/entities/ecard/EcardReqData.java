/*
 * Generic request under service code 1001 that wraps a command name and its parameter object.
 * LoginEcardInfoRequest sends the same shape with a fixed command and an empty param.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 一卡通请求
 */
public class EcardReqData extends BaseLoginServiceRequest {

	private String subAppId;
	private String command;
	private JSONObject param;
	private long userappcfg_id;

	/**
	 * @param command
	 * @param param
	 */
	public EcardReqData(String command, JSONObject param) {
		super();
		this.command = command;
		this.param = param;
	}

	public String getCommand() {
		return command;
	}

	@Override
	protected JSONObject getDataValue() {
		// The subAppId key is always written as the literal 102, and userappcfg_id goes out under
		// the key userAppCfgId, as 0 when it was never set.
		JSONObject data = new JSONObject();
		data.put("subAppId", "102");
		data.put("command", command);
		// put stores the param reference itself, so changes made to that object later are visible
		// through this data object.
		data.put("param", param);
		data.put("userAppCfgId", userappcfg_id);
		return data;
	}

	public JSONObject getParam() {
		return param;
	}

	public String getSubAppId() {
		return subAppId;
	}

	public long getUserappcfg_id() {
		return userappcfg_id;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setParam(JSONObject param) {
		this.param = param;
	}

	public void setSubAppId(String subAppId) {
		this.subAppId = subAppId;
	}

	public void setUserappcfg_id(long userappcfg_id) {
		this.userappcfg_id = userappcfg_id;
	}

	@Override
	protected String getServiceData() {
		return "1001";
	}

}
