/*
 * Serializable bean for one notice entry. It holds nullable links to comment, official-message,
 * like, reply, share and replied-to objects, plus id, state, timestamp and a type code. Plain
 * getters and setters let fastjson fill instances as the rows of BbsNoticeResult and write them
 * back out in toString.
 */
package com.belvaza.rest.entities.notice;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BbsNoticeInfo
		implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6055852959004917646L;

	/**
	 * 评论
	 */
	private BbsCommentInfo comment;

	/**
	 * 官方消息
	 */
	private BbsOfficalInfo hotAndTop;

	/**
	 * 消息ID
	 */
	private Long id;

	/**
	 * like：此属性是一个对象类型，用来定义赞功能的几个属性
	 */
	private BbsLikeInfo like;

	/**
	 * 回复
	 */
	private BbsRelyInfo reply;

	/**
	 * 转发
	 */
	private BbsShareInfo share;

	/**
	 * 状态
	 */
	private Boolean state;

	/**
	 * 时间戳
	 */
	private Long time;

	/**
	 * 被回复的内容
	 */
	private BbsRelyInfo toReply;

	/**
	 * 消息类型
	 */
	private int type;

	public BbsCommentInfo getComment() {
		return comment;
	}

	public BbsOfficalInfo getHotAndTop() {
		return hotAndTop;
	}

	public Long getId() {
		return id;
	}

	public BbsLikeInfo getLike() {
		return like;
	}

	public BbsRelyInfo getReply() {
		return reply;
	}

	public BbsShareInfo getShare() {
		return share;
	}

	public Boolean getState() {
		return state;
	}

	public Long getTime() {
		return time;
	}

	public BbsRelyInfo getToReply() {
		return toReply;
	}

	/**
	 * type is a primitive int, so a notice whose JSON lacks it reads 0. The boxed id, state and
	 * time fields stay null instead.
	 */
	public int getType() {
		return type;
	}

	public void setComment(BbsCommentInfo comment) {
		this.comment = comment;
	}

	public void setHotAndTop(BbsOfficalInfo hotAndTop) {
		this.hotAndTop = hotAndTop;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLike(BbsLikeInfo like) {
		this.like = like;
	}

	public void setReply(BbsRelyInfo reply) {
		this.reply = reply;
	}

	public void setShare(BbsShareInfo share) {
		this.share = share;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setToReply(BbsRelyInfo toReply) {
		this.toReply = toReply;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Emits the JSON form built from the getters, including the nested objects, which makes a
	 * whole notice readable in logs.
	 */
	public String toString() {
		return JSON.toJSONString(this);
	}
}
