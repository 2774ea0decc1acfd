package cn.drarara.conmon.net.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在请求线程执行，onError/onResponse 在主线程执行
 */
public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(T response);
}
