/*
 * Wraps a TIMMessage whose first element is an image, either received or built from a local path
 * for sending.
 */
package com.belvaza.imnew.model.n;

import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

import java.io.File;

public class TimImageItem extends TimMessageItem {

	public TimImageItem(TIMMessage message) {
		super(message);
	}

	public TimImageItem(String path, boolean original) {
		super(new TIMMessage());

		TIMImageElem image = new TIMImageElem();
        image.setPath(path);
        image.setLevel(original ? 0 : 1);
        message.addElement(image);
	}
	
	@Override
	public String getSender() {
		// Prefers the local file when it exists, otherwise the URL of the first image-list entry.
		// Any exception, such as a non-image first element or an empty list, yields an empty
		// string.
		try {
			TIMImageElem image = (TIMImageElem) message.getElement(0);
			File file = new File(image.getPath());
			if (file.exists()) {
				return image.getPath();
			}
			TIMImage ti = image.getImageList().get(0);
			return ti.getUrl();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String getContent() {
		return "[图片]";
	}

}
