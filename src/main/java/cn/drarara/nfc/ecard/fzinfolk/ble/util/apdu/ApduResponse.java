/*
 * Classifies and unwraps APDU responses, whose last two bytes are the ISO 7816-4 status word: the
 * check methods read only that trailer, and the other methods drop it and return the data bytes,
 * either raw or hex-encoded through HexUtil.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu;

public class ApduResponse {

  /**
   * Unlike isSuccess, a null or one-byte response is an error here rather than a false result.
   */
  public static boolean isFileNotFound(byte[] dat) throws IllegalAccessException {
    if (dat == null || dat.length < 2) {
      throw new IllegalAccessException("接受数据长度不正确！");
    } else {
      return dat[dat.length - 2] == 0x6A && dat[dat.length - 1] == (byte) 0x82;
    }
  }

  public static boolean isSuccess(byte[] dat) {
    return dat != null && dat.length >= 2 && dat[dat.length - 2] == (byte) 0x90 && dat[dat.length - 1] == 0;
  }

  public static String getHexString(byte[] dat) {
    byte[] dat2 = new byte[dat.length - 2];
    ByteUtil2.copyBytes(dat, 0, dat2, 0, dat2.length);
    return HexUtil.bytesToHex(dat2);
  }

  /**
   * Skips the first four hex characters, which are the first two data bytes: for {AA, BB, CC, 90,
   * 00} only the hex of CC remains.
   */
  public static String getHexDataAfterHeader(byte[] dat) {
    return getHexData(dat).substring(4, getHexData(dat).length());

  }
  public static String getHexData(byte[] dat) {
    byte[] dat2 = new byte[dat.length - 2];
    ByteUtil2.copyBytes(dat, 0, dat2, 0, dat2.length);
    return HexUtil.bytesToHex(dat2);
  }

  public static  byte[] stripStatusWord(byte[] dat) {
    byte[] dat2 = new byte[dat.length - 2];
    ByteUtil2.copyBytes(dat, 0, dat2, 0, dat2.length);
    return dat2;
  }
}
