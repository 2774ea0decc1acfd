package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public interface TIMOfflinePushListener {

	void handleNotification(TIMOfflinePushNotification notification);
}
