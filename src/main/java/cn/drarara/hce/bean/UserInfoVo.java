/*
 * A serialisable bean for a user's card and account state: session, identifiers, balance in fen,
 * card and HCE status, display and payment URLs, and feature flags. It renders itself as JSON
 * through fastjson. The status constants above carry serialize=false annotations and name the
 * values for cardStatus (a byte) and hceStatus (an int). Some fields have non-zero starting
 * values: cardStatus is CARDSTATUS_ENABLE, firstUsing is true and version is non-null. A fresh
 * instance, or one filled from JSON that lacks those keys, keeps these values.
 */
package cn.drarara.hce.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class UserInfoVo implements Serializable {

    //取消HCE申请中
    @JSONField(serialize = false)
    public static final byte CARDSTATUS_ENABLE = -15;
    //取消HCE正常
    @JSONField(serialize = false)
    public static final byte CARDSTATUS_DISABLE = -1;

    //HCE不可用(层级调整)
    @JSONField(serialize = false)
    public static final int HCE_STATUS_DISABLE = 5;
    //HCE模式可用
    @JSONField(serialize = false)
    public static final int HCE_STATUS_SUCCESS = 0;
    //HCE模式SP未登录(提醒用户启用SP)
    @JSONField(serialize = false)
    public static final int HCE_STATUS_BELVAZA_NOT_LOGGED_IN = 1;
    //HCE模式SP sessionid失效(提醒用户重新登录SP)
    @JSONField(serialize = false)
    public static final int HCE_STATUS_BELVAZA_LOGIN_TIMEOUT = 2;
    //HCE模式SP未开通NFC业务
    @JSONField(serialize = false)
    public static final int HCE_STATUS_BELVAZA_NOT_OPENED = 3;
    //HCE模式SP已登录未绑定过卡
    @JSONField(serialize = false)
    public static final int HCE_STATUS_BELVAZA_CARD_NOTBIND = 4;

    private static final long serialVersionUID = 1L;
    private String sessionId;
    private String userName;
    /**
     * asn is a long here, while BaseReq and ReqGetFingerInfoBean carry asn as a String, so passing
     * it between them needs a conversion.
     */
    private long asn;
    private String outId;

    private long time; //时间戳


    private String customerLogo;//卡面URL
    private String unitCode;
    private String customerCode;
    /**
     * With the unit in fen, 12345 means 123.45 yuan. Being an int, it tops out at
     * Integer.MAX_VALUE fen.
     */
    private int money; //余额 单位分
    /**
     * Starts as null, so getMobile returns null until a mobile value is set.
     */
    private String mobile;
    private String customerid;
    private String customerName;
    /**
     * This is a plain String, not an EcardCodeEnum, so any value is accepted. The enum's toString
     * codes, such as "3000001", have the same seven-digit string form.
     */
    private String ecardCode;
    // <0表示需要使用指纹,=0表示不需要使用指纹
    private int type;
    /**
     * Defaults to CARDSTATUS_ENABLE (-15), not 0. An instance whose cardStatus is never set
     * therefore reads -15.
     */
    private byte cardStatus = CARDSTATUS_ENABLE;//HCE卡状态
    /**
     * Defaults to 0, which equals HCE_STATUS_SUCCESS, so an unset status reads as if HCE mode were
     * usable.
     */
    private int hceStatus;
    private String ecardH5url; //在线充值URL
    private String repaymentUrl;  //新版缴费
    /**
     * Starts true and changes only through setFirstUsing.
     */
    private boolean firstUsing = true;  //软件第一次使用标志
    private String voiceContent;  //消费语音

    //版本号
    private String version = "";

    //支付宝H5url
    private String ailipayUrl;
    //是否显示支付宝条码页
    private boolean isShowAlipaycode;
    //支付宝码是否还没显示过,true表示还没显示过
    private boolean isFirstShowAlipaycode;

    //新增，是否是虚拟卡，true，是虚拟卡，false不是虚拟卡，默认false  为了，区分旧版卡
    private boolean virtualCard;
    /**
     * The list is held by reference. The getter and setter only assign and return it, so later
     * changes to the caller's list show up here.
     */
    private List<String> virtualCardTypes;

    /**
     * 是否使用人脸识别，true，使用人脸识别，false不使用人脸识别
     */
    private boolean isUseFaceRecognition = false;

    /**
     * Used only by the deprecated getExtend and setExtend pair.
     */
    private String extend;

    /**
     * The field initialisers supply the non-zero defaults, so this constructor has no work of its
     * own.
     */
    public UserInfoVo() {

    }

    public String getAilipayUrl() {
        return ailipayUrl;
    }

    public long getAsn() {
        return asn;
    }

    public byte getCardStatus() {
        return cardStatus;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerLogo() {
        return customerLogo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getEcardCode() {
        return ecardCode;
    }

    public String getEcardH5url() {
        return ecardH5url;
    }

    /**
     * 取消该字段
     */
    @Deprecated
    public String getExtend() {
        return extend;
    }

    public int getHceStatus() {
        return hceStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMoney() {
        return money;
    }

    public String getOutId() {
        return outId;
    }

    public String getRepaymentUrl() {
        return repaymentUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }


    public int getType() {
        return type;
    }

    /**
     * Still backed by a live field. toString writes it through this getter whenever it is set.
     */
    @Deprecated
    public String getUnitCode() {
        return unitCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getVirtualCardTypes() {
        return virtualCardTypes;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public boolean isFirstShowAlipaycode() {
        return isFirstShowAlipaycode;
    }

    public boolean isFirstUsing() {
        return firstUsing;
    }

    public boolean isShowAlipaycode() {
        return isShowAlipaycode;
    }

    public boolean isUseFaceRecognition() {
        return isUseFaceRecognition;
    }

    public boolean isVirtualCard() {
        return virtualCard;
    }

    public void setAilipayUrl(String ailipayUrl) {
        this.ailipayUrl = ailipayUrl;
    }

    public void setAsn(long asn) {
        this.asn = asn;
    }

    /**
     * Takes a byte, so the constants -15 and -1 fit directly, but a status held in an int must be
     * cast by the caller.
     */
    public void setCardStatus(byte cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerLogo(String customerLogo) {
        this.customerLogo = customerLogo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setEcardCode(String ecardCode) {
        this.ecardCode = ecardCode;
    }

    public void setEcardH5url(String ecardH5url) {
        this.ecardH5url = ecardH5url;
    }

    //取消该字段
    @Deprecated
    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setFirstUsing(boolean firstUsing) {
        this.firstUsing = firstUsing;
    }

    /**
     * Values 0 to 5 have named constants above. Any other int is stored as well, without a check.
     */
    public void setHceStatus(int hceStatus) {
        this.hceStatus = hceStatus;
    }

    /**
     * Unlike their getters, which use the plain is form, these three setters keep the Is prefix of
     * their fields.
     */
    public void setIsFirstShowAlipaycode(boolean isFirstShowAlipaycode) {
        this.isFirstShowAlipaycode = isFirstShowAlipaycode;
    }

    public void setIsShowAlipaycode(boolean isShowAlipaycode) {
        this.isShowAlipaycode = isShowAlipaycode;
    }

    public void setIsUseFaceRecognition(boolean isUseFaceRecognition) {
        this.isUseFaceRecognition = isUseFaceRecognition;
    }

    /**
     * Stored as given, with no trimming, whereas BaseMobileReq.setMsisdn keeps only the first 11
     * characters.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * There is no range check, so a negative amount is stored as it is.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public void setRepaymentUrl(String repaymentUrl) {
        this.repaymentUrl = repaymentUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Deprecated
    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    //是否是虚拟卡，true，是虚拟卡，false不是虚拟卡，默认false
    public void setVirtualCard(boolean virtualCard) {
        this.virtualCard = virtualCard;
    }

    public void setVirtualCardTypes(List<String> virtualCardTypes) {
        this.virtualCardTypes = virtualCardTypes;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    /**
     * fastjson writes the bean through its public getters, so the deprecated extend and unitCode
     * values still appear in the output when they are set.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
