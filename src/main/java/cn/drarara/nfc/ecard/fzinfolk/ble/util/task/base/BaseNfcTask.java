/*
 * Gives card tasks a shared way to reach the card over the Bluetooth SIM held by BleSimManager.
 * connectCard checks the link and selects the application, and the transceive methods send APDUs
 * through ApduTransceiver. closeCard is an empty hook that subclasses call in finally. The class
 * also holds a failure message with a default value, and a retry flag that, together with
 * AsyncTask cancellation, drives isTaskCancelled.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.ble.BleSimManager;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.ApduTransceiver;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;

/**
 * 蓝牙卡任务基类：APDU 经 BleSimManager 的 SIM 连接收发
 */
public class BaseNfcTask extends AsyncTask<Integer, Integer, Object> {

    /**
     * 一卡通应用 AID（NC.eCard.DDF01）
     */
    private static final String SELECT_ECARD = "00A404000E4E432E65436172642E4444463031";

    protected Context context;
    private String failMessage;         // 卡操作失败提示
    private boolean retryMode = false;  // 用户关闭进度框后，当前一步做完即停止

    public BaseNfcTask(Context context) {
        this.context = context;
    }

    /**
     * 连接卡片并选一卡通应用，成功时 BODY 为应用文件标识
     */
    protected ResData connectCard() {
        // A dropped link and a missing SIM object both give -1 without sending anything.
        if (!BleSimManager.connected || BleSimManager.getSim() == null) {
            return new ResData(-1, "蓝牙卡断开连接，请重新连接尝试！");
        }
        try {
            byte[] res = transceiveHex(SELECT_ECARD);
            if (!ApduResponse.isSuccess(res)) {
                // A failed select logs the command and the reply as hex and also returns -1, so a
                // caller cannot tell it from a dropped link by code alone.
                Log.e("transceiveAPDU", SELECT_ECARD + "-->" + HexUtil.bytesToHex(res));
                return new ResData(-1, getFailMessage());
            }
            // 100 marks success, and callers test for that value.
            ResData resData = new ResData(100, null);
            resData.setBODY("EC01");
            return resData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only when the exchange threw.
        return new ResData(-2, getFailMessage());
    }

    /**
     * 重新选应用（蓝牙连接保持不变）
     */
    protected ResData reconnectCard() {
        // This only delegates, so it returns the same codes as connectCard; authenticate below
        // does the same.
        return connectCard();
    }

    /**
     * 卡片授权：连接并选应用
     */
    protected ResData authenticate() {
        return connectCard();
    }

    /**
     * 结束卡操作，蓝牙连接由 BleSimManager 管理，此处不断开
     */
    protected void closeCard() {
    }

    protected void closeNfc() {
        closeCard();
    }

    protected byte[] transceive(String command) {
        return transceiveHex(command);
    }

    protected byte[] transceiveHex(String command) {
        return ApduTransceiver.transceiveHex(command);
    }

    protected byte[] transceive(byte[] command) {
        return ApduTransceiver.transceive(command);
    }

    public String getFailMessage() {
        // A null or empty message is replaced by the default on first read, and that default is
        // then kept.
        if (StringUtils2.isEmpty(failMessage)) {
            failMessage = "未读取到信息，请将卡片放置在手机背后";
        }
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public void setErrorMessage(String errorMessage) {
        setFailMessage(errorMessage);
    }

    public void setRetryMode(boolean retryMode) {
        this.retryMode = retryMode;
    }

    public boolean isTaskCancelled() {
        // This is true when the user stopped retrying or when the AsyncTask was cancelled, so
        // subclasses can check it between steps.
        return retryMode || isCancelled();
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The default result is null; subclasses override this method.
        return null;
    }
}
