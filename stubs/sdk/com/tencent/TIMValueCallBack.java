package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public interface TIMValueCallBack<T> {

	void onError(int code, String desc);

	void onSuccess(T t);
}
