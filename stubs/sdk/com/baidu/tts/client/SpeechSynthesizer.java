package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

/**
 * Stand-in for the Baidu speech synthesizer (com.baidu.tts.client.SpeechSynthesizer), whose native
 * engine cannot run here: the licence check fails, the engine reports "not initialised" (-1) and
 * speak answers -1.
 */
public class SpeechSynthesizer {
	public static final String PARAM_SPEAKER = "per";
	public static final String PARAM_VOLUME = "vol";
	public static final String PARAM_SPEED = "spd";
	public static final String PARAM_PITCH = "pit";
	public static final String PARAM_MIX_MODE = "mix_mode";
	public static final String MIX_MODE_DEFAULT = "DEFAULT";
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
	private static final int ERROR_NOT_INITIALISED = -1;
	private static final SpeechSynthesizer instance = new SpeechSynthesizer();

	public static SpeechSynthesizer getInstance() {
		return instance;
	}

	public int setContext(Context context) {
		return 0;
	}

	public int setAppId(String appId) {
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		return 0;
	}

	public AuthInfo auth(TtsMode mode) {
		return new AuthInfo(new TtsError("no speech engine on this device"));
	}

	public int setParam(String key, String value) {
		return 0;
	}

	public int initTts(TtsMode mode) {
		return ERROR_NOT_INITIALISED;
	}

	public int speak(String text) {
		return ERROR_NOT_INITIALISED;
	}

	public int stop() {
		return 0;
	}
}
