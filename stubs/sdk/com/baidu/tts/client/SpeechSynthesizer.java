package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;

import f.a.a.c.a;

/**
 * Stand-in for the Baidu speech synthesizer (com.baidu.tts.client.SpeechSynthesizer), under the
 * member names the app calls, whose native engine cannot run here: the licence check fails, the
 * engine reports "not initialised" (-1) and speaking answers -1.
 */
public class SpeechSynthesizer {
	/** Parameter keys: speaker, volume, speed, pitch, mix mode, text and speech model files. */
	public static final String H = "speaker";
	public static final String u = "volume";
	public static final String s = "speed";
	public static final String t = "pitch";
	public static final String I = "mix_mode";
	public static final String M = "mix_mode_default";
	public static final String w = "text_model_file";
	public static final String x = "speech_model_file";
	private static final int ERROR_NOT_INITIALISED = -1;
	private static final SpeechSynthesizer instance = new SpeechSynthesizer();

	/** The one instance. */
	public static SpeechSynthesizer d() {
		return instance;
	}

	/** Sets the context. */
	public int q(Context context) {
		return 0;
	}

	/** Sets the app id. */
	public int n(String appId) {
		return 0;
	}

	/** Sets the api key and secret key. */
	public int m(String apiKey, String secretKey) {
		return 0;
	}

	/** Checks the licence for a mode. */
	public a a(TtsMode mode) {
		return new a(new TtsError("no speech engine on this device"));
	}

	/** Sets one parameter. */
	public int r(String key, String value) {
		return 0;
	}

	/** Starts the engine in a mode. */
	public int e(TtsMode mode) {
		return ERROR_NOT_INITIALISED;
	}

	/** Speaks a text. */
	public int v(String text) {
		return ERROR_NOT_INITIALISED;
	}

	/** Stops speaking. */
	public int y() {
		return 0;
	}
}
