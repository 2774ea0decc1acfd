package com.beldatix.schema.sdk;

/**
 * Holds the default host and the scheme types, and each enum constant returns its own URL scheme
 * string.
 */
public class Const {
	public static final String DEFAULT_HOST = "campus.example";
	
	public static enum SchemeType {
	    BELVAZA {
			@Override
			public String getScheme() {
				return "wanmeiqiye";
			}
		},
		HTTP{
			@Override
			public String getScheme() {
				return "http";
			}
		};
		public abstract String getScheme();
	}

}
