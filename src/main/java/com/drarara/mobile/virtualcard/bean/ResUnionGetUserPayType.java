/*
 * Response wrapping the list of payment methods a user has bound, each one a UnionPayTypeVo.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;

import java.util.List;

/**
 * 
 * @Description: 用户已绑定的支付方式
 *
 */
public class ResUnionGetUserPayType extends BaseResp {

	private static final long serialVersionUID = 4162611895164461639L;

	public ResUnionGetUserPayType() {
	}

	public ResUnionGetUserPayType(int code, String message) {
		super(code, message);
	}

	/**
	 * Null until set, so readers must handle a missing list as well as an empty one.
	 */
	private List<UnionPayTypeVo> payTypes;

	public List<UnionPayTypeVo> getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(List<UnionPayTypeVo> payTypes) {
		this.payTypes = payTypes;
	}

}
