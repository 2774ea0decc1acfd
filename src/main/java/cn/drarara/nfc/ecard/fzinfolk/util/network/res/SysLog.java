/*
 * Adds nothing to the BLE-package SysLog except its own serialVersionUID.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

/**
 * 上传终端日志的模型，同蓝牙版 SysLog
 */
public class SysLog extends cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.SysLog {

    private static final long serialVersionUID = 3657834846687185170L;
}
