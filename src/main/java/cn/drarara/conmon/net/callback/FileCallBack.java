package cn.drarara.conmon.net.callback;

import okhttp3.Response;

/**
 * 下载文本文件：应答体原样作为字符串返回
 */
public abstract class FileCallBack extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}
}
