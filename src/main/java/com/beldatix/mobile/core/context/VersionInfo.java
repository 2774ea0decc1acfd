/*
 * Abstract holder for the app's version and identity data. Every accessor is abstract, so
 * subclasses decide where each value comes from and what isValid checks.
 */
package com.beldatix.mobile.core.context;

/**
 * 应用的版本信息
 */
public abstract class VersionInfo {

	public abstract boolean isValid();

	public abstract String getUpdateUrl();

	public abstract String getAppId();

	public abstract String getAppKey();

	public abstract String getVersionName();

	public abstract int getVersionCode();

	public abstract String getExtra();

	public abstract String getChannel();

	public abstract int getBuildNumber();

	public abstract String getAppName();
}
