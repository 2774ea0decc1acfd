package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The IM stand-in keeps no nick names or remarks, so both are empty.
 */
public class TIMUserProfile {

	private String identifier;

	public String getIdentifier() {
		return identifier;
	}

	void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getNickName() {
		return "";
	}

	public String getRemark() {
		return "";
	}
}
