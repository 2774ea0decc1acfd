/*
 * Holds result codes; AbstractResponseData compares the envelope's code_ against
 * FORCE_LOGOUT_CODE.
 */
package com.belvaza.rest.entities;

public class ResultCodes {

	public static final int FORCE_LOGOUT_CODE = 100600; // 系统强制退出
}
