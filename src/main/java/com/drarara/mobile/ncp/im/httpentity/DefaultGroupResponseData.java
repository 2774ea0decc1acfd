package com.drarara.mobile.ncp.im.httpentity;

import com.belvaza.rest.entities.AbstractResponseData;

/**
 * Hands the data JSON on as text; callers parse it themselves.
 */
public class DefaultGroupResponseData extends AbstractResponseData<String> {

	@Override
	protected String translateToObject(String entity) {
		return entity;
	}

}
