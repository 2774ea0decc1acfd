/*
 * Describes one file download. A non-empty downloadUrl is used as the whole request target.
 * Otherwise, a server path is built from the file id. toMap always carries fileId.
 */
package com.beldatix.mobile.client.request;

import com.beldatix.mobile.client.MapTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestDownload implements RequestData, MapTransfer{
	
	/** 文件id */
	private String fileId;
	
	/** 下载Url,优先使用，它的值为完整的网络路径 */
	private String downloadUrl;

	public RequestDownload(String fileId, String downloadUrl) {
		this.fileId = fileId;
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	@Override
	public String getRequestMethod() {
		// When downloadUrl is given, it wins. If not, fileId "42" gives "m/down.do?id=42".
		if (hasDownloadUrl()) {
			return downloadUrl;
		} else {
			return "m/down.do?id="+ fileId;
		}
	}

	public boolean hasDownloadUrl(){
		return StringUtils.isNotEmpty(downloadUrl);
	}
	
	@Override
	public Map<String, String> toMap() {
		Map<String, String> params = new HashMap<String, String>(2);
		params.put("fileId", fileId);
		return params;
	}
}
