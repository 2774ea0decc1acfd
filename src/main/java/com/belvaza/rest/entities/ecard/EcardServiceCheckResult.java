/*
 * Serializable outcome of a service check. The call status fields code_, result_ and message_ sit
 * beside a data object of type ServiceStatus that describes the service itself.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;

/**
 * 一卡通服务检测结果
 */
public class EcardServiceCheckResult implements Serializable {

	/**
	 * Declared static so fastjson can create it without an outer instance. It holds a check time
	 * as a long, a picture reference, prompt content and an integer status.
	 */
	public static class ServiceStatus implements Serializable {

		private long checkTime;
		private String pic;
		/** 提示信息内容 */
		private String content;
		private int status;

		public ServiceStatus() {

		}

		public long getCheckTime() {
			return checkTime;
		}

		public String getContent() {
			return content;
		}

		public String getPic() {
			return pic;
		}

		public int getStatus() {
			return status;
		}

		public void setCheckTime(long checkTime) {
			this.checkTime = checkTime;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

	/** 结果编码 */
	private int code_;

	/** 实际返回数据 */
	private ServiceStatus data;

	/** 问题提示信息 */
	private String message_;

	/** 是否调用接口成功 */
	private boolean result_;

	public int getCode_() {
		return code_;
	}

	/**
	 * Returns null when the parsed text had no data key, since the field is never initialised
	 * here.
	 */
	public ServiceStatus getData() {
		return data;
	}

	public String getMessage_() {
		return message_;
	}

	public boolean isResult_() {
		return result_;
	}

	public void setCode_(int code_) {
		this.code_ = code_;
	}

	public void setData(ServiceStatus data) {
		this.data = data;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public void setResult_(boolean result_) {
		this.result_ = result_;
	}

}
