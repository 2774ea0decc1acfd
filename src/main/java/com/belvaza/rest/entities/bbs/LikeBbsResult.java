package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 点赞结果
 */
public class LikeBbsResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// 获得的积分
	private String score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
