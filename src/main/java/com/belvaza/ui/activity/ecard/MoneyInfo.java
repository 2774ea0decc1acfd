/*
 * Serializable holder for an amount string (jine) with an optional id, an int checked flag and a
 * boolean. Each of the three constructors fills a different pair of these fields, and the unset
 * fields keep the Java defaults null, 0 and false. For example, new MoneyInfo("50", true) leaves
 * id null and ischecked 0.
 */
package com.belvaza.ui.activity.ecard;

import java.io.Serializable;

public class MoneyInfo implements Serializable
{
	
	private static final long serialVersionUID = 3222862601528914665L;
	private int ischecked;
	private String id;
	private String jine;
	private boolean isValue;

	public MoneyInfo(String jine, boolean isValue) {
		super();
		this.jine = jine;
		this.isValue = isValue;
	}

	public String getId() {
		return id;
	}

	public int getIschecked() {
		return ischecked;
	}

	public String getJine() {
		return jine;
	}

	public boolean isValue() {
		return isValue;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}

	public void setJine(String jine) {
		this.jine = jine;
	}

	public void setValue(boolean isValue) {
		this.isValue = isValue;
	}

	public MoneyInfo(String jine, int ischecked) {
		super();
		this.jine = jine;
		this.ischecked = ischecked;
	}

	public MoneyInfo(String id, String jine) {
		super();
		this.id = id;
		setJine(jine);
	}
}
