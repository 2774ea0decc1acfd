package com.beldatix.schema.sdk;

/**
 * 根据pageKey， 将其映射为相应的activity
 */
public interface PageProvider {
	
	
	public void registerPage(String pageId, String activityName);
	/**
	 * @param pageId
	 * @return null-不需要打开本地activity
	 * null:不需要打开页面，
	 * 其他： 打开对应的页面， 如果未注册，会抛出异常
	 * @throws ActivityNotFoundException
	 */
	public String resolvePage(String pageId) throws ActivityNotFoundException;

}
