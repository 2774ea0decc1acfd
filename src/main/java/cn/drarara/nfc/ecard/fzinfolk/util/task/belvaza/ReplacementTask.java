/*
 * Reads card fields over APDUs, fills a ReqReplacementBean and posts it to the server under the
 * GetFZinfo method. readCampusCard first selects the root through the APDU callback, then sends
 * one read command at a time. Any non-success status word stops the sequence and returns code
 * 2109. The SE connection is closed in finally, before the network request is made. The setters
 * change the TsmClient and the progress text, so they take effect only for reads started after
 * them.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.belvaza;

import android.content.Context;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReplacementTask extends BaseTask {


    private IApduCallback apduCallback;
    private IBaseCallBack callBack;
    private TsmClient networkClient;
    /**
     * Sent through callBack.updateProgress at the start of every read; setProgressMessage ignores
     * blank replacements, so this default stays unless a non-blank text is supplied.
     */
    private String progressMessage = "正在读取校园卡信息，不要移开哦";

    public ReplacementTask(Context context, String address, String oliveSchoolCode, String clientId,
                           String userToken, IBaseCallBack callBack, IApduCallback apduCallback) {
        super();
        this.callBack = callBack;
        this.apduCallback = apduCallback;
        networkClient = new TsmClient(context, address, oliveSchoolCode, clientId, userToken);
    }

    public void setDebugMode(boolean isDebug) {

        if (networkClient != null) {
            networkClient.setDebug(isDebug);
        }
    }

    public void setSchoolCode(String schoolcode) {
        if (networkClient != null) {
            networkClient.setEcode(schoolcode);
        }
    }

    public void setProgressMessage(String progressMessage) {
        if (StringUtil.isNotBlank(progressMessage)) {
            this.progressMessage = progressMessage;
        }
    }

    public ResData readCampusCard() {

        callBack.updateProgress(progressMessage);
        ReqReplacementBean reqData = new ReqReplacementBean();
        try {
            ResData resData = apduCallback.transceiveAPDU4SelRoot();
            // A result other than 100 from the root selection is returned as is, before any
            // timestamp is taken or further command is sent.
            if (resData.getRESULT() != 100) {
                return resData;
            }
            // Fourteen-digit timestamp in yyyyMMddHHmmss order, taken in the device's default time
            // zone; Locale.CHINA only fixes the digit formatting.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            reqData.setOpdt(format.format(new Date(System.currentTimeMillis())));
            //读取ASN号
            byte[] returnBytes = apduCallback.transceiveAPDU("00B0950A0A");
            if (!ApduResponse.isSuccess(returnBytes))
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            reqData.setAsn(ApduResponse.getDataBodyHex(returnBytes));
            //读取卡基础信息
            returnBytes = apduCallback.transceiveAPDU("00B0820109");
            if (!ApduResponse.isSuccess(returnBytes))
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            // The response is sliced by offset: bytes 0-2 go to customerIdBytes, bytes 3-6 to
            // cardNoBytes, byte 7 is skipped and byte 8 goes to cardSnBytes, so at least nine data
            // bytes are expected.
            byte[] customerIdBytes = new byte[3];
            byte[] cardNoBytes = new byte[4];
            byte[] cardSnBytes = new byte[1];
            ByteUtil2.copyBytes(returnBytes, 0, customerIdBytes, 0, 3);
            ByteUtil2.copyBytes(returnBytes, 3, cardNoBytes, 0, 4);
            ByteUtil2.copyBytes(returnBytes, 8, cardSnBytes, 0, 1);
            // The bytes' hex text is parsed base 16, so bytes 01 02 03 give 66051; a long holds
            // four bytes without the sign overflow an int would hit above 0x7FFFFFFF.
            long customerId = Long.valueOf(HexUtil.toHexString(customerIdBytes), 16);
            long cardNo = Long.valueOf(HexUtil.toHexString(cardNoBytes), 16);
            reqData.setCustomerid(customerId);
            // Masking reads the byte as unsigned, so 0xFF becomes 255 rather than -1.
            reqData.setCardsn(cardSnBytes[0] & 0xff);
            reqData.setCardno(cardNo);
            //读取重置日期
            returnBytes = apduCallback.transceiveAPDU("00B0840C04");
            if (!ApduResponse.isSuccess(returnBytes))
                return new ResData(2109, "读卡失败，请重新放卡（2109）");

            reqData.setResetdate(ByteUtil2.bytesToHex(ApduResponse.stripStatusWord(returnBytes)));
            //选择EC12文件
            if (!ApduResponse.isSuccess(apduCallback.transceiveAPDU("00A4000002EC12")))
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            //读取补助累计值
            returnBytes = apduCallback.transceiveAPDU("805C000204");
            if (!ApduResponse.isSuccess(returnBytes))
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            // The data part is parsed base 16 into a long; a non-hex body throws
            // NumberFormatException, which is mapped to code -9 below.
            reqData.setSuboddfareacc(Long.valueOf(ApduResponse.getDataHex(returnBytes), 16));
            //补助金额
            reqData.setSubsidyoddfare(reqData.getSuboddfareacc());
        } catch (NumberFormatException e) {
            // Only hex parsing errors reach this branch with -9; any other exception, including a
            // failed transceive, is turned into 2107 by the next catch.
            e.printStackTrace();
            return new ResData(-9, "卡数据格式化失败，请稍后再试...");
        } catch (Exception e) {
            e.printStackTrace();
            return new ResData(2107, "读卡失败，请重新放卡（2109）");
        } finally {
            // Runs on every exit, including each early return, so the connection is closed before
            // the request below goes out.
            apduCallback.closeSEConnection();
        }
        // Reached only when every card read succeeded; the bean's toString text is the request
        // payload, and the server's parsed reply is returned unchanged.
        return networkClient.postAndParseResData("GetFZinfo", reqData.toString());

    }

}
