package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS engine mode (com.baidu.tts.client.TtsMode).
 */
public enum TtsMode {
	ONLINE, OFFLINE, MIX
}
