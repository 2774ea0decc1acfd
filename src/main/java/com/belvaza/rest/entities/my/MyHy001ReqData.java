package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Friend list request, service WD_HY001. time is the last update time the app keeps, so the
 * server can answer the changes since then.
 */
public class MyHy001ReqData extends BaseLoginServiceRequest {

	private long time;	//上次更新时间

	@Override
	protected JSONObject getDataValue() {
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("time", time);
		return jsonObject;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	protected String getServiceData() {
		return "WD_HY001";
	}
}
