package cn.drarara.conmon.net;

import cn.drarara.conmon.net.builder.GetBuilder;
import cn.drarara.conmon.net.builder.PostFormBuilder;
import cn.drarara.conmon.net.builder.PostStringBuilder;
import okhttp3.OkHttpClient;

/**
 * okhttp 封装：initClient 设置共用的 OkHttpClient，未设置时使用默认客户端
 */
public class OkHttpUtils {

	private static volatile OkHttpUtils mInstance;

	private OkHttpClient mOkHttpClient;

	private OkHttpUtils(OkHttpClient okHttpClient) {
		mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
	}

	public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
		synchronized (OkHttpUtils.class) {
			mInstance = new OkHttpUtils(okHttpClient);
		}
		return mInstance;
	}

	public static OkHttpUtils getInstance() {
		if (mInstance == null) {
			synchronized (OkHttpUtils.class) {
				if (mInstance == null) {
					mInstance = new OkHttpUtils(null);
				}
			}
		}
		return mInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}
}
