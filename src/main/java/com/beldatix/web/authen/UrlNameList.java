/*
 * A name list whose data type is always the URL type.
 */
package com.beldatix.web.authen;

public class UrlNameList extends NameList{

	@Override
	public DataType getDataType() {
		return DataType.TYPE_URL;
	}

}
