package com.belvaza.common.lib.permissions.utils;

import android.support.annotation.NonNull;

/**
 * PermissionActivity calls at most one method per request, then finishes itself.
 */
public interface PermissionResultListener {
    /**
     * 授权结果回调，所有传入的权限都授权通过才会回调。
     *
     * @param permissions 已授权的权限列表
     */
    void permissionGranted(@NonNull String[] permissions);

    /**
     * 授权结果回调，只要有一个权限拒绝就回调。
     *
     * @param permissions 请求的权限列表
     */
    void permissionDenied(@NonNull String[] permissions);
}
