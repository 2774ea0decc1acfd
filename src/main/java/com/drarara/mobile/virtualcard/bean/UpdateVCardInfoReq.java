package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.request.BaseMobileReq;

/**
 * 更新虚拟卡信息.
 */
public class UpdateVCardInfoReq extends BaseMobileReq {
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
    /** 客户ID **/
	private String customerCode;
    /** 会话ID **/
	private String sessionId;

    /**
     * 设备ID，获取失败则为空
     */
    private String deviceid;

    /**
     * 构造方法.
     *
     * @param customerCode customerCode
     * @param sessionId sessionId
     * @param deviceid deviceid
     */
    public UpdateVCardInfoReq(String customerCode, String sessionId, String deviceid) {
    	// This is the only constructor, so every instance carries updateVCardInfo along with the
    	// three values passed here.
    	setCommand("updateVCardInfo");// 更新虚拟卡绑定信息
        this.customerCode = customerCode;
        this.sessionId = sessionId;
        // deviceid may be null or empty when the device ID could not be read. It is stored
        // unchanged.
        this.deviceid = deviceid;
    }



    /**
	 * getter method
	 * @see com.drarara.mobile.virtualcard.bean.UpdateVCardInfoReq#customerCode
	 * @return the customerCode
	 */
	public String getCustomerCode() {
		// customerCode and sessionId are declared in this class rather than inherited, like the
		// other mobile requests.
		return customerCode;
	}



	/**
	 * getter method
	 * @see com.drarara.mobile.virtualcard.bean.UpdateVCardInfoReq#sessionId
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}



	/**
	 * setter method
	 * @see com.drarara.mobile.virtualcard.bean.UpdateVCardInfoReq#customerCode
	 * @param customerCode the customerCode to set
	 */
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}



	/**
	 * setter method
	 * @see com.drarara.mobile.virtualcard.bean.UpdateVCardInfoReq#sessionId
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}



	/**
     * getter method
     * @see com.drarara.mobile.virtualcard.bean.UpdateVCardInfoReq#deviceid
     * @return the deviceid
     */
    public String getDeviceid() {
        return deviceid;
    }



    /**
     * setter method
     * @see com.drarara.mobile.virtualcard.bean.UpdateVCardInfoReq#deviceid
     * @param deviceid the deviceid to set
     */
    public void setDeviceid(String deviceid) {
        // Replaces the value given to the constructor. The command stays updateVCardInfo.
        this.deviceid = deviceid;
    }


}
