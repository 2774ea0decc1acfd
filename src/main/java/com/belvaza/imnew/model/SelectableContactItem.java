package com.belvaza.imnew.model;

import android.content.Context;

import com.tencent.TIMUserProfile;
import com.belvaza.enterprise.standard.R;

import app.friend.ui.ContactItem;

/**
 *
 * 可选择的联系人项 <br/>
 */
public class SelectableContactItem implements ContactItem {
    private TIMUserProfile profile;
    private boolean selected;
    private ContactProfile contact;
    public SelectableContactItem(ContactProfile contact){
        this.contact = contact;
    }
    public String getNickname(){
       return contact.getNickname();
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    @Override
    public String getAvatarUrl() {
        return contact.getEmail();
    }
    @Override
    public String getIdentify() {
        return contact.getCompany();
    }
    @Override
    public String getName() {
        return contact.getRemark();
    }
    @Override
    public int getAvatarRes() {
        return R.drawable.icon_default_picture;
    }
    @Override
    public String getDescription() {
        return null;
    }
    @Override
    public void onClick(Context context) {
        
    }
  
}
