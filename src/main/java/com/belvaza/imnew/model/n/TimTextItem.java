/*
 * Wraps a TIMMessage of text and face elements, built from a received message, a draft's elements
 * or one text string, and renders it as one string.
 */
package com.belvaza.imnew.model.n;

import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;

public class TimTextItem extends TimMessageItem {

    public TimTextItem(TIMMessage message) {
	super(message);
    }

    public TimTextItem(TIMMessageDraft draft) {
	super(new TIMMessage());
	for (TIMElem elem : draft.getElems()) {
	    message.addElement(elem);
	}
    }

    public TimTextItem(String sender) {
	super(new TIMMessage());
	TIMTextElem elem = new TIMTextElem();
	elem.setText(sender);
	message.addElement(elem);
    }

    @Override
    public String getSender() {
	StringBuilder content = new StringBuilder();
	// Appends elements in order. Text adds its text and a face adds its data decoded as UTF-8, so
	// text hi plus a face with data :) gives hi:). Other elements and faces without data add
	// nothing.
	for (int i = 0; i < message.getElementCount(); i++) {
	    switch (message.getElement(i).getType()) {
	    case Text:
		TIMTextElem text = (TIMTextElem) message.getElement(i);
		content.append(text.getText());
		break;
	    case Face:
		TIMFaceElem face = (TIMFaceElem) message.getElement(i);
		byte[] data = face.getData();
		if (data != null) {
		    String msg = new String(data, Charset.forName("UTF-8"));
		    content.append(msg);
		}
		break;
	    default:
		break;
	    }
	}
	return content.toString();
    }

    @Override
    public String getContent() {
	return getSender();
    }

}
