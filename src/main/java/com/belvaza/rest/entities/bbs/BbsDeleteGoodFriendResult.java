package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 删除好友结果，应答内容未被读取
 */
public class BbsDeleteGoodFriendResult implements Serializable {
	private static final long serialVersionUID = 1L;
}
