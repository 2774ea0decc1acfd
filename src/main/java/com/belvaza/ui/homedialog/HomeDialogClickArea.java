/*
 * Serializable bean pairing a click id with a click-area label, with a no-argument constructor,
 * plain accessors and a toString that prints both fields.
 */
package com.belvaza.ui.homedialog;

import java.io.Serializable;

public class HomeDialogClickArea implements Serializable {
	private String clickId;
	private String clickArea;

	public HomeDialogClickArea(){}

	public String getClickArea() {
		return clickArea;
	}

	public String getClickId() {
		return clickId;
	}

	public void setClickArea(String clickArea) {
		this.clickArea = clickArea;
	}

	public void setClickId(String clickId) {
		this.clickId = clickId;
	}

	@Override
	public String toString() {
		return "HomeDialogClickArea{clickId='" + clickId + "', clickArea='"
				+ clickArea + "'}";
	}

	
}
