/*
 * Image record whose public snake-case fields match JSON keys. Its getters expose these fields
 * through PictureItem. filePath is the only private field and stays null until setFilePath stores
 * a local path.
 */
package com.belvaza.rest.entities;

import java.io.Serializable;

/**
 * 图片的基本信息
 * <code>origin_image_url<code> 原始图片的地址
 */
public class Pictures implements PictureItem, Serializable {
	private static final long serialVersionUID = 2504870274805184170L;

	public static final int TYPE_GIF = 1;

	public boolean is_sticker;
	public int id;
	public String large_image_url;
	public String tiny_image_url;
	public String origin_image_url;
	/**
	 * PictureItem has no getters for the size fields, so readers use these public fields directly.
	 */
	public int large_image_height;
	public int large_image_width;
	public int origin_image_width;
	public int origin_image_height;
    public int type;
    private String filePath = null;


    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLargeUrl() {
        return large_image_url;
    }

    @Override
    public String getOriginUrl() {
        return origin_image_url;
    }

    @Override
    public String getTinyUrl() {
        return tiny_image_url;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
