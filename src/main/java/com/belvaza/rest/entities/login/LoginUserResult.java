package com.belvaza.rest.entities.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 登录返回实体
 */
public class LoginUserResult implements Serializable, Cloneable {

    /**
     * Fixed so that instances written through Serializable stay readable after fields are added or
     * removed. Changing it makes previously serialized instances fail with InvalidClassException.
     * getSerialVersionUID returns the same literal on its own, so the two must change together.
     */
    private static final long serialVersionUID = 1L;

    // 主键
    private Long id;

    // 个人签名
    private String persionSignature;
    // 来源
    private String qudao;
    // 真实姓名
    private String name;

    /**
     * Fields are read and written only through the getters and setters below, and bean-based JSON
     * binding such as fastjson matches keys to those accessor names rather than to field names.
     * Renaming an accessor therefore changes the key it binds, even when the field keeps its name.
     * Primitive fields fall back to false or 0 when a key is absent, while wrapper fields stay
     * null.
     */
    private String account;

    private String ticketNo;

    private String userSn;

    private String mobile;

    private boolean emailStatus;

    private boolean enable;

    // 绑定邮箱
    private String bindEmail;

    // 最后登录日期
    private String lastLogin;

    private boolean offlineCode;
    /**
     * 用户在线类型
     */
    private boolean isOnline;

    // 昵称
    private String nickname;

    // 登陆令牌
    private String token;

    // 令牌时效性
    private String tokenTime;

    // 是否自定义头像
    private boolean customAvatar;

    private Long refUserId;

    // 是否绑定学号
    private boolean bindStu;

    // 完善度
    private int completeness;

    // 完善度标识【这个字段没有用了】
    @Deprecated
    private int completeType;

    // 客户id
    private Long customId;

    private String cerNo;

    // 客户编号
    private String customCode;

    private boolean bindCard;

    private boolean bindMobile;

    private String customName_;

    // 客户图片
    private String customPic;

    private String customPicPath;

    private String bindEcardTitle;

    private boolean soundNotice;

    private boolean cardNotice;

    private boolean commentNotice;

    private boolean replyNotice;

    private int perfertType;

    private boolean receivePush;

    private boolean likeNotice;

    private boolean chatNotice;

    private String dpcode;

    private String eCardVersion;

    private String bindEcardInfo;

    /**
     * vip is a Boolean, not a boolean, so it has three states: true, false, and null when never
     * set. Unboxing it without a null check throws NullPointerException.
     */
    private Boolean vip;

    private boolean studentCircle;

    private boolean appNotice;

    private String telephoneModel;

    private int customerType;

    private String ecardCustomerid;

    private String ecardOutid;
    // 客户角色
    private String role;

    /**
     * createStamp is the only mutable object held here. clone copies the reference, so calling
     * setTime on one copy's date changes the other copy's date too. The other reference fields are
     * Strings, Longs, Integers and Booleans, which are immutable.
     */
    private Date createStamp;

    private String updateStamp;

    // 性别
    private String sex;

    // 来源
    private Integer source;

    // 登录用户次数
    private Integer loginNum;

    private String openid;

    private String scoreTaskUrl;

    private String payUrl;

    private String drawMoneyMachineAddressURL;

    /**
     * isLineCard is reached through two accessor pairs: getIsLineCard/setIsLineCard and
     * getLineCard/setLineCard. They bind under the property names isLineCard and lineCard but
     * write the same field, so whichever is applied last wins.
     */
    private Boolean isLineCard;

    private boolean richScan;

    private long score;

    private boolean hasRecharge;

    private boolean nfc;

    /**
     * 校园闪屏图片
     */
    private String schoolFlashPicURL;

    /** 校园闪屏图片本地地址 */
    private String schoolFlashPicPath;

    private boolean caskDesk;

    /**
     * 虚拟卡
     */
    private boolean virtualCard;

    private boolean appHomeScan;

    private boolean schoolCode;

    /**
     * 推荐好友地址
     */
    private String recommendFriendsURL;

    /**
     * isBindEcard is a Boolean and stays null until set. Two accessor pairs write it, the
     * isBindEcard pair and the bindEcard pair, so a payload carrying both keys keeps whichever is
     * applied last.
     */
    private Boolean isBindEcard;

    private boolean checkNickname;

    /**
     * 充值提示信息
     */
    private String rechargePrompt;

    private String noticeNo;

    private boolean moreCard;

    private String moreEcardH5Url;

    private boolean haveThirdPay;

    private String ecardH5Url;

    private String findPageURL;

    /**
     * 浅拷贝当前对象，失败时返回null
     *
     * @return 拷贝出的对象
     */
    @Override
    public Object clone() {
        // The catch branch is the only path that leaves o null. This class implements Cloneable,
        // and subclasses inherit it, so Object.clone does not throw CloneNotSupportedException
        // here. The result is a field-by-field copy that shares createStamp with the original.
        LoginUserResult o = null;
        try {
            o = (LoginUserResult) super.clone();
        } catch (CloneNotSupportedException e) {
            // On failure the exception is only printed and the method still returns, so the caller
            // receives null rather than an exception.
            System.out.println(e.toString());
        }
        return o;
    }

    /**
     * 获取account
     * 
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    /**
     * 得到在线用户类型
     *
     * @return isOnline 在线用户类型
     */
    public boolean getIsOnline() {
        // getIsOnline and isOnline both return isOnline, but bean introspection names them
        // differently: isOnline and online. Removing either one drops that property name from JSON
        // mapping.
        return isOnline;
    }

    /**
     * 获取isOnline
     * 
     * @return the isOnline
     */
    public boolean isOnline() {
        return isOnline;
    }

    /**
     * 设置在线用户状态
     *
     * @param isOnline
     */
    public void seIstOnline(boolean isOnline) {
        // seIstOnline does not begin with "set", so bean-based binders never call it. setOnline is
        // the setter they see for this field, under the property name online.
        this.isOnline = isOnline;
    }

    /**
     * 设置在线用户状态
     *
     * @param isOnline
     */
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * 获取token
     * 
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * 获取id
     * 
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置id
     * 
     * @param id
     *            the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getPersionSignature() {
        return persionSignature;
    }

    public void setPersionSignature(String persionSignature) {
        this.persionSignature = persionSignature;
    }

    public String getQudao() {
        return qudao;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    /**
     * 获取name
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置account
     * 
     * @param account
     *            the account to set
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 获取lastLogin
     * 
     * @return the lastLogin
     */
    public String getLastLogin() {
        return lastLogin;
    }

    /**
     * 设置lastLogin
     * 
     * @param lastLogin
     *            the lastLogin to set
     */
    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * 设置token
     * 
     * @param token
     *            the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 获取nickname
     * 
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 设置nickname
     * 
     * @param nickname
     *            the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 获取customAvatar
     * 
     * @return the customAvatar
     */
    public boolean getCustomAvatar() {
        // For a boolean, getCustomAvatar and isCustomAvatar both resolve to the property
        // customAvatar, so they must keep returning the same value. The same get/is pairing recurs
        // for bindStu, bindCard, emailStatus, enable, receivePush, richScan, nfc, virtualCard,
        // appHomeScan and schoolCode.
        return customAvatar;
    }

    /**
     * 获取customAvatar
     * 
     * @return the customAvatar
     */
    public boolean isCustomAvatar() {
        return customAvatar;
    }

    /**
     * 设置customAvatar
     * 
     * @param customAvatar
     *            the customAvatar to set
     */
    public void setCustomAvatar(boolean customAvatar) {
        this.customAvatar = customAvatar;
    }

    /**
     * 获取tokenTime
     * 
     * @return the tokenTime
     */
    public String getTokenTime() {
        return tokenTime;
    }

    /**
     * 设置tokenTime
     * 
     * @param tokenTime
     *            the tokenTime to set
     */
    public void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }

    /**
     * 获取refUserId
     * 
     * @return the refUserId
     */
    public Long getRefUserId() {
        return refUserId;
    }

    /**
     * 设置refUserId
     * 
     * @param refUserId
     *            the refUserId to set
     */
    public void setRefUserId(Long refUserId) {
        this.refUserId = refUserId;
    }

    /**
     * 获取bindStu
     * 
     * @return the bindStu
     */
    public boolean getBindStu() {
        return bindStu;
    }

    /**
     * 获取bindStu
     * 
     * @return the bindStu
     */
    public boolean isBindStu() {
        return bindStu;
    }

    /**
     * 设置bindStu
     * 
     * @param bindStu
     *            the bindStu to set
     */
    public void setBindStu(boolean bindStu) {
        this.bindStu = bindStu;
    }

    /**
     * 获取customId
     * 
     * @return the customId
     */
    public Long getCustomId() {
        return customId;
    }

    /**
     * 设置customId
     * 
     * @param customId
     *            the customId to set
     */
    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    /**
     * 获取completeness
     * 
     * @return the completeness
     */
    public int getCompleteness() {
        return completeness;
    }

    /**
     * 设置completeness
     * 
     * @param completeness
     *            the completeness to set
     */
    public void setCompleteness(int completeness) {
        this.completeness = completeness;
    }

    /**
     * 获取completeType
     *
     * @return the completeType
     */
    public int getCompleteType() {
        // The accessors carry no @Deprecated of their own, so callers of getCompleteType and
        // setCompleteType get no compiler warning. Only direct use of the field is flagged.
        return completeType;
    }

    /**
     * 设置completeType
     *
     * @param completeType
     */
    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }

    /**
     * 获取cerNo
     * 
     * @return the cerNo
     */
    public String getCerNo() {
        return cerNo;
    }

    /**
     * 设置cerNo
     * 
     * @param cerNo
     *            the cerNo to set
     */
    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }

    /**
     * 获取customCode
     * 
     * @return the customCode
     */
    public String getCustomCode() {
        return customCode;
    }

    /**
     * 设置customCode
     * 
     * @param customCode
     *            the customCode to set
     */
    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    /**
     * 获取bindCard
     * 
     * @return the bindCard
     */
    public boolean getBindCard() {
        return bindCard;
    }

    /**
     * 获取bindCard
     * 
     * @return the bindCard
     */
    public boolean isBindCard() {
        return bindCard;
    }

    /**
     * 设置bindCard
     * 
     * @param bindCard
     *            the bindCard to set
     */
    public void setBindCard(boolean bindCard) {
        this.bindCard = bindCard;
    }

    /**
     * 获取bindMobile
     * 
     * @return the bindMobile
     */
    public boolean isBindMobile() {
        return bindMobile;
    }

    /**
     * 设置bindMobile
     * 
     * @param bindMobile
     *            the bindMobile to set
     */
    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    /**
     * 获取customName_
     * 
     * @return the customName_
     */
    public String getCustomName_() {
        // The trailing underscore is part of the bean property name, so the JSON key must be
        // exactly customName_ to bind to this field.
        return customName_;
    }

    /**
     * 设置customName_
     * 
     * @param customName_
     *            the customName_ to set
     */
    public void setCustomName_(String customName_) {
        this.customName_ = customName_;
    }

    /**
     * 获取customPic
     * 
     * @return the customPic
     */
    public String getCustomPic() {
        return customPic;
    }

    /**
     * 设置customPic
     * 
     * @param customPic
     *            the customPic to set
     */
    public void setCustomPic(String customPic) {
        this.customPic = customPic;
    }

    /**
     * 获取customPicPath
     *
     * @return the customPicPath
     */
    public String getCustomPicPath() {
        return customPicPath;
    }

    /**
     * 设置customPicPath
     *
     * @param customPicPath
     */
    public void setCustomPicPath(String customPicPath) {
        this.customPicPath = customPicPath;
    }

    /**
     * 获取bindEcardTitle
     * 
     * @return the bindEcardTitle
     */
    public String getBindEcardTitle() {
        return bindEcardTitle;
    }

    /**
     * 设置bindEcardTitle
     * 
     * @param bindEcardTitle
     *            the bindEcardTitle to set
     */
    public void setBindEcardTitle(String bindEcardTitle) {
        this.bindEcardTitle = bindEcardTitle;
    }

    public boolean getReceivePush() {
        return receivePush;
    }

    public boolean isReceivePush() {
        return receivePush;
    }

    /**
     * 设置是否接收推送
     *
     * @param receivePush
     */
    public void setReceivePush(boolean receivePush) {
        // Two setReceivePush overloads write the same primitive field. A binder that picks setters
        // by name may call either one.
        this.receivePush = receivePush;
    }

    /**
     * This overload unboxes its argument, so passing null throws NullPointerException. The field
     * is primitive and cannot record a missing value.
     */
    public void setReceivePush(Boolean receivePush) {
        this.receivePush = receivePush;
    }

    public void setSoundNotice(boolean soundNotice) {
        this.soundNotice = soundNotice;
    }

    public boolean isSoundNotice() {
        return soundNotice;
    }

    public boolean isCardNotice() {
        return cardNotice;
    }

    public void setCardNotice(boolean cardNotice) {
        this.cardNotice = cardNotice;
    }

    public boolean isCommentNotice() {
        return commentNotice;
    }

    public void setCommentNotice(boolean commentNotice) {
        this.commentNotice = commentNotice;
    }

    public boolean isReplyNotice() {
        return replyNotice;
    }

    public void setReplyNotice(boolean replyNotice) {
        this.replyNotice = replyNotice;
    }

    public boolean isLikeNotice() {
        return likeNotice;
    }

    public void setLikeNotice(boolean likeNotice) {
        this.likeNotice = likeNotice;
    }

    public boolean isChatNotice() {
        return chatNotice;
    }

    public void setChatNotice(boolean chatNotice) {
        this.chatNotice = chatNotice;
    }

    public int getPerfertType() {
        return perfertType;
    }

    public void setPerfertType(int perfertType) {
        this.perfertType = perfertType;
    }

    /**
     * 获取bindEcardInfo
     * 
     * @return the bindEcardInfo
     */
    public String getBindEcardInfo() {
        return bindEcardInfo;
    }

    /**
     * 设置bindEcardInfo
     * 
     * @param bindEcardInfo
     *            the bindEcardInfo to set
     */
    public void setBindEcardInfo(String bindEcardInfo) {
        this.bindEcardInfo = bindEcardInfo;
    }

    /**
     * 获取isBindEcard
     * 
     * @return the isBindEcard
     */
    public Boolean getIsBindEcard() {
        return isBindEcard;
    }

    /**
     * 设置isBindEcard
     * 
     * @param isBindEcard
     *            the isBindEcard to set
     */
    public void setIsBindEcard(Boolean isBindEcard) {
        this.isBindEcard = isBindEcard;
    }

    /**
     * 获取customerType
     * 
     * @return the customerType
     */
    public int getCustomerType() {
        return customerType;
    }

    /**
     * 设置customerType
     * 
     * @param customerType
     *            the customerType to set
     */
    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    /**
     * 获取ecardCustomerid
     * 
     * @return the ecardCustomerid
     */
    public String getEcardCustomerid() {
        return ecardCustomerid;
    }

    /**
     * 设置ecardCustomerid
     * 
     * @param ecardCustomerid
     *            the ecardCustomerid to set
     */
    public void setEcardCustomerid(String ecardCustomerid) {
        this.ecardCustomerid = ecardCustomerid;
    }

    /**
     * 获取ecardOutid
     * 
     * @return the ecardOutid
     */
    public String getEcardOutid() {
        return ecardOutid;
    }

    /**
     * 设置ecardOutid
     * 
     * @param ecardOutid
     *            the ecardOutid to set
     */
    public void setEcardOutid(String ecardOutid) {
        this.ecardOutid = ecardOutid;
    }

    /**
     * 获取role
     * 
     * @return the role
     */
    public String getRole() {
        return role;
    }

    /**
     * 设置role
     * 
     * @param role
     *            the role to set
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * 获取dpcode
     * 
     * @return the dpcode
     */
    public String getDpcode() {
        return dpcode;
    }

    /**
     * 设置dpcode
     * 
     * @param dpcode
     *            the dpcode to set
     */
    public void setDpcode(String dpcode) {
        this.dpcode = dpcode;
    }

    /**
     * serialize = false keeps the parsed list out of serialized output. Without it, the card data
     * would be written a second time under bindEcardInfoObj next to the raw bindEcardInfo string.
     */
    @JSONField(serialize = false)
    public List<BindEcardInfo> getBindEcardInfoObj() {
        // The string is parsed on every call, so each call returns a new list, and edits to that
        // list never reach bindEcardInfo. Text that is not a JSON array makes fastjson throw
        // JSONException.
        return JSON.parseArray(bindEcardInfo, BindEcardInfo.class);
    }

    /**
     * 获取createStamp
     * 
     * @return the createStamp
     */
    public Date getCreateStamp() {
        return createStamp;
    }

    /**
     * 设置createStamp
     * 
     * @param createStamp
     *            the createStamp to set
     */
    public void setCreateStamp(Date createStamp) {
        this.createStamp = createStamp;
    }

    /**
     * 获取updateStamp
     * 
     * @return the updateStamp
     */
    public String getUpdateStamp() {
        return updateStamp;
    }

    /**
     * 设置updateStamp
     * 
     * @param updateStamp
     *            the updateStamp to set
     */
    public void setUpdateStamp(String updateStamp) {
        this.updateStamp = updateStamp;
    }

    /**
     * 获取eCardVersion
     * 
     * @return the eCardVersion
     */
    public String geteCardVersion() {
        return eCardVersion;
    }

    /**
     * 设置eCardVersion
     * 
     * @param eCardVersion
     *            the eCardVersion to set
     */
    public void seteCardVersion(String eCardVersion) {
        this.eCardVersion = eCardVersion;
    }

    /**
     * 获取telephoneModel
     * 
     * @return the telephoneModel
     */
    public String getTelephoneModel() {
        return telephoneModel;
    }

    /**
     * 设置telephoneModel
     * 
     * @param telephoneModel
     *            the telephoneModel to set
     */
    public void setTelephoneModel(String telephoneModel) {
        this.telephoneModel = telephoneModel;
    }

    /**
     * 获取mobile
     * 
     * @return the mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 设置mobile
     * 
     * @param mobile
     *            the mobile to set
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 获取ticketNo
     * 
     * @return the ticketNo
     */
    public String getTicketNo() {
        return ticketNo;
    }

    /**
     * 设置ticketNo
     * 
     * @param ticketNo
     *            the ticketNo to set
     */
    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    /**
     * 获取userSn
     * 
     * @return the userSn
     */
    public String getUserSn() {
        return userSn;
    }

    /**
     * 设置userSn
     * 
     * @param userSn
     *            the userSn to set
     */
    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }

    /**
     * 获取emailStatus
     * 
     * @return the emailStatus
     */
    public boolean getEmailStatus() {
        return emailStatus;
    }

    /**
     * 获取emailStatus
     * 
     * @return the emailStatus
     */
    public boolean isEmailStatus() {
        return emailStatus;
    }

    /**
     * 设置emailStatus
     * 
     * @param emailStatus
     *            the emailStatus to set
     */
    public void setEmailStatus(boolean emailStatus) {
        this.emailStatus = emailStatus;
    }

    public boolean getEnable() {
        return enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 获取bindEmail
     * 
     * @return the bindEmail
     */
    public String getBindEmail() {
        return bindEmail;
    }

    /**
     * 设置bindEmail
     * 
     * @param bindEmail
     *            the bindEmail to set
     */
    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public boolean isOfflineCode() {
        return offlineCode;
    }

    public void setOfflineCode(boolean offlineCode) {
        this.offlineCode = offlineCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(Integer loginNum) {
        this.loginNum = loginNum;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setStudentCircle(boolean studentCircle) {
        this.studentCircle = studentCircle;
    }

    public boolean isStudentCircle() {
        return studentCircle;
    }

    public void setAppNotice(boolean appNotice) {
        this.appNotice = appNotice;
    }

    public boolean isAppNotice() {
        return appNotice;
    }

    public String getScoreTaskUrl() {
        return scoreTaskUrl;
    }

    public void setScoreTaskUrl(String scoreTaskUrl) {
        this.scoreTaskUrl = scoreTaskUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getDrawMoneyMachineAddressURL() {
        return drawMoneyMachineAddressURL;
    }

    public void setDrawMoneyMachineAddressURL(String drawMoneyMachineAddressURL) {
        this.drawMoneyMachineAddressURL = drawMoneyMachineAddressURL;
    }

    /**
     * 获取isLineCard
     *
     * @return the isLineCard
     */
    public Boolean getIsLineCard() {
        return isLineCard;
    }

    /**
     * 设置isLineCard
     *
     * @param isLineCard
     */
    public void setIsLineCard(Boolean isLineCard) {
        this.isLineCard = isLineCard;
    }

    /**
     * 获取isLineCard
     *
     * @return the isLineCard
     */
    public Boolean getLineCard() {
        return isLineCard;
    }

    /**
     * 设置isLineCard
     *
     * @param isLineCard
     */
    public void setLineCard(Boolean isLineCard) {
        this.isLineCard = isLineCard;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    public boolean getRichScan() {
        return richScan;
    }

    public boolean isRichScan() {
        return richScan;
    }

    public void setRichScan(boolean richScan) {
        this.richScan = richScan;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public boolean isHasRecharge() {
        return hasRecharge;
    }

    public void setHasRecharge(boolean hasRecharge) {
        this.hasRecharge = hasRecharge;
    }

    /**
     * 获取nfc
     *
     * @return the nfc
     */

    public boolean getNfc() {
        return nfc;
    }

    /**
     * 获取nfc
     *
     * @return the nfc
     */
    public boolean isNfc() {
        return nfc;
    }

    /**
     * 设置nfc
     *
     * @param nfc
     *            the nfc to set
     */
    public void setNfc(boolean nfc) {
        this.nfc = nfc;
    }

    /**
     * 获取校园闪屏图片
     *
     * @return schoolFlashPicURL 校园闪屏图片
     */
    public String getSchoolFlashPicURL() {
        return schoolFlashPicURL;
    }

    /**
     * 设置校园闪屏图片
     *
     * @param schoolFlashPicURL校园闪屏图片
     */
    public void setSchoolFlashPicURL(String schoolFlashPicURL) {
        this.schoolFlashPicURL = schoolFlashPicURL;
    }

    /**
     * 获取闪屏图片本地路径 schoolFlashPicPath
     *
     * @return
     */
    public String getSchoolFlashPicPath() {
        return schoolFlashPicPath;
    }

    /**
     * 设置schoolFlashPicPath 闪屏图片本地路径
     *
     * @param schoolFlashPicPath
     */
    public void setSchoolFlashPicPath(String schoolFlashPicPath) {
        this.schoolFlashPicPath = schoolFlashPicPath;
    }

    /**
     * 获取caskDesk
     *
     * @return the caskDesk
     */
    public boolean isCaskDesk() {
        return caskDesk;
    }

    /**
     * 设置caskDesk
     *
     * @param caskDesk
     *            the caskDesk to set
     */
    public void setCaskDesk(boolean caskDesk) {
        this.caskDesk = caskDesk;
    }

    /**
     * 获取virtualCard
     *
     * @return the virtualCard
     */
    public boolean isVirtualCard() {
        return virtualCard;
    }

    /**
     * 获取virtualCard
     *
     * @return the virtualCard
     */
    public boolean getVirtualCard() {
        return virtualCard;
    }

    /**
     * 设置virtualCard
     *
     * @param virtualCard
     *            the virtualCard to set
     */
    public void setVirtualCard(boolean virtualCard) {
        this.virtualCard = virtualCard;
    }

    /**
     * 获取appHomeScan
     *
     * @return the appHomeScan
     */

    public boolean getAppHomeScan() {
        return appHomeScan;
    }

    /**
     * 获取appHomeScan
     *
     * @return the appHomeScan
     */
    public boolean isAppHomeScan() {
        return appHomeScan;
    }

    /**
     * 设置appHomeScan
     *
     * @param appHomeScan
     *            the appHomeScan to set
     */
    public void setAppHomeScan(boolean appHomeScan) {
        this.appHomeScan = appHomeScan;
    }

    /**
     * 获取schoolCode
     *
     * @return the schoolCode
     */

    public boolean getSchoolCode() {
        return schoolCode;
    }

    /**
     * 获取schoolCode
     *
     * @return the schoolCode
     */
    public boolean isSchoolCode() {
        return schoolCode;
    }

    /**
     * 设置schoolCode
     *
     * @param schoolCode
     *            the schoolCode to set
     */
    public void setSchoolCode(boolean schoolCode) {
        this.schoolCode = schoolCode;
    }

    /**
     * 获取recommendFriendsURL
     *
     * @return the recommendFriendsURL
     */
    public String getRecommendFriendsURL() {
        return recommendFriendsURL;
    }

    /**
     * 设置 recommendFriendsURL
     *
     * @param recommendFriendsURL
     *            the recommendFriendsURL to set
     */
    public void setRecommendFriendsURL(String recommendFriendsURL) {
        this.recommendFriendsURL = recommendFriendsURL;
    }

    /**
     * 获取checkNickname
     *
     * @return the checkNickname
     */
    public boolean isCheckNickname() {
        return checkNickname;
    }

    /**
     * 设置checkNickname
     *
     * @param checkNickname
     *            the checkNickname to set
     */
    public void setCheckNickname(boolean checkNickname) {
        this.checkNickname = checkNickname;
    }

    /**
     * 获取rechargePrompt
     *
     * @return the rechargePrompt
     */
    public String getRechargePrompt() {
        return rechargePrompt;
    }

    /**
     * 设置rechargePrompt
     *
     * @param rechargePrompt
     *            the rechargePrompt to set
     */
    public void setRechargePrompt(String rechargePrompt) {
        this.rechargePrompt = rechargePrompt;
    }

    /**
     * 获取noticeNo
     *
     * @return the noticeNo
     */
    public String getNoticeNo() {
        return noticeNo;
    }

    /**
     * 设置noticeNo
     *
     * @param noticeNo
     *            the noticeNo to set
     */
    public void setNoticeNo(String noticeNo) {
        this.noticeNo = noticeNo;
    }

    /**
     * 获取moreCard
     *
     * @return the moreCard
     */
    public boolean isMoreCard() {
        return moreCard;
    }

    /**
     * 设置moreCard
     *
     * @param moreCard
     *            the moreCard to set
     */
    public void setMoreCard(boolean moreCard) {
        this.moreCard = moreCard;
    }

    /**
     * 获取moreEcardH5Url
     *
     * @return the moreEcardH5Url
     */
    public String getMoreEcardH5Url() {
        return moreEcardH5Url;
    }

    /**
     * 设置moreEcardH5Url
     *
     * @param moreEcardH5Url
     *            the moreEcardH5Url to set
     */
    public void setMoreEcardH5Url(String moreEcardH5Url) {
        this.moreEcardH5Url = moreEcardH5Url;
    }

    /**
     * 获取haveThirdPay
     *
     * @return the haveThirdPay
     */
    public boolean isHaveThirdPay() {
        return haveThirdPay;
    }

    /**
     * 设置haveThirdPay
     *
     * @param haveThirdPay
     *            the haveThirdPay to set
     */
    public void setHaveThirdPay(boolean haveThirdPay) {
        this.haveThirdPay = haveThirdPay;
    }

    /**
     * 获取ecardH5Url
     *
     * @return the ecardH5Url
     */
    public String getEcardH5Url() {
        return ecardH5Url;
    }

    /**
     * 设置ecardH5Url
     *
     * @param ecardH5Url
     *            the ecardH5Url to set
     */
    public void setEcardH5Url(String ecardH5Url) {
        this.ecardH5Url = ecardH5Url;
    }

    /**
     * 获取findPageURL
     *
     * @return the findPageURL
     */
    public String getFindPageURL() {
        return findPageURL;
    }

    /**
     * 设置findPageURL
     *
     * @param findPageURL
     *            the findPageURL to set
     */
    public void setFindPageURL(String findPageURL) {
        this.findPageURL = findPageURL;
    }

    /**
     * These accessors duplicate getIsBindEcard/setIsBindEcard on the same field under the property
     * name bindEcard. Callers may use either pair.
     */
    public Boolean getBindEcard() {
        return isBindEcard;
    }

    public void setBindEcard(Boolean bindEcard) {
        isBindEcard = bindEcard;
    }

    /**
     * Static, so it is not an instance bean property. It returns its own 1L literal instead of
     * reading serialVersionUID, so the two values have to be kept equal by hand.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }
}
