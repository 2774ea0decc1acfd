/*
 * Exchanges APDUs with a contactless CPU card through the IsoDep set by setIdCpu, opening the
 * connection lazily before each exchange. transceiveAPDU answers bare 61xx and 6Cxx status words
 * with GET RESPONSE or a resend, and hands failed exchanges to asynLogUpload for subclasses. The
 * select helpers build on transceiveAPDU and map the outcome to ResData codes: 100 with the file
 * id, 2110 when the connection cannot open, 2109 otherwise.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.base;

import android.nfc.tech.IsoDep;

import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;

import java.io.IOException;

/**
 * 通过 IsoDep 与 CPU 卡交互 APDU 的任务基类
 */
public class BaseApduTask extends BaseTask implements IApduCallback {

	/** 与卡片通信的超时时间（毫秒） */
	private static final int TIMEOUT = 10 * 1000;

	private IsoDep idCpu;

	public void setIdCpu(IsoDep idCpu) {
		this.idCpu = idCpu;
	}

	/** 打开SE连接 */
	@Override
	public void openSEConnection() throws IOException {
		// The exception message is whatever setErrorApduException stored, possibly null.
		if (idCpu == null) {
			throw new IOException(getErrorApduException());
		}
		// Connects and sets the timeout only while disconnected, so repeated calls reuse the open
		// link.
		if (!idCpu.isConnected()) {
			idCpu.connect();
			idCpu.setTimeout(TIMEOUT);
		}
	}

	/** 关闭SE连接 */
	@Override
	public void closeSEConnection() {
		if (idCpu != null) {
			try {
				idCpu.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public byte[] transceiveAPDU(String apdu) throws IOException {
		return transceiveAPDU(HexUtil.hexToBytes(apdu));
	}

	/**
	 * 发送 APDU：61xx 时取响应（00C00000xx），6Cxx 时按正确的 Le 重发
	 */
	@Override
	public byte[] transceiveAPDU(byte[] apdu) throws IOException {
		openSEConnection();
		byte[] response = idCpu.transceive(apdu);
		// Only a reply made of the two status bytes alone triggers a follow-up; longer replies are
		// returned as they came.
		if (response != null && response.length == 2) {
			if (response[0] == (byte) 0x61) {
				// 61xx means xx bytes are waiting; for example 61 1A leads to GET RESPONSE 00 C0
				// 00 00 1A.
				response = idCpu.transceive(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, response[1]});
			} else if (response[0] == (byte) 0x6C && apdu.length >= 5) {
				// 6Cxx means the Le was wrong: byte 4 of a copy is set to xx, leaving the caller's
				// array untouched.
				byte[] resend = apdu.clone();
				resend[4] = response[1];
				response = idCpu.transceive(resend);
			}
		}
		// Failures are logged as "command-->reply" in hex, keyed by the card UID; the base
		// asynLogUpload does nothing.
		if (!ApduResponse.isSuccess(response)) {
			asynLogUpload(getCardUid(), String.format("%s-->%s", HexUtil.bytesToHex(apdu),
					response == null ? "" : HexUtil.bytesToHex(response)));
		}
		return response;
	}

	/** 选根目录 3F00 */
	@Override
	public ResData transceiveAPDU4SelRoot() {
		return select("00A40000023F00", "3F00");
	}

	/** 选一卡通应用 EC01 */
	@Override
	public ResData transceiveAPDU4SelEcard() {
		return select("00A4000002EC01", "EC01");
	}

	/**
	 * Opens the connection first so that a connection failure (2110) is reported apart from a
	 * failed SELECT or an exchange error (2109).
	 */
	private ResData select(String apdu, String fid) {
		try {
			openSEConnection();
		} catch (Exception e) {
			e.printStackTrace();
			return new ResData(2110, "读卡失败，请重新放卡（2110）");
		}
		try {
			if (ApduResponse.isSuccess(transceiveAPDU(apdu))) {
				ResData rd = new ResData(100, null);
				rd.setBODY(fid);
				return rd;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ResData(2109, "读卡失败，请重新放卡（2109）");
	}

	/**
	 * APDU 日志上传，由子类实现
	 */
	protected void asynLogUpload(String key, String log) {
	}
}
