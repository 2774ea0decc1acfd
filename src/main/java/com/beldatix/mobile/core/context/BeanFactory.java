/*
 * Contract for registering classes, fetching an instance by its class, and reaching an Android
 * Context, a file path string and a VersionInfo.
 */
package com.beldatix.mobile.core.context;

import android.content.Context;

public interface BeanFactory {
    
    public void register(Class<?> clz);
    
    public <T> T getBean(Class<T> clz);
    
    public Context getContext();
    
    public String getFilePath();
    
    public VersionInfo getVersionInfo();
}
