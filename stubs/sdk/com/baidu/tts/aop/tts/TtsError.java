package com.baidu.tts.aop.tts;

/**
 * Stand-in for the Baidu TTS error: c() gives its message.
 */
public class TtsError {
	private final String detailMessage;

	public TtsError(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	public String c() {
		return detailMessage;
	}
}
