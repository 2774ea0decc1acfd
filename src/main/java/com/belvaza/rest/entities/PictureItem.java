package com.belvaza.rest.entities;

/**
 * 图片界面信息<br/>
 * <code>getTinyUrl()<code>  小图片的地址
 * <code>getLargeUrl<code>  大图片的地址
 * <code>getOriginUrl()<code>  原始图片的地址
 * <code>getId()<code>  图片标识
 * <code>getFilePath()<code> 文件本地路径
 */
public interface PictureItem {
	String getTinyUrl();

	String getLargeUrl();

	String getOriginUrl();

	int getId();
	
	/**
	 * Pictures returns null here until setFilePath is called.
	 */
	String getFilePath();
}
