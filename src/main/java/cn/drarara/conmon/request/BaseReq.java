/*
 * Holds the device, card and app fields shared by the request classes that extend it, and renders
 * the whole object as JSON through fastjson in toString. The constructor fills in defaults:
 * partner 1, the device model from Build.MODEL, and an os string of "android " followed by
 * Build.VERSION.RELEASE. Subclasses pick the server operation by calling setCommand in their own
 * constructors. The IRequest getters expose the subset of fields that the interface requires.
 */
package cn.drarara.conmon.request;

import android.os.Build;

import com.alibaba.fastjson.JSON;

public class BaseReq implements IRequest {
    private static final long serialVersionUID = 1L;

    //客户端cue唯一标识（IMSI或IMEI）
    private String imsi;
    //iccid
    private String iccid;
    //eSE唯一标识
    private String seId;
    //指令名称
    private String command;
    //app subApp分类
    private String appCode;
    //手机序列号
    private String asn;
    //手机序列号
    private String imei;
    //sId号
    private String cardId;
    //apk版本号
    private int appVersion;
    //客户端type
    private String os;
    //配置组号
    private Long configId;
    //手机型号
    private String mobileModel;

    /**
     * Has no comment of its own; the constructor sets it to 1, and IRequest.getPartner returns it.
     */
    private int partner;

    /**
     * Assigning null to asn, appCode, cardId and configId matches Java's own field defaults. The
     * three lines that set real defaults are partner, mobileModel and os.
     */
    public BaseReq(){
        setAsn(null);
        setAppCode(null);
        setCardId(null);
        setPartner(1);
        setConfigId(null);
        setMobileModel(Build.MODEL);
        // Because the release string is read at construction time, each request reports the OS
        // version of the device that built it.
        setOs(String.format("android %s", Build.VERSION.RELEASE));
    }

    @Override
    public String getAppCode() {
        return appCode;
    }

    @Override
    public int getAppVersion() {
        return appVersion;
    }

    public String getAsn() {
        return asn;
    }

    public String getCardId() {
        return cardId;
    }

    @Override
    public String getCommand() {
        return command;
    }

    public Long getConfigId() {
        return configId;
    }

    @Override
    public String getIccid() {
        return iccid;
    }

    public String getImei() {
        return imei;
    }

    @Override
    public String getImsi() {
        return imsi;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getOs() {
        return os;
    }

    @Override
    public int getPartner() {
        return partner;
    }

    public String getSeId() {
        return seId;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * appVersion is an int, so a request whose version is never set reports 0 through
     * getAppVersion.
     */
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * setImsi is the only setter that IRequest declares, so code that holds only the interface can
     * fill in imsi but no other field.
     */
    @Override
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    /**
     * fastjson builds the JSON from public getters, so fields that subclasses add with getters are
     * included as well. LogUploadReq relies on this: it stamps its createTime before it delegates
     * here.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
