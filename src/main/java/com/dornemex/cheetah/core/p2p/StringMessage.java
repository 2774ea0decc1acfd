/*
 * Message subclass adding getContentString, which returns the content's toString form.
 */
package com.dornemex.cheetah.core.p2p;

/**
 * 用于字符串消息的处理
 * 
 */
public class StringMessage extends AbstractMessage {

	/**
	 * 创建一个空消息
	 */
	public StringMessage() {
	}

	/**
	 * 获取消息内容的字符串形式，跟getContent效果是一样的
	 */
	public String getContentString() {
		return this.getContent().toString();
	}

}
