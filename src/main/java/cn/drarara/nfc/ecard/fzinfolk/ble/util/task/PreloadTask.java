/*
 * Asks the server, on an AsyncTask worker thread, for the "GetSamNO" service with no request data.
 * It uses a TsmClient built once per task from the customer code, unit code and mobile passed in,
 * and the ResData reply becomes the task result.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;

/**
 * 预加载：首次查询前向服务器取终端机编号（GetSamNO），确认服务可用
 */
public class PreloadTask extends AsyncTask<Integer, Integer, ResData> {

    private TsmClient network;

    public PreloadTask(Context context, String customerCode, String unitCode, String mobile) {
        this.network = new TsmClient(context, customerCode, unitCode, mobile);
    }

    @Override
    protected ResData doInBackground(Integer... params) {
        return network.transfer("GetSamNO", null);
    }
}
