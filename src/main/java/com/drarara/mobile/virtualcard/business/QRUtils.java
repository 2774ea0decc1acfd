/*
 * Static SM2 helpers over SMKeyAlg. They generate key pairs and assemble the 122-byte code: 53
 * authorization bytes, 5 bytes from GetQRDateAndDevCRC, and a 64-byte signature over the first 58
 * bytes. secKey is passed to every key and signing call made by genQrCode and genSM2Key. The
 * static block registers BouncyCastle when the class loads. init() is empty, and calling it only
 * forces that loading.
 */
package com.drarara.mobile.virtualcard.business;

import android.util.Log;

import cn.drarara.conmon.net.log.LogUtil;

import com.drarara.smcrypto.NCPBase;
import com.drarara.smcrypto.SMKeyAlg;

import java.security.Security;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @description 生码工具类
 */
public class QRUtils {
    private static final String secKey = "<SM2_KEY_PIN>";
    private static final String logName = "T6OFF_SM";

    static {
        //此段代码是使用Bouncy Castle替换android原有provider
        Security.removeProvider("BC");
        if (Security.getProvider("BC") == null) {
            Log.i("sys", "运行环境没有BouncyCastleProvider");
            Security.addProvider(new BouncyCastleProvider());
        }
        if (Security.getProvider("BC") != null) {
            Log.i("sys", "原有version=" + Security.getProvider("BC").getVersion());
        }
    }

    public static void init() {
    }

    //无障碍生码并打印二维码数据
    public static int genQrCode(byte[] ALCode, String _devcode, String userPubKey, String _private_k, byte[] qrcode_data) {
        int retCode;
        SMKeyAlg smKeyAlg = new SMKeyAlg(Logger.getLogger(logName));
        byte[] devcrc = new byte[0x05];
        //1.获取终端信息摘要
        retCode = smKeyAlg.GetQRDateAndDevCRC(_devcode, devcrc);
        LogUtil.d("GetQRDateAndDevCRC ret=" + retCode);
        if (retCode != 8000) return retCode;

        //2.构建二维码(53+5+64)
        System.arraycopy(ALCode, 0, qrcode_data, 0, 0x35);
        System.arraycopy(devcrc, 0, qrcode_data, 0x35, 0x05);
        byte[] sign_buf = new byte[0x40];
        //3.二维码用户身份签名
        retCode = smKeyAlg.SM2Sign(secKey, userPubKey, _private_k, qrcode_data, 58, sign_buf);
        LogUtil.d("SM2Sign ret=" + retCode);
        if (retCode != 8000) return retCode;
        System.arraycopy(sign_buf, 0, qrcode_data, 0x3A, 0x40);

        LogUtil.d("生成的二维码:", NCPBase.hexToString(qrcode_data));
        return retCode;
    }

    //生成SM2密钥信息
    public static int genSM2Key(String[] key) {
        // key[0] receives the public key and key[1] the private key, as genOfflineCode reads them.
        return new SMKeyAlg(Logger.getLogger(logName)).GenSM2Key(secKey, key);
    }

    //测试生码  输出二维码数据(122)
    public static byte[] main() {
        SMKeyAlg smKeyAlg = new SMKeyAlg(Logger.getLogger(logName));
        String pubkey[] = new String[2]; //公钥+私钥
        String SM2MobilePubKey[] = new String[2]; //终端生成的公钥+私钥
        byte[] qrcode_data = new byte[122]; //二维码数据


        int nRet = smKeyAlg.GenSM2Key("bairiyishanjin", pubkey);
        System.out.println("GenSM2Key ret=" + nRet);
        System.out.println("Pubkey:" + pubkey[0]);
        System.out.println("Prikey:" + pubkey[1]);


        //测试密钥协商
        nRet = smKeyAlg.GenSM2Key("huangheruhailiu", SM2MobilePubKey);
        System.out.println("GenSM2Key ret=" + nRet);

        byte[] ALCode = new byte[53]; //无障碍码信息
        for (int i = 0; i < 53; i++) {
            ALCode[i] = (byte) (0x88);
        }

        byte[] devcrc = new byte[0x05];
        nRet = smKeyAlg.GetQRDateAndDevCRC("android4.4device", devcrc);
        System.out.println("GetQRDateAndDevCRC ret=" + nRet);

        //2.构建二维码
        System.arraycopy(ALCode, 0, qrcode_data, 0, 0x35);
        System.arraycopy(devcrc, 0, qrcode_data, 0x35, 0x05);
        byte[] sign_buf = new byte[0x40];

        nRet = smKeyAlg.SM2Sign("bairiyishanjin", pubkey[0], pubkey[1], qrcode_data, 58, sign_buf);

        System.out.println("SM2Sign ret=" + nRet);
        System.arraycopy(sign_buf, 0, qrcode_data, 0x3A, 0x40);
        System.out.println("生成的二维码:" + NCPBase.hexToString(qrcode_data));

        //测试密钥协商
        //手机端对二维码内数据进行加密
        byte rdm[] = new byte[512];
        int[] pHashLen = new int[1];
        nRet = smKeyAlg.SafetySend("bairiyishanjin", pubkey[0], pubkey[1], SM2MobilePubKey[0], qrcode_data, qrcode_data.length, rdm, pHashLen);
        System.out.println("SafetySend ret=" + nRet);

        //读卡器解密二维码，先取得解密后数据的长度
        int[] phkHashLen = new int[1];
        // The first SafetyRecv passes a null buffer only to learn the output length in phkHashLen.
        // The second call uses a buffer of that size.
        smKeyAlg.SafetyRecv("huangheruhailiu", SM2MobilePubKey[1], pubkey[0], rdm, pHashLen[0], null, phkHashLen);

        byte RecvHash[] = new byte[phkHashLen[0]];
        nRet = smKeyAlg.SafetyRecv("huangheruhailiu", SM2MobilePubKey[1], pubkey[0], rdm, pHashLen[0], RecvHash, phkHashLen);
        System.out.println("SafetyRecv ret=" + nRet);
        System.out.println("生成的二维码:" + NCPBase.hexToString(RecvHash));
        return RecvHash;
    }

}
