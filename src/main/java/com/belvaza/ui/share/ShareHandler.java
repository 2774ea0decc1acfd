package com.belvaza.ui.share;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Maps one ShareType to its SDK registration, content type and post. Call prepareContent before
 * share.
 */
public interface ShareHandler {
	/**
	 * 
	 * getShareType:(获取当前的ShareType). <br/>
	 */
	public ShareService.ShareType getShareType();

	/**
	 * 
	 * init: (初始化友盟分享实例). <br/>
	 */
	UMSocialService init();

	/**
	 * 
	 * prepareContent:(按照ShareType来准备分享内容). <br/>
	 * 
	 * @param content
	 */
	public void prepareContent(ShareService.ShareBean content);

	/**
	 * 
	 * share:(进行分享). <br/>
	 */
	void share();

}
