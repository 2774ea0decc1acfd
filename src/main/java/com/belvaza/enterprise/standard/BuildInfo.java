/*
 * Compile-time constants for a release build of the application, with DEBUG and ENABLE_LOG both
 * false.
 */
package com.belvaza.enterprise.standard;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvaza.enterprise.standard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guanwang";
  public static final int VERSION_CODE = 13126101;
  public static final String VERSION_NAME = "1.2.6";
  public static final boolean ENABLE_LOG = false;
}
