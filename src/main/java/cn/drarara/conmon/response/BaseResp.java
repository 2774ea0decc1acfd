package cn.drarara.conmon.response;

import com.alibaba.fastjson.JSON;

/**
 * 应答基类：返回码 + 返回信息
 */
public class BaseResp implements IResponse {

	private int resultCode;

	private String resultMessage;

	public BaseResp() {
	}

	public BaseResp(int resultCode, String resultMessage) {
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
