/*
 * Adds no fields of its own; this reply carries only what BaseSupwisdomRes holds.
 */
package com.drarara.mobile.supwisdomcard.bean;

public class ResSupwisdomCardPwdPaySwitch extends BaseSupwisdomRes {

	private static final long serialVersionUID = -7080665243733482595L;

	public ResSupwisdomCardPwdPaySwitch() {
	}


	public ResSupwisdomCardPwdPaySwitch(int code, String msg) {
		super(code, msg);
	}
}
