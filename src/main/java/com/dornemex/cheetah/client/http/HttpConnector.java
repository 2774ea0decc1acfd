/*
 * Carries framed request bytes over HTTP POST: setAddress derives the target url from an Address,
 * and send turns the ByteBuffer after its length prefix into a form field, posts it to that url
 * and decodes the reply into a byte array.
 */
package com.dornemex.cheetah.client.http;

import com.dornemex.cheetah.client.transport.AbstractConnector;
import com.dornemex.cheetah.client.transport.Address;
import com.dornemex.cheetah.client.util.HttpClientUtils;
import com.dornemex.cheetah.core.RemoteException;
import com.dornemex.cheetah.core.util.Assert;
import com.dornemex.cheetah.core.util.ByteBufferUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class HttpConnector extends AbstractConnector {

	/**
	 * http请求参数名称。
	 */
	private final static String SEND_PARAMETER_NAME ="content";
	
	/**
	 * 发送http请求的url。
	 */
	private String url=null;
	
	private static final String LOG_MSG_1 = "初始化了一个httpClient对象";
	private static final int DEFAULT_PORT=80;
	
	@Override
	protected void startConnector() throws Exception {
		logger.debug(LOG_MSG_1);
	}
	
	@Override
	protected void stopConnector() throws Exception {
		

	}

	@Override
	public Object send(Object obj) throws RemoteException {
		// Only ByteBuffer input is accepted; this check sits outside the try, so its
		// IllegalArgumentException, or a NullPointerException for a null obj, is not wrapped.
		if(!ByteBuffer.class.isAssignableFrom(obj.getClass())) {
			throw new IllegalArgumentException("input data must be ByteBuffer Object!");
		}
		ByteBuffer buff = (ByteBuffer)obj;
		Map<String,String> map = new HashMap<String,String>();
		try {
			buff.getInt();//先得到全部数据的长度，这里没有用到，直接抛弃。
            String content = ByteBufferUtil.toNumberArray(buff);
            map.put(SEND_PARAMETER_NAME, content);
			
			String result = HttpClientUtils.post(url, map);
			logger.debug("返回响应结果 = "+result);
			if(result != null) {
				// A reply must have a comma after its first character: "3,7" passes, while ",7" or
				// "37" is rejected.
				if(result.indexOf(",")<=0) {
					throw new RemoteException("返回格式不正确");
				}
				byte[] output = ByteBufferUtil.toByteArray(result);
				return output;
			}else {
				return null;
			}
		}catch(Exception e) {
			// Every failure in the try, including the format RemoteException above, is rewrapped
			// with the message "send data failed:".
			throw new RemoteException("send data failed:",e);
		}
	}

	@Override
	public void setAddress(Address address) {
		Assert.notNull(address);
		this.remoteAddress = address;		
		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		sb.append(address.getHost());
		if(address.getPort()!=DEFAULT_PORT) {
			sb.append(":").append(address.getPort());
		}
		sb.append("/").append(address.getServiceName());
		this.url=sb.toString();
		logger.debug("post url = "+this.url);
	}

	public static void main(String[] args) throws Exception {
		Map<String,String> map = new HashMap<String,String>();
		map.put("name", "demo_user");
		map.put("password", "123456");
		String result = HttpClientUtils.post("http://www.baidu.com", map);
		System.out.println(result);
	}

	
	
}
