/*
 * Holds one liker entry of a LikeResult: the user's id, the icon, and whether the avatar is
 * custom.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

public class LikeListItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive, like userId, so a missing key gives false, or 0 for userId; icon gives null.
	 */
	private boolean customAvatar;
	private String icon;
	private long userId;
	
	public boolean getCustomAvatar() {
		return customAvatar;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public void setCustomAvatar(boolean customAvatar) {
		this.customAvatar = customAvatar;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
}
