/*
 * Holds the like count, score, share count and today's sign-in flag, which My002ResponseData
 * parses from JSON. When the JSON omits a field, the counts and score stay 0 and the flag stays
 * false, so 0 cannot be told apart from a missing value.
 */
package com.belvaza.rest.entities.my;

import java.io.Serializable;

public class My002Result implements Serializable{
	
	private static final long serialVersionUID = -718736947909645374L;
	
	private int likeCount;//收到赞总数
	private long score;//积分
	private int shareCount;//分享总数
	private boolean isSignedToday;//今天是否签到
	
	public int getLikeCount() {
		return likeCount;
	}
	public long getScore() {
		return score;
	}
	public int getShareCount() {
		return shareCount;
	}
	
	public boolean isSignedToday() {
		return isSignedToday;
	}
	public void setIsSignedToday(boolean isSignedToday) {
		this.isSignedToday = isSignedToday;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}


	public void setScore(long score) {
		this.score = score;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	
}
