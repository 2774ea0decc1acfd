/*
 * Serializable bean for one media-store image: its id, two path forms and a selection flag that
 * starts false.
 */
package com.beldatix.mobile.app.ui.photo.pojo;

import java.io.Serializable;

/**
 * 相册中的一张图片：媒体库id、file://地址、文件路径、是否选中
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int image_id;
	private String path_file;
	private String path_absolute;
	private boolean choose = false;

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
