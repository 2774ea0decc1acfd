package com.baidu.tts.auth;

import com.baidu.tts.aop.tts.TtsError;

/**
 * Stand-in for the Baidu TTS licence check result (com.baidu.tts.auth.AuthInfo).
 */
public class AuthInfo {
	private final TtsError error;

	public AuthInfo(TtsError error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}

	public TtsError getTtsError() {
		return error;
	}
}
