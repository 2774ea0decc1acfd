/*
 * Returns the result payload unchanged as a string, with no JSON parsing.
 */
package com.belvaza.rest.entities.regist;

import com.belvaza.rest.entities.AbstractResponseData;

public class SchoolResponseData extends AbstractResponseData<String>{

	@Override
	protected String translateToObject(String resultData) {
		return resultData;
	}

}
