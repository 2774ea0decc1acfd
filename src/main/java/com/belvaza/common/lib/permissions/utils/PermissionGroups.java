/*
 * Holds fixed permission arrays for phone state and for coarse plus fine location, to request as
 * one set.
 */
package com.belvaza.common.lib.permissions.utils;

import android.Manifest;

public class PermissionGroups {
    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
}
