/*
 * Declares a JNA mapping onto a native library of barcode and crypto routines. JNA binds each
 * interface method by name to the native function with that name in the library that INSTANCE is
 * loaded from. Callers pass Java arrays or JNA reference types, and the native side fills them in.
 * Results come back through the int return value and through the output buffers and length
 * holders, so callers must allocate each ret array large enough before the call.
 */
package com.drarara.mobile.supwisdomcard.utils;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

/**
 * JNA用户映射SO中的方法接口
 */

public interface BarcodeLibrary extends Library {
    /**
     * Interface fields are static, so this is initialised once with the interface and every caller
     * shares the same value.
     */
    BarcodeLibrary INSTANCE =  com.supwisdom.swbarcode.SwBarcode.load();
    /**
     * Java overloads that share a name map to the same native symbol. JNA changes only how the
     * arguments are marshalled: here a Pointer holds the output length, where the next overload
     * uses an array.
     */
    int base64_encode(String src, int srclen, byte[] ret, Pointer outlen);
    int base64_encode(String src, int srclen,Byte[] ret, int[] outlen);
    int base64_decode(String src, int srclen, Pointer ret, ByteByReference outlen);

    int md5_enc(byte[] src, byte[] ret);

    /**
     * The int[] outlen is a one-element holder. JNA copies the array back after the call, so the
     * length the native code writes into index 0 is visible to the caller.
     */
    int aes_cfb192_encrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen);
    int aes_cfb192_decrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen);
    int aes_cfb128_encrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen);
    int aes_cfb256_decrypt(byte[] src, int srclen, byte[] pkey, byte[] cbcv, byte[] ret, int[] outlen);
    int sp_totp_check_valid(String sharedkey, String code, int timestampInMin);

    int sp_totp_check_valid(String sharedkey, Pointer result, int timestampInMin);

    int sp_barcode_decode(String sharedkey, String custno, String userno,
                          byte[] otpsvrId, byte[] otpsvrName, byte[] retCode,
                          int[] retLen, int[] codeLen, byte[] usercode,
                          byte[] status);

    int aes_cfb256_encrypt(String data, int data_len, byte[] ret, byte[] sharedkey, Pointer outlen, ByteByReference temp_ret);
    int hmac_sha1_enc(byte[] src, int srclen, byte[] key, int keylen, byte[] ret, int[] outlen);

    /**
     * After the call, result_len.getValue() gives the number of bytes written into result.
     */
    int sp_barcode_encode(String customer_wxid,String acc,String seid,int version,int sha1,String seidkey,String usn,String AVR,String FCI,String cosversion,String extData,int timezone,byte[] result,IntByReference result_len);

    int sp_barcode_decode(String qrcode,String kid,String pkey,String customer_wxid,String file_out,String seid,int barcode_version,int sha1,Pointer acc,ByteByReference seidkey);
}
