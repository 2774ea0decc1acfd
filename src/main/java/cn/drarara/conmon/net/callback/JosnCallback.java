package cn.drarara.conmon.net.callback;

import com.alibaba.fastjson.JSON;

import cn.drarara.conmon.net.log.LogUtil;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 把应答体按 JSON 解析为 clazz
 */
public abstract class JosnCallback<T> extends Callback<T> {

	private Class<T> clazz;

	public JosnCallback(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T parseNetworkResponse(Response response) throws Exception {
		String body = response.body().string();
		LogUtil.d("JosnCallback", body);
		return JSON.parseObject(body, clazz);
	}

	@Override
	public void onError(Call call, Exception e) {
		LogUtil.e("JosnCallback", String.valueOf(e));
	}
}
