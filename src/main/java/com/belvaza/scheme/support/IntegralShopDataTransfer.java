/*
 * Fills fixed display arguments (a url key mapped to null, white navigation color, gray title
 * color) and returns true.
 */
package com.belvaza.scheme.support;

import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class IntegralShopDataTransfer extends AbsSchemeDataTransfer {

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		data.put("url", null);
		data.put("navColor", "#FFFFFF");
		data.put("titleColor", "#666666");
		return true;
	}

}
