/*
 * Collects card, user and device data plus a list of leftover-payment entries, and turns the whole
 * object into JSON with fastjson in toString. The constructor fills the phone model and OS release
 * from Build. addChild and addChild4Fail each copy five fields of a ResReplacementBean into a new
 * child entry, with status 0 or 1. toString first overwrites lkCount with the list size, so
 * calling it changes state before serializing.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.bean;

import android.os.Build;

import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BelvaZaLKInfoBean implements Serializable {

    private static final long serialVersionUID = 8283484931410353501L;
    /**
     * Starts as "2" unless setCardType replaces it.
     */
    private String cardType = "2"; // 卡类型
    private String outId; // 唯一号
    private String icno; // 物理卡号
    private long cardNo;// 学号
    private int cardSn; // 卡流水号
    private long customerId; // 客户编号
    private String userId; // 用户编号
    private String uid; // 用户传来的uid
    private String os; // 手机操作系统版本
    private String mobileModel; // 手机型号
    private String asn;
    private int oddfare; // 老卡余额
    private int subOddfare; // 子钱包老卡余额
    private int lkCount; // 老卡次数（与其二级json的长度相等）
    /**
     * Created up front so addChild can append without setLkMoneys being called first; setLkMoneys
     * swaps in another list, and later addChild calls append to that one.
     */
    private List<BelvaZaLKInfoChildBean> lkMoneys = new ArrayList<>();

    /**
     * Build.MODEL and Build.VERSION.RELEASE are read when the object is built, so every instance
     * carries the device it was created on.
     */
    public BelvaZaLKInfoBean() {
        setMobileModel(android.os.Build.MODEL);
        setOs(android.os.Build.VERSION.RELEASE);
    }

    /**
     * A null argument adds nothing. The fields are passed in the order the five-argument child
     * constructor expects: amount, description, notecase, business type, date.
     */
    public void addChild(ResReplacementBean resReplacementBean) {
        if (resReplacementBean != null) {
            lkMoneys.add(new BelvaZaLKInfoChildBean(resReplacementBean.OPFARE, resReplacementBean.ACCDESCRP, resReplacementBean.NOTECASE, resReplacementBean.BUSINESSTYPE, resReplacementBean.RESETDT));
        }
    }

    /**
     * Same copy as addChild, but uses the six-argument child constructor with status 1 to mark the
     * entry as failed.
     */
    public void addChild4Fail(ResReplacementBean resReplacementBean) {
        if (resReplacementBean != null) {
            lkMoneys.add(new BelvaZaLKInfoChildBean(resReplacementBean.OPFARE, resReplacementBean.ACCDESCRP, resReplacementBean.NOTECASE, resReplacementBean.BUSINESSTYPE, resReplacementBean.RESETDT, 1));
        }
    }

    public String getAsn() {
        return asn;
    }

    public long getCardNo() {
        return cardNo;
    }

    public int getCardSn() {
        return cardSn;
    }

    public String getCardType() {
        return cardType;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getIcno() {
        return icno;
    }

    public int getLkCount() {
        return lkCount;
    }

    public List<BelvaZaLKInfoChildBean> getLkMoneys() {
        return lkMoneys;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public int getOddfare() {
        return oddfare;
    }

    public String getOs() {
        return os;
    }

    public String getOutId() {
        return outId;
    }

    public int getSubOddfare() {
        return subOddfare;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setCardNo(long cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardSn(int cardSn) {
        this.cardSn = cardSn;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setIcno(String icno) {
        this.icno = icno;
    }

    /**
     * Any value set here is replaced by the list size the next time toString runs.
     */
    public void setLkCount(int lkCount) {
        this.lkCount = lkCount;
    }

    public void setLkMoneys(List<BelvaZaLKInfoChildBean> lkMoneys) {
        this.lkMoneys = lkMoneys;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setOddfare(int oddfare) {
        this.oddfare = oddfare;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public void setSubOddfare(int subOddfare) {
        this.subOddfare = subOddfare;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Keeps the count equal to the list length, e.g. three addChild calls give lkCount 3 even
        // after setLkCount(5).
        setLkCount(lkMoneys.size());
        // fastjson reads the properties through the public getters, so lkMoneys is written as a
        // nested JSON array of child objects.
        return JSON.toJSONString(this);
    }
}
