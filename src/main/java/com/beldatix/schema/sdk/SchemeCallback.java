package com.beldatix.schema.sdk;

import java.util.HashMap;

/**
 * Single-method callback taking an action name and string-valued parameters.
 */
public interface SchemeCallback {
	public void onResult(String action, HashMap<String, String> parameters);

}
