package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMSNSSystemElem extends TIMElem {

	private int subType;

	@Override
	public TIMElemType getType() {
		return TIMElemType.SNSTips;
	}

	public int getSubType() {
		return subType;
	}
}
