/*
 * Holds one access name list for an app: the app id, what the entries are (host, URL or command),
 * whether the list is white, black or neither, and the entry strings. Each nested enum maps its
 * constants to an int through getTypeValue.
 */
package com.beldatix.web.authen;

import java.util.List;

/**
 * 功能：名单类
 *
 */
public class NameList {

	private String appId;
	
	private DataType dataType;
	
	/**
	 * Starts as TYPE_NONE, so a list never given a type reports 0 from getTypeValue.
	 */
	private NameType nameType = NameType.TYPE_NONE;
	
	private List<String> list;
	
	public NameType getNameType() {
		return nameType;
	}

	public void setNameType(NameType nameType) {
		this.nameType = nameType;
	}

	public String getAppId() {
		return appId;
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * Subclasses override this with a fixed type, so setDataType only changes what a plain
	 * NameList returns.
	 */
	public DataType getDataType() {
		return dataType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public enum DataType{
		TYPE_HOST{
			@Override
			public int getTypeValue() {
				return 1;
			}
		},
		
		TYPE_URL{
			@Override
			public int getTypeValue() {
				return 2;
			}
		},
		
		TYPE_COMMAND{
			@Override
			public int getTypeValue() {
				return 0;
			}
		};
		
		public abstract int getTypeValue();
	}
	
	public enum NameType{
		TYPE_WHITE{
			@Override
			public int getTypeValue() {
				return 1;
			}
		},
		
		TYPE_BLACK{
			@Override
			public int getTypeValue() {
				return 2;
			}
		},
		
		TYPE_NONE{
			@Override
			public int getTypeValue() {
				return 0;
			}
		};
		
		public abstract int getTypeValue();
	}

	@Override
	public String toString() {
		return "[appId=" + appId + ", dataType=" + dataType + ", nameType=" + nameType
				+ ", list=" + list + "]";
	}
	
}
