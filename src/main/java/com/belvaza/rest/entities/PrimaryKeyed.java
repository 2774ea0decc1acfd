/*
 * Contract for objects that expose a string key through getPrimaryKey.
 */
package com.belvaza.rest.entities;

/**
 * 主键信息接口
 */
public interface PrimaryKeyed {
	String getPrimaryKey();
}
