/*
 * VersionInfo backed by plain fields with fluent setters, so callers can build it in one chained
 * expression. Fields keep their defaults until set.
 */
package com.beldatix.mobile.core.support;

import com.beldatix.mobile.core.context.VersionInfo;

/**
 * <b>默认实现</b>
 */
public class DefaultVersionInfo extends VersionInfo {
    /**
     * versionCode and buildNumber start at 1; channel, extra and appKey start as empty strings.
     */
    private int versionCode = 1;
    private int buildNumber = 1;
    /**
     * versionName, appId and packageName stay null until their setters are called.
     */
    private String versionName;
    private String channel = "";
    private String extra = "";
    private String appKey = "";
    private String appId;
    private String appName = "beldatix-mobile";
    private String packageName;

    @Override
    public boolean isValid() {
        // Every instance reports itself valid, whatever its fields hold.
        return true;
    }

    @Override
    public String getUpdateUrl() {
        // No update location is provided by this implementation.
        return null;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public int getBuildNumber() {
        return buildNumber;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    public DefaultVersionInfo setAppId(String appId) {
        // Each setter returns this so calls can be chained, for example new
        // DefaultVersionInfo().setAppId(id).setVersionCode(3).
        this.appId = appId;
        return this;
    }

    public DefaultVersionInfo setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public DefaultVersionInfo setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public DefaultVersionInfo setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public DefaultVersionInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public DefaultVersionInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public DefaultVersionInfo setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
        return this;
    }

    public DefaultVersionInfo setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * Not part of the VersionInfo overrides; reachable only through this concrete type.
     */
    public String getPackageName() {
        return packageName;
    }

    public DefaultVersionInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
