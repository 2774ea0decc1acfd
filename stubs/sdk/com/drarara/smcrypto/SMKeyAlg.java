/*
 * Stand-in for the SM crypto library (com.drarara.smcrypto), which no registry serves: SM2 on
 * curve sm2p256v1 and SM3, handed on to BouncyCastle. Keys are hex text: public key X||Y (64
 * bytes), private key d (32 bytes). Every call answers 8000 on success; the pin must not be empty.
 */
package com.drarara.smcrypto;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.logging.Logger;

import android.text.TextUtils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.BigIntegers;

public class SMKeyAlg {

	private static final int OK = 8000;
	private static final int ERR_PARAM = 8001;
	private static final int ERR_KEY = 8002;
	private static final int ERR_CRYPT = 8003;

	private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
	private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

	private final Logger logger;

	public SMKeyAlg(Logger logger) {
		this.logger = logger;
	}

	/** key[0] = public key, key[1] = private key. */
	public int GenSM2Key(String pin, String[] key) {
		if (TextUtils.isEmpty(pin) || key == null || key.length < 2) {
			return ERR_PARAM;
		}
		ECKeyPairGenerator generator = new ECKeyPairGenerator();
		generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
		AsymmetricCipherKeyPair pair = generator.generateKeyPair();
		byte[] point = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
		key[0] = NCPBase.hexToString(Arrays.copyOfRange(point, 1, point.length));
		key[1] = NCPBase.hexToString(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) pair.getPrivate()).getD()));
		return OK;
	}

	/** devcrc (5 bytes) = the first 5 bytes of SM3(devcode). */
	public int GetQRDateAndDevCRC(String devcode, byte[] devcrc) {
		if (devcode == null || devcrc == null || devcrc.length < 5) {
			return ERR_PARAM;
		}
		byte[] hash = sm3(devcode.getBytes(Charset.forName("UTF-8")));
		System.arraycopy(hash, 0, devcrc, 0, 5);
		return OK;
	}

	/** SM2 signature (default user id, SM3) of data[0..len) as r||s into sign (64 bytes). */
	public int SM2Sign(String pin, String pubKey, String priKey, byte[] data, int len, byte[] sign) {
		if (TextUtils.isEmpty(pin) || data == null || sign == null || sign.length < 64 || len > data.length) {
			return ERR_PARAM;
		}
		try {
			SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
			signer.init(true, new ParametersWithRandom(privateKey(priKey), new SecureRandom()));
			signer.update(data, 0, len);
			byte[] rs = signer.generateSignature();
			System.arraycopy(rs, 0, sign, 0, 64);
			return OK;
		} catch (Exception e) {
			logger.warning("SM2Sign: " + e);
			return ERR_KEY;
		}
	}

	/** SM2-encrypts data[0..len) to the peer's public key; out gets the cipher text, outLen[0] its length. */
	public int SafetySend(String pin, String pubKey, String priKey, String peerPubKey, byte[] data, int len, byte[] out, int[] outLen) {
		if (TextUtils.isEmpty(pin) || data == null || outLen == null) {
			return ERR_PARAM;
		}
		try {
			SM2Engine engine = new SM2Engine(new SM3Digest());
			engine.init(true, new ParametersWithRandom(publicKey(peerPubKey), new SecureRandom()));
			byte[] cipher = engine.processBlock(data, 0, len);
			return copyOut(cipher, out, outLen);
		} catch (Exception e) {
			logger.warning("SafetySend: " + e);
			return ERR_CRYPT;
		}
	}

	/** Decrypts what SafetySend made with the own private key; with out null only outLen[0] is set. */
	public int SafetyRecv(String pin, String priKey, String peerPubKey, byte[] data, int len, byte[] out, int[] outLen) {
		if (TextUtils.isEmpty(pin) || data == null || outLen == null) {
			return ERR_PARAM;
		}
		try {
			SM2Engine engine = new SM2Engine(new SM3Digest());
			engine.init(false, privateKey(priKey));
			byte[] plain = engine.processBlock(data, 0, len);
			return copyOut(plain, out, outLen);
		} catch (Exception e) {
			logger.warning("SafetyRecv: " + e);
			return ERR_CRYPT;
		}
	}

	private static int copyOut(byte[] result, byte[] out, int[] outLen) {
		outLen[0] = result.length;
		if (out == null) {
			return OK;
		}
		if (out.length < result.length) {
			return ERR_PARAM;
		}
		System.arraycopy(result, 0, out, 0, result.length);
		return OK;
	}

	private static ECPrivateKeyParameters privateKey(String hex) {
		return new ECPrivateKeyParameters(new BigInteger(1, NCPBase.stringToHex(hex)), DOMAIN);
	}

	private static ECPublicKeyParameters publicKey(String hex) {
		byte[] xy = NCPBase.stringToHex(hex);
		byte[] point = new byte[xy.length + 1];
		point[0] = 0x04;
		System.arraycopy(xy, 0, point, 1, xy.length);
		return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(point), DOMAIN);
	}

	private static byte[] sm3(byte[] data) {
		SM3Digest digest = new SM3Digest();
		digest.update(data, 0, data.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}
}
