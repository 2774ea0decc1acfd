/*
 * Declares the serialisable contract for request objects: the getters that every request must
 * supply, plus the command strings that concrete requests pass to setCommand. Each constant is a
 * literal value for the command field. The request classes here use
 * SPTSM_DATATRANSFER_BELVAZA_SUPWISDOM, SPTSM_HCE_GETNEWCAPECKEY, SPTSM_HCE_SUPPORT and
 * SPTSM_LOG_UPLOAD. Some commands are camel-case operation names and others are TSM-numbered
 * codes, and both kinds go into the same field.
 */
package cn.drarara.conmon.request;

import java.io.Serializable;

public interface IRequest extends Serializable {
    public final static String DEVICETYPE_MOBILE        = "1";

    //任务号
    public final static String UNIONPAY_GETCUSTOMERPAYTYPE    = "getCustomerPayType";
    /**
     * Like the constant above it, each of these is sent exactly as written. Compare values, not
     * constant names.
     */
    public final static String UNIONPAY_GETUSERPAYTYPE        = "getUserPayType";
    /**
     * The constant names and values do not match. UNIONPAY_CHECKSMS sends "userAuc" and
     * UNIONPAY_SENDSMS sends "userAucSendSMS", so a search by name alone will not find them.
     */
    public final static String UNIONPAY_CHECKSMS              = "userAuc";
    public final static String UNIONPAY_SENDSMS               = "userAucSendSMS";
    public final static String UNIONPAY_VALIDATEAUTHCODE      = "validateAuthCode";
    public final static String UNIONPAY_GETPAYCODE            = "getPayCode";
    public final static String UNIONPAY_QRCODEPAY             = "qrcodePay";
    public final static String UNIONPAY_CLOSEUSERPAYTYPE      = "closeUserPayType";
    public final static String UNIONPAY_DEFAULTUSERPAYTYPE    = "defaultUserPayType";

    /**自有数据传输************************************************************************************************************************************************************/
    public final static String SPTSM_DATATRANSFER_BELVAZA = "TSM01008";


    /**HCE SP************************************************************************************************************************************************************/
    @Deprecated
    public final static String SPTSM_HCE_VIRTUALCARDUSER = "virtualCardUser";
    @Deprecated
    public final static String SPTSM_HCE_GETCAPECKEY = "getCapecKey";
    /**
     * Command of HceGetDraraRaKeyReq, set by both of its constructors. It is the non-deprecated
     * counterpart of getCapecKey.
     */
    public final static String SPTSM_HCE_GETNEWCAPECKEY = "getDraraRaKey";
    /**
     * HceSupportReq's constructor sets this command.
     */
    public final static String SPTSM_HCE_SUPPORT = "supportHCE";
    public final static String SPTSM_HCE_VERSION = "getSupwisdomHCEVersion";

    //会话校验 SP
    public final static String SPTSM_VERIFYWXSESSION_BELVAZA   = "verifyWXSession";

    //日志上传 SP
    public final static String SPTSM_LOG_UPLOAD = "TSM01099";

    /**TSM指令列表************************************************************************************************************************************************************/
    //多租户数据转发SP
    public final static String SPTSM_DATATRANSFER_BELVAZA_SUPWISDOM = "TSM01010";
    // 更新用户虚拟卡信息(除TSM更新基本信息外，其他业务系统更新如营销信息等使用)
    public final static String SPTSM_UPDATEVCARDINFO_BELVAZA = "updateVCardInfo";
    /**M1卡与NFC领款************************************************************************************************************************************************************/
    //M1卡扇区密钥
    public final static String SPTSM_M1_GETSECRET = "getM1Secret";
    //M1卡扇区数据解析
    public final static String SPTSM_M1_PARSESECTORDATA = "parseM1SectorData";
    //M1卡圈存
    public final static String SPTSM_M1_RECHARGE = "rechargeM1";
    //NFC感应区位置
    public final static String SPTSM_NFC_INDUCTION = "getNfcInduction";
    //领款日志
    public final static String SPTSM_DRAWMONEY_LOG = "drawMoneyLog";

    /**
     * BaseReq implements each getter below directly from its own fields, so a subclass inherits
     * all of them without extra code.
     */
    public String getAppCode();

    /**
     * The version is returned as an int, so an unset version reads as 0 in BaseReq.
     */
    public int getAppVersion();

    public String getCommand();

    public String getIccid();

    public String getImsi();

    /**
     * This is the only mutator on the contract. Holders of an IRequest can set imsi after
     * construction, but none of the other values.
     */
    public void setImsi(String imsi);

    /**
     * BaseReq defaults the partner code to 1 in its constructor.
     */
    public int getPartner();

}
