/*
 * Compares the SHA-1 fingerprint of the app's own signing certificate with a fixed colon-separated
 * value. The constructor computes the current fingerprint once through computeSignatureSha1, which
 * goes from package info to the first signature, parses it as an X.509 certificate, hashes its
 * encoded form and hex-encodes the digest. verify then brings the expected value to the same
 * lowercase, colon-free form before comparing.
 */
package com.belvaza.common.lib.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
	private final static String TAG = "SignCheckBusiness";
	private Context context;
	/**
	 * Computed once in the constructor; verify compares against this cached value.
	 */
	private String currentSignature = null;
	
	private String expectedSignature = "5F:63:3B:82:B1:2F:21:30:3B:5E:35:DF:0A:0A:EC:9E:BC:2C:A6:A8";

	public SignatureChecker(Context context) {
		this.context = context;
		this.currentSignature = this.computeSignatureSha1();
	}

	/**
	 * Each byte is masked to 0..255 and padded to two lowercase hex digits, e.g. 0x0A becomes
	 * "0a", so a 20-byte digest gives 40 characters without separators; an empty array gives null.
	 */
	private String bytesToHex(byte[] bytes) {
		StringBuilder sbStr = new StringBuilder(bytes.length * 2);
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() < 2)
					sbStr.append(0);
				sbStr.append(hex);

			}
			return sbStr.toString();
		} else {
			return null;
		}
	}

	public boolean verify() {

		if (expectedSignature != null) {
			// Removing colons and lowercasing matches the output format of bytesToHex; a second
			// call finds the value already normalized and leaves it unchanged.
			expectedSignature = expectedSignature.replace(":", "").trim()
					.toLowerCase();
			currentSignature = currentSignature.trim();

			// 去掉左右空白字符
			expectedSignature = expectedSignature.trim();

			return currentSignature.equals(expectedSignature);
		} else {
			Log.e(TAG, "未给定真实的签名 SHA-1 值");
			return false;
		}

	}

	public String computeSignatureSha1() {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		// This flag asks PackageManager to fill packageInfo.signatures.
		int flags = PackageManager.GET_SIGNATURES;

		PackageInfo packageInfo = null;

		try {
			packageInfo = pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Signature[] signatures = packageInfo.signatures;
		// Only the first signature is used.
		byte[] certificate = signatures[0].toByteArray();

		InputStream input = new ByteArrayInputStream(certificate);

		CertificateFactory cf = null;
		X509Certificate x518 = null;

		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			x518 = (X509Certificate) cf.generateCertificate(input);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String toExpect = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// The digest covers the certificate's whole encoded form.
			byte[] publicKey = md.digest(x518.getEncoded());
			toExpect = bytesToHex(publicKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		// Null if hashing or encoding failed.
		return toExpect;
	}
}
