package com.drarara.mobile.virtualcard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Popup menu of the card home, read from the H5 server's menu JSON: code_ 0 and the items.
 */
public class ResPopMen implements Serializable {

	private int code_;

	private List<DataBean> data;

	public int getCode_() {
		return code_;
	}

	public void setCode_(int code_) {
		this.code_ = code_;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * One menu item: title, type ("0" local entry, "1" server item) and the page url.
	 */
	public static class DataBean implements Serializable {

		private String title;

		private String type;

		private String url;

		public DataBean() {
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
