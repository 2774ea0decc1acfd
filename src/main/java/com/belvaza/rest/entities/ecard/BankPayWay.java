/*
 * Serializable bean describing one supported bank option: display name, number, icon, description,
 * an id and a selection flag. It holds no logic beyond getter and setter pairs, and fastjson or
 * callers fill it by those setter names.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;

/**
 * 支持银行信息
 */
public class BankPayWay implements Serializable {

	private static final long serialVersionUID = -5880325031299698896L;

	private String bankName;
	private String number;
	private String bankPhoto; //银行图标
    private String desc; // 开通说明
    /**
     * As a primitive, checked reads false until it is set, so a fresh instance starts unselected.
     */
    private boolean checked; // 是否表示选中状态
	private String id; //唯一标识

	public String getBankName() {
		return bankName;
	}

	public String getBankPhoto() {
		return bankPhoto;
	}

	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankPhoto(String bankPhoto) {
		this.bankPhoto = bankPhoto;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
