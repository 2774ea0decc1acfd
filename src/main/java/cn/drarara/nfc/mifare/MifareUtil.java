/*
 * Derives per-sector keys from a server-issued seed and computes a one-byte XOR check code for a
 * block, both working on hexadecimal text.
 */
package cn.drarara.nfc.mifare;

import java.security.MessageDigest;

/**
 * M1卡扇区密钥与块校验码的算法（服务端用同一算法）
 */
public class MifareUtil {

	/**
	 * 由服务端下发的密钥种子算出各扇区密钥
	 *
	 * @param randomKey 每个扇区 16 位十六进制的种子，按扇区顺序连接
	 * @param uid       卡号（卡片 UID 或格式化后的序列号）
	 * @param keyCount  密钥版本
	 * @return 每个扇区 16 位十六进制：SHA-256(种子 + UID + 版本) 的前 8 字节
	 */
	public String calcKeys(String randomKey, String uid, long keyCount) {
		// Each sector takes 16 hex characters (8 bytes), so the length must be a multiple of 16.
		if (randomKey == null || randomKey.length() % 16 != 0) {
			throw new IllegalArgumentException("randomKey length illegal");
		}
		try {
			StringBuilder keys = new StringBuilder();
			for (int i = 0; i < randomKey.length(); i += 16) {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(toBytes(randomKey.substring(i, i + 16)));
				// A null uid throws NullPointerException here, which comes out as
				// IllegalStateException.
				md.update(uid.getBytes("UTF-8"));
				// keyCount is fed as 4 big-endian bytes of its low 32 bits, so higher bits are
				// dropped: 0x100000001 hashes the same as 1.
				md.update(new byte[]{(byte) (keyCount >> 24), (byte) (keyCount >> 16), (byte) (keyCount >> 8), (byte) keyCount});
				byte[] digest = md.digest();
				// Only the first 8 digest bytes are kept, giving 16 uppercase hex characters per
				// sector, in sector order.
				for (int j = 0; j < 8; j++) {
					keys.append(String.format("%02X", digest[j] & 0xFF));
				}
			}
			return keys.toString();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 块校验码：前 15 字节的异或，2 位十六进制
	 */
	public String calcCheckCode(String blockData) {
		// Reads the first 30 hex characters (15 bytes), so shorter input throws; for example 01 02
		// 03 followed by twelve 00 gives 01^02^03 = 00.
		byte[] data = toBytes(blockData.substring(0, 30));
		int code = 0;
		for (byte b : data) {
			code ^= b & 0xFF;
		}
		return String.format("%02X", code);
	}

	private static byte[] toBytes(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Non-hex characters throw NumberFormatException; with an odd length the last
			// character is dropped.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
