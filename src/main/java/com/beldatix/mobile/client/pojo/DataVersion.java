/*
 * Holds version information for a data set: update time, data version number, checksum and a
 * format version. Each setter returns this, so the fields can be set in one chained call.
 */
package com.beldatix.mobile.client.pojo;

public class DataVersion {

	private long updateTime;
	
	private int dataVersion;
	
	private String checksum;
	
	/**
	 * Starts at 1, so a DataVersion whose format version is never set reports 1, not 0.
	 */
	private int formatVersion = 1;

	public long getUpdateTime() {
		return updateTime;
	}

	public int getDataVersion() {
		return dataVersion;
	}

	public String getChecksum() {
		return checksum;
	}

	public int getFormatVersion() {
		return formatVersion;
	}

	public DataVersion setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		return this;
	}

	public DataVersion setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
		return this;
	}

	public DataVersion setChecksum(String checksum) {
		this.checksum = checksum;
		return this;
	}

	public DataVersion setFormatVersion(int formatVersion) {
		this.formatVersion = formatVersion;
		return this;
	}
	
}
