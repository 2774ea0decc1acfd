/*
 * Describes one payment gateway entry by icon, id, name and type, all strings, plus a checked
 * flag, each read and written through plain accessors.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;

public class ThirdPayWay implements Serializable{
    private static final long serialVersionUID = -3932118536346545888L;
    private String gateway_icon;
	private String gateway_id;
	private String gateway_name;
	private String gateway_type;
	/**
	 * Defaults to false and is independent of the four gateway fields, so the flag can be flipped
	 * without touching them.
	 */
	private boolean checked;
	
	public String getGateway_icon() {
		return gateway_icon;
	}

	public String getGateway_id() {
		return gateway_id;
	}

	public String getGateway_name() {
		return gateway_name;
	}

	public String getGateway_type() {
		return gateway_type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setGateway_icon(String gateway_icon) {
		this.gateway_icon = gateway_icon;
	}

	public void setGateway_id(String gateway_id) {
		this.gateway_id = gateway_id;
	}

	public void setGateway_name(String gateway_name) {
		this.gateway_name = gateway_name;
	}

	public void setGateway_type(String gateway_type) {
		this.gateway_type = gateway_type;
	}
	
}
