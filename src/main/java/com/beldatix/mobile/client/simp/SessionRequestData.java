/*
 * Base for requests that carry a session id. The id is stored through a chaining setter, and
 * subclasses check it with checkSession.
 */
package com.beldatix.mobile.client.simp;

import com.dornemex.infrastructure.utils.StringUtils;
import com.beldatix.mobile.client.RequestData;

public abstract class SessionRequestData implements RequestData{
	public static final String SESSION_NAME="m_session";
	private String sessionId;
	
	public String getSessionId() {
		return sessionId;
	}
	
	public SessionRequestData setSessionId(String sessionId) {
		this.sessionId = sessionId;
		return this;
	}

	/**
	 * Throws IllegalArgumentException naming the concrete subclass when StringUtils.isEmpty
	 * reports that the id is empty.
	 */
	protected void checkSession(){
		if(StringUtils.isEmpty(this.sessionId)){
			throw new IllegalArgumentException("session没有被赋值："+this.getClass().getName());
		}
	}
}
