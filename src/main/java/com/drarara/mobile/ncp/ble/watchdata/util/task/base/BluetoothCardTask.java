/*
 * Adds a Bluetooth secure-element session to the base task. openCardSession opens the channel and
 * selects the card application, returning a code-100 ResData on success or a negative code with a
 * message otherwise. Subclasses call it at the start of runTask and must close the channel
 * themselves when done. On cancellation, this class closes the channel before the base handler
 * runs.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task.base;

import android.content.Context;
import android.util.Log;

import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ApduUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;

public class BluetoothCardTask extends BaseAsyncTask {

    private Context context;
    protected BluetoothUtil bluetooth;
    
    public BluetoothCardTask(Context context, BluetoothUtil bluetooth) {
    	this.context = context;
        this.bluetooth = bluetooth;
    }
    
    public ResData openCardSession() {
        try {
            int resultCode = bluetooth.openSEChannel();//打开SE通道
            if(resultCode != 0) {
                return new ResData(-7, "打开通道失败，请稍后重试！");
            }
            //选择应用
            byte[] seAppData = bluetooth.transceiveAPDU("00A404000E4E432E65436172642E4444463031");
            // A file-not-found reply to the select is only logged and still counts as success; any
            // other non-success reply returns -1.
            if (ApduUtil2.isFileNotFound(seAppData)) {
                Log.e("transceiveAPDU", "00A404000E4E432E65436172642E4444463031-->"+HexUtil.bytesToHex(seAppData));
            } else if (!ApduUtil2.isSuccess(seAppData)) {
                Log.e("transceiveAPDU", "00A404000E4E432E65436172642E4444463031-->"+HexUtil.bytesToHex(seAppData));
                return new ResData(-1, getMessage());
            }
            return successResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when opening or selecting threw; the channel is not closed here, so the
        // caller must close it.
        return new ResData(-2, getMessage());
    }

    protected ResData successResult() {
        try {
        	// Code 100 is the success value callers test for.
        	ResData resData = new ResData(100, null);
        	resData.setBODY("EC01");
            return resData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ResData(-9, getMessage());
    }

    @Override
    protected void onCancelled() {
        bluetooth.closeSEChannel();
        super.onCancelled();
    }

    @Override
    protected ResData runTask(Integer... params) {
        return null;
    }
}
