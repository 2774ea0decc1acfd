/*
 * Extends the login request with a mobile number and a custom id and points it at the call that
 * registers a user by phone and logs them in.
 */
package com.belvaza.rest.entities.regist;

import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.belvaza.rest.entities.login.LoginReqData;

/**
 * Registers by phone and logs in. netWork and belvazaVersion are held here, so the overridden
 * accessors use these fields rather than the parent's.
 */
public class RegistUserReqData extends LoginReqData{
	private String mobile;
	private String customId;
    private String netWork;
	private int belvazaVersion;	
	/**
	 * Network type and version code are read from the app instance at construction, so a request
	 * built long before it is sent carries the values from the moment it was built.
	 */
	public RegistUserReqData(){
		netWork = AppUtils.getNetworkType(BaseApp.getInstance());
		belvazaVersion = AppUtils.getVersionCode(BaseApp.getInstance());
	}
	public String getCustomId() {
		return customId;
	}
	public String getMobile() {
		return mobile;
	}
	@Override
	public String getNetWork() {
		return netWork;
	}
	@Override
	public int getBelvazaVersion() {
		return belvazaVersion;
	}
	public void setCustomId(String customId) {
		this.customId = customId;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	@Override
	public void setNetWork(String netWork) {
		this.netWork = netWork;
	}
	@Override
	public void setBelvazaVersion(int belvazaVersion) {
		this.belvazaVersion = belvazaVersion;
	}
	/**
	 * Replaces the endpoint inherited from LoginReqData.
	 */
	@Override
	public String getRequestMethod() {
		return "cam_iface40/registerUsersByTelAndLogin.action";
	}
}
