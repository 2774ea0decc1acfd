/*
 * Serializable name and value pair, with an empty constructor and a two-argument one for building
 * rows directly in code; either field may stay null.
 */
package com.drarara.mobile.virtualcard.bean;

import java.io.Serializable;

/**
 * One labelled line of the pay success page.
 */
public class PaySuccessItem implements Serializable {

	private String name;

	private String value;

	public PaySuccessItem() {
	}

	public PaySuccessItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
