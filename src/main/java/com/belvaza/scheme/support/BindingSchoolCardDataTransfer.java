/*
 * Selects tab index 1, sets the bindStudent message flag to true, and returns true whatever extra
 * holds.
 */
package com.belvaza.scheme.support;

import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class BindingSchoolCardDataTransfer extends AbsSchemeDataTransfer {

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		data.put("arg_tab_index", 1);
		data.put("arg_msg_bindStudent", true);
		return true;
	}

}
