/*
 * Carries one connection state code, posted on the EventBus by BleSimManager.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

/**
 * 蓝牙连接状态
 */
public class ConnectionStateEvent {

	public int state;

	public ConnectionStateEvent(int state) {
		super();
		this.state = state;
	}

}
