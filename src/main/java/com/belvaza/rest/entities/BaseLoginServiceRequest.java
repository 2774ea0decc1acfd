/*
 * Base for requests sent after login. The constructor fetches the SystemApplication and
 * LoginUserResult beans and calls init, which fills device, version, screen and logged-in-user
 * fields. Subclasses supply getServiceData, read once during construction into service, and
 * getDataValue, read on every toJsonString call and stored in data. toJsonString serializes the
 * object with fastjson, so each public getter, including getRequestMethod, contributes a property
 * to the request body. getRequestMethod points subclasses at ApiUrls.SERVICE_DATA unless they
 * override it.
 */
package com.belvaza.rest.entities;

import android.graphics.Point;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.DensityUtils;
import com.belvaza.utils.TraceLog;

/**
 * 用户登录后基础请求
 */
public abstract class BaseLoginServiceRequest implements RequestData, JsonTransfer {
	/**
	 * Read by init for customerid, name and userid. It has no getter, so it is not serialized.
	 */
	private LoginUserResult mLoginUserResult;

    /**
     * Source of app config values and the version context. It is also left out of the JSON because
     * it has no getter.
     */
    private SystemApplication mSystemApplication;

	// 版本号
    private String versionname;
    private String versioncode;

    // 系统信息
    private String systemType;
    private String telphonemodel;
    private String telphoneinfo;

    // 终端数据
    private String qudao;
    private String appcode;
    private int screenWidth;
    private int screenHeight;
    private boolean nfcEnable;
    private String service;

    
    private String deviceId;

    // 登录成功后填充信息
    private Long userid;
    private String name;
    private Long customerid;

    /**
     * Overwritten by toJsonString from getDataValue just before serializing, so a value set
     * through setData does not survive a toJsonString call.
     */
    private JSONObject data;

	public String getAppcode() {
		return appcode;
	}

	public Long getCustomerid() {
		return customerid;
	}

	/**
	 * Called on every toJsonString; its return value becomes the data property.
	 */
	protected abstract JSONObject getDataValue();

	public JSONObject getData() {
		return data;
	}



	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public String getQudao() {
		return qudao;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public String getService() {
		return service;
	}

	public String getSystemType() {
		return systemType;
	}

	public String getTelphoneinfo() {
		return telphoneinfo;
	}

	public String getTelphonemodel() {
		return telphonemodel;
	}

	public Long getUserid() {
		return userid;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public String getVersionname() {
		return versionname;
	}


	public boolean isNfcEnable() {
		return nfcEnable;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public void setCustomerid(Long customerid) {
		this.customerid = customerid;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNfcEnable(boolean nfcEnable) {
		this.nfcEnable = nfcEnable;
	}

	public void setQudao(String qudao) {
		this.qudao = qudao;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setTelphoneinfo(String telphoneinfo) {
		this.telphoneinfo = telphoneinfo;
	}

	public void setTelphonemodel(String telphonemodel) {
		this.telphonemodel = telphonemodel;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
	
	
	

	
	/**
	 * The beans must be registered before construction. Because init runs from this constructor, a
	 * subclass's getServiceData executes before that subclass's own field initializers have run.
	 */
	public BaseLoginServiceRequest() {
        mSystemApplication = BeanFactoryHelper.getInstance().getBean(SystemApplication.class);
        mLoginUserResult =  BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        init();
    }

    @Override
    public String toJsonString() {
    	// data is refreshed on each call, so calling toJsonString twice re-reads the subclass
    	// payload.
    	setData(getDataValue());
        // The object is serialized twice: once for the error-level trace and once for the return
        // value.
        TraceLog.error("请求数据为------>" + JSON.toJSONString(this));
        return JSON.toJSONString(this);
    }

    /**
     * 系统请求地址
     */
    @Override
    public String getRequestMethod() {
    
        return ApiUrls.SERVICE_DATA;
    }

    protected void init() {
        telphonemodel = Build.MODEL;// 手机型号
        telphoneinfo = Build.VERSION.RELEASE;// android系统版本号

        systemType = "android";// 系统类型

        // Evaluated once here; after that, only setService changes service.
        service = getServiceData();

        // All values below share one try block. The first exception skips every later assignment,
        // leaving those fields null, 0 or false, and is only printed.
        try
        {
            appcode = mSystemApplication.getAppConfig("APP_CODE");
            versionname = AppUtils.getVersionName(mSystemApplication);
            versioncode = String.valueOf(AppUtils.getVersionCode(mSystemApplication));
            // customerid and userid are boxed Longs, so a null from the bean passes through. By
            // default fastjson leaves null properties out of the JSON.
            customerid = mLoginUserResult.getCustomId();
            name = mLoginUserResult.getName();
            userid = mLoginUserResult.getId();
            qudao = mSystemApplication.getAppConfig("UMENG_CHANNEL");
            Point point = DensityUtils.getScreenSize();
            screenWidth = point.x;
            screenHeight = point.y;
            nfcEnable = DensityUtils.isNfcEnabled();
            deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once, from init, during construction.
     */
    protected abstract String getServiceData();
}
