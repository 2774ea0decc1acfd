package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The in-memory IM stand-in makes no face elements.
 */
public class TIMFaceElem extends TIMElem {

	private byte[] data;

	@Override
	public TIMElemType getType() {
		return TIMElemType.Face;
	}

	public byte[] getData() {
		return data;
	}
}
