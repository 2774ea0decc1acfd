/*
 * Response bean adding a version string to the base response; the two-argument constructor passes
 * a result code and message to BaseResp and leaves version null.
 */
package com.drarara.mobile.supwisdomcard.bean;

import cn.drarara.conmon.response.BaseResp;

/**
 * 树维虚拟卡版本号应答，version 如 "1.0"、"2.0"
 */
public class ResSupwisdomHCEVersion extends BaseResp {

	private String version;

	public ResSupwisdomHCEVersion() {
	}

	public ResSupwisdomHCEVersion(int resultCode, String resultMessage) {
		super(resultCode, resultMessage);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
