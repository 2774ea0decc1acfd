/*
 * Tracks whether the current user has favored an item, together with its favor count, and keeps
 * the two in step. like and dislike change the count only when the flag actually flips, so
 * repeated calls have no further effect. Subclasses supply the identifier through getFavorId.
 */
package com.belvaza.rest.entities.interactive;

import java.io.Serializable;

/**
 *         可以点赞的条目
 */
public abstract class FavorableItem implements Serializable {
	private static final long serialVersionUID = -5938493898627237468L;
	//是否点赞
	public boolean is_user_favor = false;
	//点赞数
	public int favor_count;
	
	public boolean isOffline = false; //判断是否为离线数据
	public boolean isFailed = false;
	

	public void dislike() {
		if (is_user_favor) {
			is_user_favor = false;
			favor_count--;
			// Clamps at zero: disliking an item whose flag is set but whose favor_count is 0
			// leaves the count at 0 rather than -1.
			if (favor_count < 0) {
				favor_count = 0;
			}
		}
	}
	
	public abstract String getFavorId();
	
	public int getFavorCount() {
		return favor_count;
	}

	public boolean isUserFavor() {
		return is_user_favor;
	}

	public void like() {
		if (!is_user_favor) {
			is_user_favor = true;
			favor_count++;
		}
	}

	/**
	 * true routes to like and false to dislike, so the flip guards of both still apply.
	 */
	public void updateFavor(boolean is_like) {
		if (is_like) {
			like();
		} else {
			dislike();
		}
	}
}
