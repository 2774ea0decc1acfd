/*
 * Exposes a fixed server base address, set once at class load from getBaseUrl.
 */
package com.belvaza.utils.config;

public class ServerConfig
{
    public static final String baseUrl = ServerConfig.getBaseUrl();
    
    public static String getBaseUrl()
    {
        String baseUrl = "http://www.campus-portal.example";
        
        return baseUrl;
    }
}
