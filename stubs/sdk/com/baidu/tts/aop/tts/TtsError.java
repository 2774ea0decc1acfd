package com.baidu.tts.aop.tts;

/**
 * Stand-in for the Baidu TTS error (com.baidu.tts.aop.tts.TtsError).
 */
public class TtsError {
	private final String detailMessage;

	public TtsError(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	public String getDetailMessage() {
		return detailMessage;
	}
}
