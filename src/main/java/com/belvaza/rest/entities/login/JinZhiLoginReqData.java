/*
 * Builds the JSON body for the loginByJinZhiParamer action. It combines a caller-supplied url,
 * school code and signature with device details captured in the constructor. The device model, OS
 * release, fixed platform name and the channel from the SystemApplication bean's "UMENG_CHANNEL"
 * app config are filled at construction. Only the three login parameters then need setting before
 * toJsonString serializes every getter-exposed field with fastjson.
 */
package com.belvaza.rest.entities.login;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.SystemApplication;

public class JinZhiLoginReqData implements RequestData, JsonTransfer{
	private String url;
	private String m_schoolcode;
	private String m_sign;
	private String telephoneModel;
	private String telephoneInfo;
	private String systemType;
	private String qudao;

	public JinZhiLoginReqData() {
		telephoneModel = Build.MODEL;
		telephoneInfo = Build.VERSION.RELEASE;
		systemType = "android";
		// Requires SystemApplication to be available from the bean factory when the object is
		// created.
		qudao = BeanFactoryHelper.getInstance()
				.getBean(SystemApplication.class)
				.getAppConfig("UMENG_CHANNEL");
	}

	/**
	 * fastjson derives the JSON key from this getter's name, so renaming the getter changes the
	 * key the server receives.
	 */
	public String getM_schoolcode() {
		return m_schoolcode;
	}

	public String getM_sign() {
		return m_sign;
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

	public String getUrl() {
		return url;
	}

	public void setM_schoolcode(String m_schoolcode) {
		this.m_schoolcode = m_schoolcode;
	}

	public void setM_sign(String m_sign) {
		this.m_sign = m_sign;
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

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toJsonString() {
		return JSON.toJSONString(this);
	}

	@Override
	public String getRequestMethod() {
		return "cam_iface40/loginByJinZhiParamer.action";
	}
}
