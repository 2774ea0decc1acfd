/*
 * Serializable holder for the customPic value that TY_001ResponseData parses out of the response
 * content.
 */
package com.belvaza.rest.entities.comman;

import java.io.Serializable;

public class TY_001ResData implements Serializable {

	private static final long serialVersionUID = -1808064116806969927L;
	private String customPic;

	public String getCustomPic() {
		return customPic;
	}

	public void setCustomPic(String customPic) {
		this.customPic = customPic;
	}

	
}
