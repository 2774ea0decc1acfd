/*
 * Exposes a "belvaza_Location" bridge through which a page requests the device position with
 * getLocaltionPosition. The request value names the JavaScript callback. Location permission is
 * checked and, if needed, requested before getPosition reads the last known location. The result
 * is always posted back as {"lat","lng"} strings, and every failure path sends two empty strings.
 */
package com.belvaza.web.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionGroups;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.ui.widget.CustomToast;

import java.util.List;

public class LocaltionJsExecutor extends AbstractJsExecutor {

    private static final String LAT_KEY = "lat";
    private static final String LNG_KEY = "lng";

    static final String TAG = "LocaltionJsExecutor";

    public static final String METHOD_GET_LOCALTIONPOSITION = "getLocaltionPosition";
    /**
     * Holds one callback name at a time, so a second request made before the first answer
     * redirects both answers to the newer callback.
     */
    private String callbackId;

    public LocaltionJsExecutor(WebView view) {
        super(view);
    }

    @Override
    public String getBinderName() {
        return "belvaza_Location";
    }

    /**
     * 定位结果回调
     */
    private void sendResult(JSONObject json) {
        executeJsMethod(callbackId,json.toJSONString());
    }

    /**
     * Returns "" at once; the position arrives later through jsCallback, either directly or from
     * the permission listener. Other method names are ignored.
     */
    @Override
    public String getMethodValue(Context ctx, String method, String value) {
        if (method.equals(METHOD_GET_LOCALTIONPOSITION)) {
            callbackId = value;
            //检查系统权限;
            if (PermissionsUtil.hasPermissions(ctx, PermissionGroups.LOCATION_PERMISSIONS)) {
                getPosition();
            } else {
                PermissionsUtil.requestPermissions(getContext(), PermissionDialog.TYPE_LOCATION, new PermissionResultListener() {
                    @Override
                    public void permissionDenied(@NonNull String[] perms) {
                        jsCallback("","");
                    }
                    @Override
                    public void permissionGranted(@NonNull String[] perms) {
                        getPosition();
                    }
                }, PermissionGroups.LOCATION_PERMISSIONS);
            }
        }
        return "";
    }

    /**
     * The provider from getBestProvider is overwritten: network is preferred, GPS is the fallback,
     * and with neither enabled a toast asks the user to turn location on. Only the cached
     * last-known fix is read and no updates are requested, so a device with no cached fix answers
     * with empty strings.
     */
    public void getPosition() {
        //获取地理位置管理器
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        //获取Location Provider
        Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        //低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //粗略精度
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        String provider = lm.getBestProvider(criteria, true);
        List<String> providers = lm.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            CustomToast.showText(getContext(), "请打开GPS或定位服务");
            jsCallback("","");
            return;
        }
        //获取Location
        Log.d(TAG, "provider: " + provider);
        // Rechecks permission right before getLastKnownLocation, which requires it; either fine or
        // coarse permission is enough to continue.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            CustomToast.showText(getContext(), "权限未授权，请先授权定位权限");
            jsCallback("","");
            return;
        }
        Location l = lm.getLastKnownLocation(provider);
        if (l != null) {
            double lng = l.getLongitude();
            double lat = l.getLatitude();
            Log.d(TAG, "longitude = " + lng);
            Log.d(TAG, "latitude = " + lat);
            // Coordinates are sent as decimal strings built by concatenation, for example 30.25
            // becomes "30.25".
            jsCallback(lat + "", lng + "");
        } else {
            jsCallback("","");
        }

    }

    /**
     * Posts to the WebView so the script call runs on its thread, whichever thread the bridge call
     * or permission listener arrived on.
     */
    public void jsCallback(String lat, String lng) {
        JSONObject json = new JSONObject();
        json.put(LAT_KEY, lat);
        json.put(LNG_KEY, lng);
        getWebView().post(() -> sendResult(json));
    }

}
