package com.belvaza.utils.permissions;

/**
 * Receives request outcomes; the argument may be null or a dialog tip.
 */
public interface PermissionCallback {
    void onGranted(String permission);
    
    void onDenied(String permission);
}
