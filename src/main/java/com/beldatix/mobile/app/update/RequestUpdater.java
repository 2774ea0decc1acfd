package com.beldatix.mobile.app.update;

import com.beldatix.mobile.client.RequestData;

/**
 * 检查新版本的请求，由检查升级的页面提供（实现MapTransfer或JsonTransfer之一）
 */
public interface RequestUpdater extends RequestData {

	/**
	 * 当前APP的版本号
	 */
	int getAppVersionCode();
}
