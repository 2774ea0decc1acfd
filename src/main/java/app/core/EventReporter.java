package app.core;

import java.util.HashMap;

/**
 * 事件播报（语音合成等）
 */
public interface EventReporter {

	void onEvent(String channel, int duration);

	void onEventWithParams(String channel, int duration, HashMap<String, String> params);

	boolean isReady();

	void setChannel(String channel);
}
