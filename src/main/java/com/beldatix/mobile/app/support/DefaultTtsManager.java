/*
 * Passes event text to an Android TextToSpeech engine. onEvent and setChannel both lead into
 * onEventWithParams. That method speaks only when the enabled flag given to the constructor is
 * set, and logs a warning instead when the engine is null.
 */
package com.beldatix.mobile.app.support;

import android.speech.tts.TextToSpeech;

import app.core.EventReporter;

import com.beldatix.mobile.core.util.LogUtils;

import java.util.HashMap;

/**
 * 默认的TTS管理器
 */
public class DefaultTtsManager implements EventReporter {

	private boolean enabled = false;
	private TextToSpeech tts;
	
	public DefaultTtsManager(boolean enabled, TextToSpeech tts){
		this.enabled = enabled;
		this.tts = tts;
	}
	
	@Override
	public void onEvent(String channel, int duration) {
		onEventWithParams(channel, duration, null);
	}

	@Override
	public void onEventWithParams(String channel, int duration, HashMap<String, String> params) {
		if (enabled) {
			if (tts != null) {
				// The duration argument is handed to speak as its queue mode.
				tts.speak(channel, duration, params);
			} else {
				LogUtils.logWarnWithTag("DefaultTTSManager", "语音合成tts未初始化，调用失败");
			}
		}
	}

	@Override
	public boolean isReady() {
		return enabled;
	}

	@Override
	public void setChannel(String channel) {
		// QUEUE_FLUSH makes the engine drop any text still queued, so the new text is spoken at
		// once.
		onEvent(channel, TextToSpeech.QUEUE_FLUSH);
	}

}
