/*
 * Signed-in user profile that extends DefaultUserDetail with public fields for device, board,
 * chat, school, avatar, verification and linked-account data. getPrimaryKey reuses the inherited
 * user id, and clone copies the object through super.clone.
 */
package com.belvaza.rest.entities.profile;

import com.beldatix.mobile.client.simp.DefaultUserDetail;
import com.belvaza.rest.entities.bbs.BBSBoard;
import com.belvaza.rest.entities.PrimaryKeyed;

public class User extends DefaultUserDetail implements PrimaryKeyed, Cloneable {

	private static final long serialVersionUID = -8776707303890077985L;

	/**
	 * 安卓的IMEI
	 */
	public String android_imei;

	/**
	 * 版块信息
	 */
	public BBSBoard[] boards;

	/* 即时通信昵称 */
	public String chat_name;

	/**
	 * 班级
	 */
	public String class_name;

	/**
	 * 朋友数
	 */
	public int friends_count;

	/**
	 * 是否有头像
	 */
	public boolean has_avatar;

	/**
	 * 是否是实名认证
	 */
	public boolean is_verified;

	/**
	 * 专业
	 */
	public String major;

	/**
	 * 原图
	 */
	public String origin_avatar_url;

	/**
	 * 学校
	 */
	public String school;

	/* 签名 */
	public String signature;
	/**
	 * 注册来源，默认为2
	 */
	public int signup_from = 2;
	/**
	 * 腾讯ID
	 */
	public String tencent_id;
	/**
	 * 腾讯昵称
	 */
	public String tencent_name;
	/**
	 * 腾讯授权码
	 */
	public String tencent_token;

	/**
	 * 缩略图
	 */
	public String tiny_avatar_url;

	public String token;

	@Override
	public String getPrimaryKey() {

		// The key is the inherited user id, so two User objects with the same id yield the same
		// key.
		return getUserId();
	}

	@Override
	public User clone() {
		User user = null;
		try {
			// If super.clone throws CloneNotSupportedException, the trace is printed and null is
			// returned, so callers must be ready for a null copy.
			user = ((User) super.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return user;
	}
}
