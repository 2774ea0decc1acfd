/*
 * Serializable bean for one album: the cover image's id and two path forms, the album name and its
 * photos. Accessor names keep the underscored field names, so bean-based mapping uses those names.
 */
package com.beldatix.mobile.app.ui.photo.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 相册：封面图片（第一张）的id和地址、相册名、其中的图片
 */
public class AlbumInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int image_id;
	private String path_file;
	private String path_absolute;
	private String name_album;
	/**
	 * Photos of the album, null until setList; the list is stored by reference, so changes made
	 * through getList show up here.
	 */
	private List<PhotoInfo> list;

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

	public String getName_album() {
		return name_album;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
