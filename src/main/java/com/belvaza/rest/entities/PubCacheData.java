package com.belvaza.rest.entities;

/**
 * 缓存数据，对应表s_pub_cache的一行
 */
public class PubCacheData {
	public int id;
	public long createTime;
	public long updateTime;
	// 缓存的json数据
	public String jsonData;
}
