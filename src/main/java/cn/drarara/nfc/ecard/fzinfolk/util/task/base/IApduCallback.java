package cn.drarara.nfc.ecard.fzinfolk.util.task.base;

import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;

import java.io.IOException;

/**
 * 与卡片交互 APDU 的通道
 */
public interface IApduCallback {

	void openSEConnection() throws IOException;

	void closeSEConnection();

	byte[] transceiveAPDU(String apdu) throws IOException;

	byte[] transceiveAPDU(byte[] apdu) throws IOException;

	/** 选根目录，成功 RESULT 为 100 */
	ResData transceiveAPDU4SelRoot();

	/** 选一卡通应用，成功 RESULT 为 100，BODY 为应用文件标识 */
	ResData transceiveAPDU4SelEcard();
}
