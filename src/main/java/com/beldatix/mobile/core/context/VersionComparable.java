/*
 * Callback interface that receives an old and a new integer version.
 */
package com.beldatix.mobile.core.context;

/**
 * <b>用于比较版本信息</b>
 */
public interface VersionComparable  {
    
    public void onVersionChanged(int oldVersion, int newVersion);
}
