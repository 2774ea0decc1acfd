package cn.drarara.nfc.ecard.fzinfolk.ble.util.task.callback;

/**
 * 任务回调，同 base 包的 TaskCallback2
 */
public interface TaskCallback2 extends cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base.TaskCallback2 {
}
