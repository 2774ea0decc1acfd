/*
 * Builds the JSON body for the loginByDongBeiLinDa action. The constructor records the device
 * model, the OS release, the platform name "android" and the channel from the SystemApplication
 * bean's "UMENG_CHANNEL" app config. params is left for the caller to set. toJsonString serializes
 * every getter-exposed field with fastjson.
 */
package com.belvaza.rest.entities.login;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.SystemApplication;

public class DongRuanReqData implements RequestData, JsonTransfer {
	private String params;
	private String telephoneModel;
	private String telephoneInfo;
	private String systemType;
	private String qudao;

	public DongRuanReqData() {
		telephoneModel = Build.MODEL;
		telephoneInfo = Build.VERSION.RELEASE;
		systemType = "android";
		// The bean lookup happens at construction, so SystemApplication must be registered with
		// the bean factory first.
		qudao = BeanFactoryHelper.getInstance()
				.getBean(SystemApplication.class)
				.getAppConfig("UMENG_CHANNEL");
	}

	public String getParams() {
		return params;
	}

	public String getQudao() {
		return qudao;
	}

	public String getSystemType() {
		return systemType;
	}

	public String getTelephoneInfo() {
		return telephoneInfo;
	}

	public String getTelephoneModel() {
		return telephoneModel;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setQudao(String qudao) {
		this.qudao = qudao;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setTelephoneInfo(String telephoneInfo) {
		this.telephoneInfo = telephoneInfo;
	}

	public void setTelephoneModel(String telephoneModel) {
		this.telephoneModel = telephoneModel;
	}

	@Override
	public String toJsonString() {
		// Only fields with getters reach the JSON; an unset params is omitted under fastjson's
		// default null handling.
		return JSON.toJSONString(this);
	}

	@Override
	public String getRequestMethod() {
		return "cam_iface40/loginByDongBeiLinDa.action";
	}
}
