/*
 * Contract for the current user, exposing only an identifier; it is Serializable so instances can
 * be stored or passed.
 */
package com.beldatix.mobile.client;

import java.io.Serializable;

/**
 * 当前用户信息
 */
public interface UserDetail extends Serializable {

	String getUserId();
}
