package cn.drarara.conmon.net.err;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import cn.drarara.conmon.response.BaseResp;
import cn.drarara.conmon.response.IResponse;

/**
 * 把请求异常转换为应答码
 */
public class ThrowableErr {

	public static BaseResp onError(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new BaseResp(IResponse.RETCODE_NETWORKISAVAILABLE, "网络不可用，请检查网络设置");
		}
		if (e instanceof SocketTimeoutException) {
			return new BaseResp(IResponse.RETCODE_NETERROR, "网络连接超时，请稍后重试");
		}
		if (e instanceof SSLException) {
			return new BaseResp(IResponse.RETCODE_SSL_EXCEPTION, "安全连接失败");
		}
		return new BaseResp(IResponse.OPTCODE_DATAERROR, "数据异常，请稍后重试");
	}
}
