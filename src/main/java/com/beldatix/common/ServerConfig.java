/*
 * Holds the remote server URL as a value that can be set only once.
 */
package com.beldatix.common;

import com.beldatix.mobile.core.util.StringUtils;

/**
 * 了解服务器配置信息
 */
public class ServerConfig {
	
	private String remoteServerUrl = null;

	public String getRemoteServerUrl() {
		return this.remoteServerUrl;
	}

	public void setRemoteServerUrl(String remoteServerUrl) {
		// The guard tests the stored value, not the new one, so it throws only after a non-empty
		// URL is stored; storing an empty string leaves the value open to another set.
		if(!StringUtils.isEmpty(this.remoteServerUrl)) {
			throw new IllegalStateException("can't set 'remoteServerURL' repeatly!");
		}
		this.remoteServerUrl = remoteServerUrl;
	}
}
