/*
 * Passes each IApduCallback call unchanged to the wrapped BaseApduTask. A sub-task given this
 * adapter therefore sends its APDUs over the parent task's IsoDep and shares its connection state.
 * Closing through the adapter closes the parent's connection as well.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseApduTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;

import java.io.IOException;

/**
 * 把任务自身的 IsoDep 通道交给子任务使用
 */
public class CallbackAdapter implements IApduCallback {

	/**
	 * The task that receives every call; a null task makes each call throw NullPointerException.
	 */
	private final BaseApduTask task;

	public CallbackAdapter(BaseApduTask task) {
		this.task = task;
	}

	@Override
	public void openSEConnection() throws IOException {
		task.openSEConnection();
	}

	@Override
	public void closeSEConnection() {
		task.closeSEConnection();
	}

	@Override
	public byte[] transceiveAPDU(String apdu) throws IOException {
		return task.transceiveAPDU(apdu);
	}

	@Override
	public byte[] transceiveAPDU(byte[] apdu) throws IOException {
		return task.transceiveAPDU(apdu);
	}

	@Override
	public ResData transceiveAPDU4SelRoot() {
		return task.transceiveAPDU4SelRoot();
	}

	@Override
	public ResData transceiveAPDU4SelEcard() {
		return task.transceiveAPDU4SelEcard();
	}
}
