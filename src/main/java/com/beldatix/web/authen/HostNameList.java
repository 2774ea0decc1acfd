/*
 * A name list whose data type is always the host type.
 */
package com.beldatix.web.authen;

/**
 * 功能：HOST名单
 *
 */
public class HostNameList extends NameList{

	@Override
	public DataType getDataType() {
		return DataType.TYPE_HOST;
	}
}
