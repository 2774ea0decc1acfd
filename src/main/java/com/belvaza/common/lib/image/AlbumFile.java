/*
 * Plain mutable record for one album item. Its public fields are written directly by the loader
 * and the selection screens.
 */
package com.belvaza.common.lib.image;

/**
 * 相册中的一个文件：路径、文件名、类型（0图片，1视频）、mimeType、视频时长（毫秒）、是否选中
 */
public class AlbumFile {
	public String path;
	public String name;
	public String mimeType;
	public int fileType;
	public long duration;
	public boolean checked;
}
