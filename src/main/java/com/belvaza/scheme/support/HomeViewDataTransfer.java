/*
 * Selects tab index 0 in the data map and returns true; extra is never read.
 */
package com.belvaza.scheme.support;

import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class HomeViewDataTransfer extends AbsSchemeDataTransfer {

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		data.put("arg_tab_index", 0);
		return true;
	}

}
