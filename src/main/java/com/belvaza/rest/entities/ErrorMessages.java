package com.belvaza.rest.entities;

/**
 * 通用错误提示
 */
public class ErrorMessages {
	/**
	 * Shown when a called screen returns without a result.
	 */
	public static String defaultMessage = "操作失败，请稍后重试";
}
