package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMImageElem extends TIMElem {

	private String path;
	private int level;
	private List<TIMImage> imageList = new ArrayList<TIMImage>();

	@Override
	public TIMElemType getType() {
		return TIMElemType.Image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<TIMImage> getImageList() {
		return imageList;
	}
}
