/*
 * Reads a set of card fields over the card channel from BaseNfcTask, packs them into a
 * ReqReplacementBean and sends it as the "GetFZinfo" service through TsmClient. Each card step
 * must succeed before the next one runs, and the first failure returns a negative ResData without
 * any network call. The card is closed in a finally block, and the result or the cancellation is
 * then passed to the TaskCallback2.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.task;

import android.content.Context;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base.BaseNfcTask;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base.TaskCallback2;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqReplacementBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 查询未领款（GetFZinfo）
 */
public class QueryTask extends BaseNfcTask {

    private TaskCallback2 callback;  // 任务回调
    private TsmClient network;       // 网络

    public QueryTask(Context context, String customerCode, String unitCode, String mobile, TaskCallback2 callback) {
        super(context);
        this.network = new TsmClient(context, customerCode, unitCode, mobile);
        this.callback = callback;
    }

    @Override
    protected ResData doInBackground(Integer... params) {
        // This runs on the AsyncTask worker thread, so onProgress is not called on the UI thread.
        callback.onProgress("正在查询未领款，请稍候...");
        ReqReplacementBean req = new ReqReplacementBean();
        try {
            ResData res = connectCard();
            // connectCard returns 100 only when the select succeeded, so its -1 or -2 result is
            // passed straight back.
            if (res.getRESULT() != 100) {
                return res;
            }
            req.setOpdt(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
            //读asn
            byte[] data = transceive("00B0950A0A");
            if (!ApduResponse.isSuccess(data)) {
                return new ResData(-2, getFailMessage());
            }
            req.setAsn(ApduResponse.getHexDataAfterHeader(data));
            //卡信息：客户号3字节、卡号4字节、卡序号1字节（第8字节）
            data = transceive("00B0820109");
            if (!ApduResponse.isSuccess(data)) {
                return new ResData(-2, getFailMessage());
            }
            byte[] head = new byte[3];
            byte[] bcardno = new byte[4];
            // Bytes 0–2 and 3–6 of the reply are turned into unsigned numbers by parsing their
            // hex, e.g. head 00 01 2C gives "00012C" = 300.
            ByteUtil2.copyBytes(data, 0, head, 0, 3);
            ByteUtil2.copyBytes(data, 3, bcardno, 0, 4);
            req.setCustomerid(Long.valueOf(HexUtil.bytesToHex(head), 16));
            req.setCardno(Long.valueOf(HexUtil.bytesToHex(bcardno), 16));
            // Masking keeps byte 0xFF as 255 rather than -1; a reply shorter than nine bytes
            // throws here and ends in the generic catch.
            req.setCardsn(data[8] & 0xff);
            //补助冲零日期
            data = transceive("00B0840C04");
            if (!ApduResponse.isSuccess(data)) {
                return new ResData(-2, getFailMessage());
            }
            req.setResetdate(ApduResponse.getHexData(data));
            //补助钱包年度累计
            if (!ApduResponse.isSuccess(transceive("00A4000002EC12"))) {
                return new ResData(-2, getFailMessage());
            }
            data = transceive("805C000204");
            if (!ApduResponse.isSuccess(data)) {
                return new ResData(-2, getFailMessage());
            }
            req.setSuboddfareacc(Long.valueOf(ApduResponse.getHexData(data), 16));
            // The same hex-parsed value fills both suboddfareacc and subsidyoddfare.
            req.setSubsidyoddfare(req.getSuboddfareacc());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return new ResData(-9, "卡数据格式化失败，请稍后再试...");
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure is reported to the server log under the service name before -2 is
            // returned.
            network.logError("GetFZinfo", e);
            return new ResData(-2, getFailMessage());
        } finally {
            // closeCard runs on every exit from the try, including the early returns.
            closeCard();
        }
        // This is reached only when every card step passed.
        return network.transfer("GetFZinfo", req.toString());
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Every path in doInBackground returns a ResData, so the cast holds.
        callback.onResult((ResData) o);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls this instead of onPostExecute after a cancel, so the callback gets
        // onCancelled rather than onResult.
        callback.onCancelled();
    }
}
