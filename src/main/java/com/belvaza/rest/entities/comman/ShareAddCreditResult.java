/*
 * Holds no data fields; only the serialization version is declared.
 */
package com.belvaza.rest.entities.comman;

import java.io.Serializable;

/**
 * 分享增加积分结果，应答内容未被读取
 */
public class ShareAddCreditResult implements Serializable {
	private static final long serialVersionUID = 1L;
}
