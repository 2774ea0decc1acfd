/*
 * Sends APDU commands to the card through the object returned by BleSimManager.getSim and follows
 * up certain two-byte status replies. transceive forwards the bytes and, when the reply is exactly
 * two bytes beginning with 0x61 or 0x6C, passes it to handleResponse, which sends a follow-up
 * command back through transceive, so chained follow-ups recurse. getErrorMessage maps integer
 * codes to fixed message strings.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util;

import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.ble.BleSimManager;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;

/**
 * apdu命令处理类
 *
 */
public class ApduTransceiver {

    /**
     * Decodes the hex text with HexUtil.hexToBytes and sends the bytes through transceive, so the
     * same follow-up handling applies.
     */
    public static byte[] transceiveHex(String strCommand) {
        return transceive(HexUtil.hexToBytes(strCommand));
    }

    /**
     * 发送apdu
     * @param command byte[] 数据
     * @return byte[] 返回结果
     */
    public static byte[] transceive(byte[] command) {
        if (command == null) {
            Log.e("transceiveAPDU", "byte command is null");
            return null;
        }
        byte[] response = BleSimManager.getSim().wirteSync(command);
        // In ISO 7816 status words, 61xx means xx more bytes are waiting and 6Cxx means the
        // command should be resent with Le = xx; only a bare two-byte reply qualifies, so data
        // followed by a status word is returned unchanged.
        if (response.length == 2 && (response[0] == 0x61 || response[0] == 0x6c)) {
            return handleResponse(command, response);
        }
        return response;
    }

    private static byte[] handleResponse(byte[] command, byte[] response) {
        if (response[0] == 0x61) {
            // Builds a GET RESPONSE command whose Le is the second status byte, e.g. reply 61 10
            // yields 00 C0 00 00 10.
            byte[] cmd = {0x00, (byte) 0xC0, 0x00, 0x00, response[1]};
			response = transceive(cmd);
            Log.d("BaseNFCAsyncTask", "transceiveAPDU getResponse :: Send to SE :"
                    + HexUtil.bytesToHex(cmd) + "\n" + "Response from SE: "
                    + HexUtil.bytesToHex( response) + "\n");
        } else if (response[0] == 0x6c) {
            // 更改原命令Le值
            command[command.length - 1] = response[1];
            // Resends the caller's own array after its last byte was overwritten, so the caller
            // sees the changed Le after this returns.
            response = transceive(command);
            Log.d("BaseNFCAsyncTask", "transceiveAPDU getResponse :: Send to SE :"
                    + HexUtil.bytesToHex( command) + "\n" + "Response from SE: "
                    + HexUtil.bytesToHex(response) + "\n");
        }
        return response;
    }

	/**
	 * 获取当前错误描述
	 */
	public static String getErrorMessage(int type) {
		// Any code not listed falls through to the default empty string.
		switch (type) {
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:

			return "";
		case 22:

			return "手机蓝牙未打开";
		case 23:

			return "发现可以匹配的蓝牙卡";
		case 24:
		case 25:
		case 26:
		case 27:

			return "";
		case 28:

			return "发现有其他应用正在占用蓝牙通道";
		case 110:
		
			return "未获取到蓝牙参数";
		default:

			return "";
		}

	}
	public static void init() {
	}
}
