/*
 * Builds the JSON body for the CAS login action. The constructor captures the device model, the OS
 * release, the platform name and the channel read from the SystemApplication bean's app config
 * under "UMENG_CHANNEL". flag and uuid are left for the caller to set. toJsonString serializes the
 * bean through its getters with fastjson, and getRequestMethod returns the relative action path.
 */
package com.belvaza.rest.entities.login;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.SystemApplication;

public class CasLoginReqData implements RequestData, JsonTransfer {
	private String flag;
	private String uuid;
	private String telephoneModel;
	private String telephoneInfo;
	private String systemType;
	private String qudao;

	public CasLoginReqData() {
		telephoneModel = Build.MODEL;
		telephoneInfo = Build.VERSION.RELEASE;
		systemType = "android";
		// Runs at construction, so the bean factory must already hold a SystemApplication instance
		// before this object is created.
		qudao = BeanFactoryHelper.getInstance()
				.getBean(SystemApplication.class)
				.getAppConfig("UMENG_CHANNEL");
	}

	public String getFlag() {
		return flag;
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

	public String getUuid() {
		return uuid;
	}

	public void setFlag(String flag) {
		this.flag = flag;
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

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toJsonString() {
		// fastjson writes one key per getter, so adding or renaming a getter changes the wire
		// format. Null fields, such as an unset uuid, are left out by default.
		return JSON.toJSONString(this);
	}

	@Override
	public String getRequestMethod() {
		return "cam_iface40/loginByCAS.action";
	}

}
