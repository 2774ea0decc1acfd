/*
 * Does the same DES coding and JSON wrapping as PreferenceDesCoder, but with a key and session
 * fixed at construction; both are public fields, so a caller can swap them between calls.
 */
package com.belvaza.utils;

import android.util.Base64;

import com.beldatix.mobile.core.AbstractByteCoder;

import java.security.GeneralSecurityException;

import org.json.JSONObject;

/**
 * DES coder with a given key; encoded data is wrapped in JSON together with the session.
 */
public class SessionDesCoder extends AbstractByteCoder {
	public String key;
	public String session;

	public SessionDesCoder(String key, String session) {
		this.key = key;
		this.session = session;
	}

	@Override
	public byte[] encodeBytes(byte[] source) {
		try {
			// Result of tDecryptDES is returned unwrapped; null on a GeneralSecurityException.
			return ANSI99MacUtils.tDecryptDES(key.getBytes(), source);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public byte[] decodeBytes(byte[] source) {
		try {
			byte[] bytes = ANSI99MacUtils.tEncryptDES(key.getBytes(), source);
			JSONObject jo = new JSONObject();
			// A null session leaves the "session" key out of the JSON; any exception yields null.
			jo.put("session",session);
			jo.put("data",new String(Base64.encode(bytes, Base64.DEFAULT)));
			return jo.toString().getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
