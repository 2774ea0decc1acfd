/*
 * Named group of album files; the list starts empty and callers such as AlbumLoader fill it
 * directly.
 */
package com.belvaza.common.lib.image;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹：名称和其中的文件（新的在前）
 */
public class AlbumFolder {
	public String name;
	public List<AlbumFile> files = new ArrayList<AlbumFile>();

	public AlbumFolder(String name) {
		this.name = name;
	}
}
