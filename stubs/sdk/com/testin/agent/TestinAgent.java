package com.testin.agent;

import android.content.Context;

/**
 * Stand-in for the Testin crash reporting SDK (com.testin.agent.TestinAgent): nothing is uploaded;
 * it records that it was initialised and the user info it was given.
 */
public class TestinAgent {
	private static boolean initialized;
	private static String userInfo;

	public static void init(Context context) {
		initialized = true;
	}

	public static void setUserInfo(String info) {
		userInfo = info;
	}
}
