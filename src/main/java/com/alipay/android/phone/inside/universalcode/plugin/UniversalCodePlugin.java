/*
 * Plugin that exposes the universal-code services to the host. The constructor creates one auth,
 * one code-generation, one code-polling and one screen-capture service and stores them in a map
 * under the SERVICE_ string keys. getService and getServiceMap hand those instances out, and the
 * registration callbacks do nothing.
 */
package com.alipay.android.phone.inside.universalcode.plugin;

import com.alipay.android.phone.inside.framework.plugin.IInsidePlugin;
import com.alipay.android.phone.inside.framework.service.IInsideService;
import com.alipay.android.phone.inside.universalcode.plugin.service.AuthService;
import com.alipay.android.phone.inside.universalcode.plugin.service.GenerateCodeService;
import com.alipay.android.phone.inside.universalcode.plugin.service.PollCodeService;
import com.alipay.android.phone.inside.universalcode.plugin.service.ScreenCaptureService;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用码插件
 */
public class UniversalCodePlugin implements IInsidePlugin {

    public final static String      SERVICE_AUTH           = "UNICODE_PLUGIN_SERVICE_AUTH";
    public final static String      SERVICE_GEN_CODE       = "UNICODE_PLUGIN_SERVICE_GEN_CODE";
    public final static String      SERVICE_SCREEN_CAPTURE = "UNICODE_PLUGIN_SERVICE_SCREEN_CAPTURE";
    public final static String      SERVICE_POLL_CODE      = "UNICODE_PLUGIN_SERVICE_POLL_CODE";

    final Map<String, IInsideService> mServices              = new HashMap<String, IInsideService>();

    public UniversalCodePlugin(){
        mServices.put(SERVICE_AUTH, new AuthService());
        mServices.put(SERVICE_GEN_CODE, new GenerateCodeService());
        mServices.put(SERVICE_POLL_CODE, new PollCodeService());
        mServices.put(SERVICE_SCREEN_CAPTURE, new ScreenCaptureService());
    }

    public void onRegisted(Object host) {

    }

    public void onUnRegisted(Object host) {

    }

    /**
     * The argument must be one of the SERVICE_ keys rather than a class name; an unknown key
     * returns null.
     */
    public IInsideService getService(String className) {
        return mServices.get(className);
    }

    @Override
    public Map<String, IInsideService> getServiceMap() {
        // Returns the live HashMap itself, so a caller that adds or removes entries changes what
        // getService finds.
        return mServices;
    }

}
