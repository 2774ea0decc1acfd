package com.belvaza.imnew.model;

import android.text.TextUtils;

import com.belvaza.utils.PinyinUtils;

import app.im.userdb.UserInfoDao;

public class ContactProfile implements Comparable {

    public static ContactProfile createFromKey(String key) {

        UserInfoDao dao = new UserInfoDao();
        ContactProfile contact = dao.getUser(key);
        return contact;
    }
    

    public ContactProfile() {
    }

    // 名字
    private String name = "";

    // 备注名称
    private String remark = "";

    // 昵称
    private String nickname = "";

    // 用户手机号码
    private String phone = "";

    // 电子邮箱
    private String email = "";

    // 单位
    private String company = "";

    // 职位
    private String title = "";

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int type;

    public int flag;

    private boolean isLetterInitial(String pString) {
        if (TextUtils.isEmpty(pString))
            return false;
        else {
            if (pString.charAt(0) <= 'Z' && pString.charAt(0) >= 'A')
                return true;
            if (pString.charAt(0) <= 'z' && pString.charAt(0) >= 'a')
                return true;
            return false;
        }
    }

    @Override
    public int compareTo(Object o) {
        return getIndexLetter().toLowerCase().compareTo(((ContactProfile) o).getIndexLetter().toLowerCase());
    }

    // 获取排序字符
    public String getIndexLetter() {
        String tag = getRemarkPinyin();
        if (TextUtils.isEmpty(tag)) {
            tag = getPinyin();
        }
        if (TextUtils.isEmpty(tag)) {
            tag = getName();
        }
        if (isLetterInitial(tag)) {
            return tag.substring(0, 1);
        } else {
            return "#";
        }
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPinyin() {
        return PinyinUtils.toPinyin(nickname);
    }

    public String getPhone() {
        return phone;
    }

    public String getDisplayName() {
        String name = getRemark();
        if (TextUtils.isEmpty(name))
            name = getNickname();
        if (TextUtils.isEmpty(name))
            name = this.name;
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkPinyin() {
        return PinyinUtils.toPinyin(remark);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
