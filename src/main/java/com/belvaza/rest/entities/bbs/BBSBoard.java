/*
 * Holds one forum board as a mutable, serializable record. Public fields carry its identity,
 * counts, flags and an optional time window, and small predicates answer questions about it.
 * Equality rests on id alone. The time check works in two steps: isAvailable first asks
 * isTimeLimit whether start_time and end_time are both non-empty, then parses both with DateParser
 * and compares them with the current clock.
 */
package com.belvaza.rest.entities.bbs;

import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.ui.activity.time.DateParser;
import com.belvaza.utils.MiscUtils;

import java.io.Serializable;

public class BBSBoard implements Serializable {
	
	private static final long serialVersionUID = -8652589507333149495L;
	
	/**
	 * 板块开放类型：公开
	 */
	public static final int OPEN = 0;
	/**
	 * 板块开放类型：需要验证用户成员
	 */
	public static final int WAITING_FOR_APPROVAL = 1;
	/**
	 * 板块开放类型：需要支持数量
	 */
	public static final int WAITING_FOR_SUPPORT = 2;

	public static final int HOT = 1;
	public static final int NEW = 2;
	public static final int NONE = 0;
	public static enum BoardScope {UNIVERSAL, SCHOOL}
	public int id, board_tag;
	public int new_count;
	/**
	 * icon starts with a default URL, and the six-argument constructor keeps that default unless
	 * it is given a non-empty icon.
	 */
	public String name, desc, icon = "http://www.vendor.example/image/icon.png";//默认icon
	public int feature, subscribe_count;
	/**
	 * scope stores a BoardScope ordinal, so reordering the enum constants changes what stored
	 * values mean; isSchoolBoard compares against SCHOOL's ordinal.
	 */
	public int scope = BoardScope.UNIVERSAL.ordinal();
	public boolean is_hot, is_subscribed, is_promoted, is_moderator;
	public boolean admin_only;
	//扩展
	public int open_type;//板块开放类型，0:公开，1,需要验证用户
	public int subscribe_requirement;
	public String subscribe_count_new;
	public String lords;//版主
	public String start_time;
	public String end_time;
	
	
	public BBSBoard() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		// Two boards with the same id are equal whatever their other fields hold; null or any
		// other type gives false.
		if(o!=null&&o instanceof BBSBoard){
			return id==((BBSBoard)o).id;
		}
		return false;
	}

	/**
	 * 限时版块在当前时间是否可用；
	 * 开始时间晚于结束时间时按跨越区间处理
	 * @return
	 */
	public boolean isAvailable(){
		if(isTimeLimit()){
			long start = DateParser.parseTimeMillis(start_time);
			long end = DateParser.parseTimeMillis(end_time);
			long now = System.currentTimeMillis();
			// When start is later than end, the window wraps: with start=2000 and end=1000,
			// now=500 or now=2500 is available but now=1500 is not. Both bounds are inclusive.
			if(start>end){
				if(now<=end || now>=start){
					return true;
				}
			}else if(now>=start && now<=end){
				return true;
			}
			return false;
		}
		// A board without both times counts as unavailable, not as always open.
		return false;
	}
	public boolean isHot() {
		return is_hot;
	}
	
	/**
	 * 是否只有版主可以发帖，其他成员只能回帖
	 * @return
	 */
	public boolean isModeratorPostingOnly() {
		return admin_only;
	}
	
	public boolean isNew(){
		// Only board_tag is compared here; isHot reads the separate is_hot flag, not board_tag
		// against HOT.
		return board_tag==NEW;
	}

	/**
	 * 是否公开
	 * @return
	 */
	public boolean isOpen(){
		return open_type==OPEN;
	}
	
	/**
	 * 是否校内版块
	 * @return
	 */
	public boolean isSchoolBoard(){
		return scope==BoardScope.SCHOOL.ordinal();
	}
	
	public boolean isTimeLimit(){
		return !MiscUtils.isEmptyString(start_time)&&
				!MiscUtils.isEmptyString(end_time);
	}
	@Override
	public String toString() {
		return "BBSBoard [id=" + id + ", name=" + name + ", new_count="
				+ new_count + ", icon=" + icon + ", desc=" + desc
				+ ", feature=" + feature + ", scope=" + scope + "]";
	}
	
	public BBSBoard(int id, String name, int new_count, String icon,
			String desc, boolean subscribed) {
		super();
		this.id = id;
		this.name = name;
		this.new_count = new_count;
		// An icon that StringUtils.isNotEmpty rejects leaves the default URL in place.
		if(StringUtils.isNotEmpty(icon))
			this.icon = icon;
		this.desc = desc;
		this.is_subscribed = subscribed;
	}
	
}
