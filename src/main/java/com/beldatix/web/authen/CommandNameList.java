/*
 * A name list whose data type is always the command type.
 */
package com.beldatix.web.authen;

/**
 * 功能：指令名单列表
 *
 */
public class CommandNameList extends NameList{

	@Override
	public DataType getDataType() {
		return DataType.TYPE_COMMAND;
	}

}
