package com.capec.hcecore;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the HCE native core (the "CapecHceCore" JNI library), which cannot load on the JVM.
 * Only the entry points CapecHceCoreUtil calls. SELECT answers 9000, GET CHALLENGE (0084) answers
 * random bytes, READ BINARY 00B095001E answers 30 bytes built from card serial and out id, anything
 * else 6D00. Codes and tokens are SHA-256 digests of their inputs.
 */
public class CapecHceCore {

	private static final byte[] SW_OK = {(byte) 0x90, 0x00};
	private static final byte[] SW_INS_NOT_SUPPORTED = {0x6D, 0x00};

	public static String requsetDataConvert(String imei, String str) {
		// an activation code typed by the user becomes the activation JSON (pwd, uuid) the caller parses
		return str == null || str.trim().startsWith("{") ? str : "{\"pwd\":\"" + str + "\",\"uuid\":\"" + imei + "\"}";
	}

	public static byte[] processCmdApdu(byte[] apduCommand, byte[] aid, byte[] adminCode, byte[] devCode, byte status,
			int mode, byte[] resp, byte[] mResp, byte[] oResp, byte[] aResp, long time, float period, int digits) {
		if (apduCommand == null || apduCommand.length < 4) {
			return SW_INS_NOT_SUPPORTED;
		}
		if (apduCommand[0] == 0x00 && apduCommand[1] == (byte) 0xA4) {
			return SW_OK;
		}
		if (apduCommand[0] == 0x00 && apduCommand[1] == (byte) 0x84) {
			int len = apduCommand.length > 4 ? apduCommand[apduCommand.length - 1] & 0xFF : 8;
			byte[] rand = new byte[len];
			new SecureRandom().nextBytes(rand);
			return concat(rand, SW_OK);
		}
		if (Arrays.equals(apduCommand, new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x1E})) {
			byte[] data = new byte[30];
			copyInto(aid, data, 0, 10);
			copyInto(devCode, data, 10, 20);
			return concat(data, SW_OK);
		}
		return SW_INS_NOT_SUPPORTED;
	}

	public static byte[] supwisdomProcessCmdApdu(String appId, String userId, String uuid, String staticKey,
			byte[] tempKey, String extractKey, long time, float period) {
		return SW_INS_NOT_SUPPORTED;
	}

	public static String generateTOTP(byte[] eKey, byte[] dKey, long time, byte[] extractKey, float period, int digits) {
		long step = period > 0 ? (long) (time / (period * 60000L)) : time;
		byte[] d = digest(eKey, dKey, extractKey, Long.toString(step).getBytes());
		long code = ((d[0] & 0x7FL) << 24) | ((d[1] & 0xFFL) << 16) | ((d[2] & 0xFFL) << 8) | (d[3] & 0xFFL);
		String text = Long.toString(code % (long) Math.pow(10, digits));
		while (text.length() < digits) {
			text = "0" + text;
		}
		return text;
	}

	public static String getPaymentToken(String appId, String uuid, String userId, String cardNum, byte[] extractKey,
			String cardNo, long currentTime, float period) {
		byte[] d = digest(String.valueOf(appId).getBytes(), String.valueOf(userId).getBytes(),
				String.valueOf(cardNo).getBytes(), extractKey);
		return Hex.toHexString(d, 0, 16).toUpperCase();
	}

	private static byte[] digest(byte[]... parts) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (byte[] p : parts) {
				if (p != null) {
					md.update(p);
				}
			}
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void copyInto(byte[] src, byte[] dst, int from, int to) {
		if (src != null) {
			System.arraycopy(src, 0, dst, from, Math.min(src.length, to - from));
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
