/*
 * Reads a bracelet card's identity and balance data over a Bluetooth secure-element channel,
 * stamps it with the query time, and sends it to the TSM service as a "GetFZinfo" request to look
 * up unclaimed payments. runTask runs queryReplacement on the AsyncTask worker thread. The
 * returned ResData then passes through onPostExecute and deliverResult to callback.onResult. On
 * cancellation, the parent class closes the channel first and then callback.onCancel runs. Card
 * reads must come after openCardSession, and the channel is closed before the network call is
 * made.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task;

import android.content.Context;

import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ApduUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.ByteUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.TsmApiClient;
import com.drarara.mobile.ncp.ble.watchdata.util.network.req.ReqReplacementBean;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;
import com.drarara.mobile.ncp.ble.watchdata.util.task.base.BluetoothCardTask;
import com.drarara.mobile.ncp.ble.watchdata.util.task.base.TaskCallback2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//查询未领款
public class ReplacementQueryTask extends BluetoothCardTask {
    private TaskCallback2 callback;// 回调对象
    private TsmApiClient requester;// 网络请求对象

    /**
     * @param context  上下文环境
     * @param btCard   蓝牙卡片对象
     * @param userId   用户号码
     * @param uid      用户UID
     * @param token    令牌
     * @param callback 回调对象
     */
    public ReplacementQueryTask(Context context, BluetoothUtil btCard, String userId,
                                String uid, String token, TaskCallback2 callback) {
        super(context, btCard);
        this.callback = callback;
        // The TSM client is built once per task from the user credentials and is used only after
        // every card read has finished.
        requester = new TsmApiClient(context, userId, uid, token);
    }

    @Override
    protected ResData runTask(Integer... params) {
        return queryReplacement();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onCancel();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because runTask only ever returns ResData, and deliverResult is the one
        // place results reach the callback.
        ResData resData = (ResData) o;
        deliverResult(resData);
    }

    /**
     * 执行查询
     */
    private ResData queryReplacement() {
        // This runs on the worker thread, so the callback gets progress text off the UI thread.
        callback.onProgress("正在查询未领款，请稍候...");
        ReqReplacementBean replacemBean = new ReqReplacementBean(); //请求对象
        try {
            ResData sessionData = openCardSession(); //打开卡片的通道和选定相关应用
            // 100 is the success code from successResult; any other session result (-7, -1 or -2)
            // is passed back unchanged, and the finally block still closes the channel.
            if (sessionData.getRESULT() != 100) {
                return sessionData;
            }
            //获取操作时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String createTime = sdf.format(new Date(System.currentTimeMillis()));
            replacemBean.setOpdt(createTime);
            //读取ASN 返回10字节
            byte[] asn = bluetooth.transceiveAPDU("00B0950A0A");
            if (!ApduUtil2.isSuccess(asn)) {
                return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
            }
            // Only the data after the response header is kept, as hex, for the request.
            String ASNStr = ApduUtil2.stripHeaderHex(asn);
            replacemBean.setAsn(ASNStr);
            //卡内信息 返回9字节
            byte[] cardInfo = bluetooth.transceiveAPDU("00B0820109");
            if (!ApduUtil2.isSuccess(cardInfo)) {
                return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
            }
            byte[] id3 = new byte[3];
            byte[] balan = new byte[4];
            byte[] trainsonce = new byte[1];
            // Bytes 0–2 become the customer number, bytes 3–6 the card number and byte 8 the card
            // serial; byte 7 is skipped.
            ByteUtil2.copyBytes(cardInfo, 0, id3, 0, 3);
            ByteUtil2.copyBytes(cardInfo, 3, balan, 0, 4);
            ByteUtil2.copyBytes(cardInfo, 8, trainsonce, 0, 1);
            String customerId = HexUtil.bytesToHex(id3);
            String cardNo = HexUtil.bytesToHex(balan);
            // Each hex string is parsed base 16 into a long; for example, bytes 00 01 0A give
            // "00010A" = 266. Four bytes reach at most 4294967295, so neither value overflows a
            // long.
            long lcustomerId = Long.valueOf(customerId, 16);
            long lcardNo = Long.valueOf(cardNo, 16);
            replacemBean.setCustomerid(lcustomerId);
            // Masking with 0xff turns the signed byte into 0–255; for example, byte 0x9C (-100)
            // becomes 156.
            replacemBean.setCardsn(trainsonce[0] & 0xff);
            replacemBean.setCardno(lcardNo);
            byte[] resultDate = bluetooth.transceiveAPDU("00B0840C04");
            if (!ApduUtil2.isSuccess(resultDate)) {
                return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
            }
            // The status word is removed before the reset date is stored as hex.
            String resetDate = ByteUtil2.bytesToHex(ApduUtil2.stripStatusWord(resultDate));
            replacemBean.setResetdate(resetDate); //复位日期
            // A file must be selected before the yearly accumulation read; its reply is only
            // checked for success.
            byte[] fileId = bluetooth.transceiveAPDU("00A4000002EC12");
            if (!ApduUtil2.isSuccess(fileId)) {
                return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
            }
            byte[] ODDFARE00 = bluetooth.transceiveAPDU("805C000204"); //年度累计
            if (!ApduUtil2.isSuccess(ODDFARE00)) {
                return new ResData(-2, "未读取到信息，请检查手环是否发卡！");
            }
            //年度累计
            String ODDFARE00STR = ApduUtil2.dataHex(ODDFARE00);
            // A non-hex reply throws NumberFormatException, which is caught below and reported as
            // -9 with a format-failure message.
            long suboddfareacc = Long.valueOf(ODDFARE00STR, 16);
            replacemBean.setSuboddfareacc(suboddfareacc);
            // The yearly accumulated subsidy is reused as the single-subsidy value, so both
            // request fields carry the same number.
            replacemBean.setSubsidyoddfare(replacemBean.getSuboddfareacc()); //用年度累计补助作单笔补助
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return new ResData(-9, "卡数据格式化失败，请稍后再试...");
        } catch (Exception e) {
            e.printStackTrace();
            return new ResData(-9, "未读取到信息，请检查手环是否发卡！");
        } finally {
            // This closes the channel on every exit from the try, including the early returns and
            // errors, before the network request below is sent.
            bluetooth.closeSEChannel();
        }
        // Reached only when every card read succeeded; the bean's string form becomes the request
        // body.
        return requester.requestTransfer("GetFZinfo", replacemBean.toString());
    }

    /**
     * 分发查询结果
     *
     * @param resData 返回值
     */
    protected void deliverResult(ResData resData) {
        // Calls the inherited AsyncTask handler, then hands the same ResData to the callback on
        // the UI thread.
        super.onPostExecute(resData);
        callback.onResult(resData);
    }
}
