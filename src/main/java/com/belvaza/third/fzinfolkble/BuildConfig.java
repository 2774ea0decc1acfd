package com.belvaza.third.fzinfolkble;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvaza.third.fzinfolkble";
  public static final String BUILD_TYPE = "release";
}
