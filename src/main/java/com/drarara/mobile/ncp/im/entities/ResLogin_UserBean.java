package com.drarara.mobile.ncp.im.entities;

import java.io.Serializable;

/**
 * 聊天服务使用的当前登录用户
 */
public class ResLogin_UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long customId;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCustomId() {
		return customId;
	}

	public void setCustomId(Long customId) {
		this.customId = customId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Takes over the fields of another bean; a null source leaves this one as it is.
	 */
	public void copyData(ResLogin_UserBean other) {
		if (other == null) {
			return;
		}
		this.id = other.getId();
		this.customId = other.getCustomId();
		this.name = other.getName();
	}
}
