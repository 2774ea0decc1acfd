/*
 * Carries the outcome of a login: account names, avatar, token, a UserDetail, an integer-keyed
 * options map and a permission list. Each field is set through a setter that returns this, so
 * calls can be chained.
 */
package com.beldatix.mobile.client.result;

import com.beldatix.mobile.client.UserDetail;

import java.util.List;
import java.util.Map;

public class ResultLogin {

	private String username;
	private String nickname;
	private String avatar;
	private String token;
	private UserDetail user;
	/**
	 * Both collections stay null rather than empty until they are set, so readers must check for
	 * null before iterating or looking up values.
	 */
	private Map<Integer,Integer> options=null;
	private List<String> permissions=null;
	
	public List<String> getPermissions() {
		return permissions;
	}
	public Map<Integer, Integer> getOptions() {
		return options;
	}
	public String getToken() {
		return token;
	}
	public String getUsername() {
		return username;
	}
	public UserDetail getUser() {
		return user;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	
	/**
	 * The list is kept by reference, so later changes the caller makes to it show through
	 * getPermissions.
	 */
	public ResultLogin setPermissions(List<String> permissions) {
		this.permissions = permissions;
		return this;
	}
	public ResultLogin setOptions(Map<Integer, Integer> options) {
		this.options = options;
		return this;
	}
	public ResultLogin setToken(String token) {
		this.token = token;
		return this;
	}
	public ResultLogin setUsername(String username) {
		this.username = username;
		return this;
	}
	public ResultLogin setUser(UserDetail user) {
		this.user = user;
		return this;
	}
	public ResultLogin setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}
	public ResultLogin setAvatar(String avatar) {
		this.avatar = avatar;
		return this;
	}
	
}
