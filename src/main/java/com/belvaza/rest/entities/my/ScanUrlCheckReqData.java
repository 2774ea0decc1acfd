package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Asks whether a scanned address is safe to open. The code follows the barcode decode request
 * SY011.
 */
public class ScanUrlCheckReqData extends BaseLoginServiceRequest {

	private String url;	//扫描到的地址

	@Override
	protected JSONObject getDataValue() {
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("url", url);
		return jsonObject;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected String getServiceData() {
		return "SY012";
	}
}
