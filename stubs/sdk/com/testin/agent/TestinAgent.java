package com.testin.agent;

import android.content.Context;

/**
 * Stand-in for the Testin crash reporting SDK (com.testin.agent.TestinAgent): reports nothing.
 */
public class TestinAgent {

	public static void init(Context context) {
	}

	public static void setUserInfo(String userInfo) {
	}
}
