/*
 * Maps page keys to activity class names in a HashMap that is filled by registerPage or replaced
 * wholesale by setPages.
 */
package com.beldatix.schema.core;

import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.schema.sdk.ActivityNotFoundException;
import com.beldatix.schema.sdk.PageProvider;

import java.util.HashMap;
import java.util.Map;

public class PageRegistry implements PageProvider{
	private Map<String, String> pages = new HashMap<String, String>();
	
	public PageRegistry() {}

	public String resolvePage(String page) throws ActivityNotFoundException {
		// An empty key returns null, meaning there is no page to open; a non-empty key with no
		// registration throws ActivityNotFoundException.
		if(StringUtils.isEmpty(page)) return null;
		String activityName = pages.get(page);
		if(activityName == null){
			throw new ActivityNotFoundException("not found register activity: " + page);
		}
		return activityName;
	}

	public void registerPage(String page, String activityName) {
		pages.put(page, activityName);
	}

	public void setPages(Map<String, String> pages) {
		this.pages = pages;
	}

}
