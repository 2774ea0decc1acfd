/*
 * Stand-in for the Supwisdom native barcode library (libswbarcode.so, reached through JNA), which
 * no registry serves and which cannot load on the JVM. load() hands out the native library when it
 * loads, else this class. Only sp_barcode_encode is worked out: the offline code is Base64 of
 * "customer|account|seid|version|money|timestamp|HMAC-SHA1(seed32, those)"; every other entry
 * answers -1 (not supported).
 */
package com.supwisdom.swbarcode;

import com.drarara.mobile.supwisdomcard.utils.BarcodeLibrary;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

public class SwBarcode implements BarcodeLibrary {

	/**
	 * When JNA cannot find libswbarcode, Native.load throws UnsatisfiedLinkError, so callers get
	 * this Java class instead, whose only working entry is sp_barcode_encode.
	 */
	public static BarcodeLibrary load() {
		try {
			return Native.load("swbarcode", BarcodeLibrary.class);
		} catch (UnsatisfiedLinkError e) {
			return new SwBarcode();
		}
	}

	@Override
	public int sp_barcode_encode(String customer_wxid, String acc, String seid, int version, int sha1, String seidkey,
			String usn, String AVR, String FCI, String cosversion, String extData, int timezone, byte[] result,
			IntByReference result_len) {
		if (customer_wxid == null || acc == null || seid == null || seidkey == null || extData == null) {
			return 2;
		}
		try {
			String body = customer_wxid + "|" + acc + "|" + seid + "|" + version + "|" + sha1 + "|"
					+ (System.currentTimeMillis() / 1000);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(extData.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] sign = mac.doFinal((body + "|" + seidkey).getBytes(StandardCharsets.UTF_8));
			byte[] code = Base64.getEncoder().encode((body + "|" + Hex.toHexString(sign).toUpperCase()).getBytes(StandardCharsets.UTF_8));
			if (code.length > result.length) {
				return 3;
			}
			System.arraycopy(code, 0, result, 0, code.length);
			result_len.setValue(code.length);
			return 0;
		} catch (Exception e) {
			return 4;
		}
	}

	@Override
	public int base64_encode(String src, int srclen, byte[] ret, Pointer outlen) {
		return -1;
	}

	@Override
	public int base64_encode(String src, int srclen, Byte[] ret, int[] outlen) {
		return -1;
	}

	@Override
	public int base64_decode(String src, int srclen, Pointer ret, ByteByReference outlen) {
		return -1;
	}

	@Override
	public int md5_enc(byte[] src, byte[] ret) {
		return -1;
	}

	@Override
	public int aes_cfb192_encrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen) {
		return -1;
	}

	@Override
	public int aes_cfb192_decrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen) {
		return -1;
	}

	@Override
	public int aes_cfb128_encrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen) {
		return -1;
	}

	@Override
	public int aes_cfb256_decrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen) {
		return -1;
	}

	@Override
	public int sp_totp_check_valid(String sharedkey, String code, int timestampInMin) {
		return -1;
	}

	@Override
	public int sp_totp_check_valid(String sharedkey, Pointer result, int timestampInMin) {
		return -1;
	}

	@Override
	public int sp_barcode_decode(String sharedkey, String custno, String userno, byte[] otpsvrId, byte[] otpsvrName,
			byte[] retCode, int[] retLen, int[] codeLen, byte[] usercode, byte[] status) {
		return -1;
	}

	@Override
	public int aes_cfb256_encrypt(String data, int data_len, byte[] ret, byte[] sharedkey, Pointer outlen, ByteByReference temp_ret) {
		return -1;
	}

	@Override
	public int hmac_sha1_enc(byte[] src, int srclen, byte[] key, int keylen, byte[] ret, int[] outlen) {
		return -1;
	}

	@Override
	public int sp_barcode_decode(String qrcode, String kid, String pkey, String customer_wxid, String file_out,
			String seid, int barcode_version, int sha1, Pointer acc, ByteByReference seidkey) {
		return -1;
	}
}
