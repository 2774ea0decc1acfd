/*
 * Compile-time constants for this library: debugging is off, plus its package name and a release
 * build type.
 */
package com.belvaza.common.lib;

public final class LibConfig {
	
	public static final boolean DEBUG = false;
	
	public static final String PACKAGE_NAME = "com.belvaza.common.lib";
	
	public static final String BUILD_TYPE = "release";

}
