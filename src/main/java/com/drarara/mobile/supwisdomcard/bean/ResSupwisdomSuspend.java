/*
 * Adds no fields; a suspend reply carries only what BaseSupwisdomRes holds.
 */
package com.drarara.mobile.supwisdomcard.bean;

public class ResSupwisdomSuspend extends BaseSupwisdomRes {

	private static final long serialVersionUID = 5418067274398791530L;

	public ResSupwisdomSuspend() {
	}

	public ResSupwisdomSuspend(int code, String msg) {
		super(code, msg);
	}

}
