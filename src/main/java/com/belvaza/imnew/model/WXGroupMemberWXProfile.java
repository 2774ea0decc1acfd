/*
 * A group member shown as a numbered contact item, built from the SDK's member info: name card,
 * user id, silence seconds and role. `getAvatarUrl` uses the profile from
 * `ContactProfile.createFromKey` when there is one. Otherwise it requests the user's info from the
 * server through `RemoteAccessor`, stores the returned profiles with `UserInfoDao`, and returns
 * the first profile's email field, which `GetFriendInfoResponseData` fills from `customPic`. The
 * display name falls back to the user id when the name card is empty.
 */
package com.belvaza.imnew.model;

import android.content.Context;

import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.enterprise.standard.R;

import app.im.userdb.UserInfoDao;
import app.friend.ui.NumberedContactItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WXGroupMemberWXProfile implements NumberedContactItem, Serializable{
    private String name;
    private String id;
    private int iconResId;
    private long quietTime;
    private ContactProfile mUser;
    private int mIconResId;
    private UserInfoDao mImUserInfoDao;
    private String icon;
    private TIMGroupMemberRoleType roleType;



    public WXGroupMemberWXProfile(TIMGroupMemberInfo info){
        this.name=info.getNameCard();
        this.id=info.getUser();
        // The SDK's silence seconds for this member are kept as `quietTime`.
        this.quietTime=info.getSilenceSeconds();
        this.roleType=info.getRole();
        mImUserInfoDao=new UserInfoDao();

    }
    /**
     * The request runs on the calling thread, since `execute` returns the parsed list directly. A
     * null or empty result gives an empty string. All returned profiles are saved, and the first
     * one's email field (the `customPic` value) is returned.
     */
    private String  downImageUrl(List<String> ids){
        GetFriendInfoReqData getFriendInfoReqData= new GetFriendInfoReqData();
        getFriendInfoReqData.setIds(ids);
        RemoteAccessor restTemplate= BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        List<ContactProfile> contactProfiles=restTemplate.execute(getFriendInfoReqData.getRequestMethod(),null,getFriendInfoReqData.toJsonString(),new GetFriendInfoResponseData());
        if (contactProfiles==null||contactProfiles.isEmpty()){
            return "";
        }
        mImUserInfoDao.saveUsers(contactProfiles);
        return contactProfiles.get(0).getEmail();
    }
    @Override
    public String getAvatarUrl() {
        // `mUser` is replaced on every call. A null result leads to the server request below.
        mUser=ContactProfile.createFromKey(id);
        String tmpUrl = "";
        if (mUser!=null){

            tmpUrl=mUser.getEmail();
            return tmpUrl;
        }else {
            List<String> ids =new ArrayList<>();
            ids.add(id);
            return downImageUrl(ids);
        }


    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String getIdentify(){
        return id;
    }

    @Override
    public int getAvatarRes(){
        return R.drawable.icon_default_picture;
    }

    @Override
    public String getDescription(){
        return null;
    }

    @Override
    public int getNumber(){
        return 0;
    }

    @Override
    public void onClick(Context context){

    }

    @Override
    public String getName(){
        // A null or empty name card falls back to the id. For example, name card "" and id "u7"
        // give "u7".
        if(name!=null&&!name.equals("")) {
            return name;
        } else  {
            return id;
        }
    }

    public String getNameCard(){
        // Unlike `getName`, this gives the raw name card, with "" in place of null.
        return name==null?"":name;
    }

    public long getQuietTime(){
        return quietTime;
    }

    public TIMGroupMemberRoleType getRole(){
        return roleType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconResId(int iconResId) {
        this.mIconResId = iconResId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuietTime(long quietTime) {
        this.quietTime = quietTime;
    }

    public void setRoleType(TIMGroupMemberRoleType roleType) {
        this.roleType = roleType;
    }

    public WXGroupMemberWXProfile() {
    }


}
