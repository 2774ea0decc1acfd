/*
 * Carries a school's icon, motto and name as three independent strings with plain accessors. The
 * fixed serialVersionUID keeps serialized forms compatible while the fields stay the same.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;

public class SchoolInfo implements Serializable {
	private static final long serialVersionUID = -1050296700405654049L;
	private String icon;
	private String motto;
	private String name;

	public String getIcon() {
		return icon;
	}

	public String getMotto() {
		return motto;
	}

	public String getName() {
		return name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public void setName(String name) {
		this.name = name;
	}

}
