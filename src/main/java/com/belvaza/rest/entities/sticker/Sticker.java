/*
 * Sticker entry with a private gif flag behind accessors and a public chat_code field that is read
 * and written directly, since it has no accessors.
 */
package com.belvaza.rest.entities.sticker;

import java.io.Serializable;

/**
 * 表情，缓存文件名为chat_code
 */
public class Sticker implements Serializable {
	private static final long serialVersionUID = 1L;
	// 是否gif
	private boolean gif;
	public String chat_code;

	public boolean isGif() {
		return gif;
	}

	public void setGif(boolean gif) {
		this.gif = gif;
	}
}
