/*
 * Claims a card's pending entries by interleaving card commands with three server calls.
 * claimUnclaimed opens the SE connection and runs two fixed commands plus one command taken from
 * the unclaimed detail. The second command's data goes to validationCard, whose returned command
 * is run on the card. Then getWriteCardInfo supplies a write command, whose result is reported
 * through notifyWriteCardInfo. cardInfo and replacementList are filled as side effects and read
 * afterwards through the getters: on failure the pending records go only into cardInfo, on full
 * success into both.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.datalook;

import android.content.Context;
import android.util.Base64;

import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req.ReqGetWriteCardInfo4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req.ReqNotifyWriteCardInfo4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req.ReqValidationCard4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req.WriteCardInfo;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResGetWriteCardInfo4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResNotifyWriteCardInfo4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResQueryUnclaimedDetail4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResValidationCard4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.UnclaimedRecord;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataLookTask extends BaseTask {

    private IApduCallback apduCallback;
    private IBaseCallBack callBack;
    private TsmClient networkClient;
    /**
     * Filled only on a fully successful claim; callers read it through getReplacementList after
     * claimUnclaimed returns.
     */
    private List<ResReplacementBean> replacementList;
    /**
     * Accumulates across calls: nothing here clears it, so each claimUnclaimed on the same task
     * adds the pending records again.
     */
    private BelvaZaLKInfoBean cardInfo;
    private String cardId;
    private String schoolCode;
    /**
     * Supplies the trade list, the first server-side card command, the amount and the idserial
     * used during the claim; it and its trade list must be non-null before claimUnclaimed.
     */
    private ResQueryUnclaimedDetail4DL unclaimedDetail;

    public DataLookTask(Context context, String cardId, ResQueryUnclaimedDetail4DL unclaimedFee, String schoolCode,
                        String oliveSchoolCode, String clientId,
                        IBaseCallBack callBack, IApduCallback apduCallback) {
        super();
        this.callBack = callBack;
        this.apduCallback = apduCallback;
        this.cardId = cardId;
        this.schoolCode = schoolCode;
        this.unclaimedDetail = unclaimedFee;
        replacementList = new ArrayList<>();
        cardInfo = new BelvaZaLKInfoBean();
        networkClient = new TsmClient(context, schoolCode, oliveSchoolCode, clientId);
    }

    public List<ResReplacementBean> getReplacementList() {
        return replacementList;
    }

    public ResData claimUnclaimed() {

        try {
            try {
                // If opening fails, -1 is returned at once without touching cardInfo; the finally
                // below still calls closeSEConnection.
                apduCallback.openSEConnection();
            } catch (IOException e) {
                e.printStackTrace();
                networkClient.logError("FZinfoLK4DataLook", e);
                return new ResData(-1, "领款不成功，请将卡片放置在手机背后重试");
            }

            // Each pending record contributes only its txid to the list sent to getWriteCardInfo
            // and notifyWriteCardInfo.
            List<WriteCardInfo> writeCardInfos = new ArrayList<>();
            List<UnclaimedRecord> records = unclaimedDetail.getTradelist();
            for (UnclaimedRecord record : records) {
                writeCardInfos.add(new WriteCardInfo(record.getTxid()));
            }

            // Declared outside the try because its body is needed after the command block as the
            // data1 value for validation.
            ResData data2;
            try {
                String cmd1 = "00A40000020010";
                ResData data1 = parseApduResponse(apduCallback.transceiveAPDU(cmd1));
                if (data1.getRESULT() != 100) {
                    // Every failure before the claim completes adds the pending records to
                    // cardInfo, so getCardInfo still lists them to the caller.
                    addRecordsToCard(records);
                    // The failing command and its parsed response body are sent to the server log
                    // under the FZinfoLK4DataLook tag.
                    networkClient.uploadLog("FZinfoLK4DataLook", String.format("%s-->%s", cmd1, data1.getBODY()));
                    return data1;
                }
                // 读取卡内数据，作为校验请求的data1
                String cmd2 = "00B095001E";
                data2 = parseApduResponse(apduCallback.transceiveAPDU(cmd2));
                if (data2.getRESULT() != 100) {
                    addRecordsToCard(records);
                    networkClient.uploadLog("FZinfoLK4DataLook", String.format("%s-->%s", cmd2, data2.getBODY()));
                    return data2;
                }

                // This command comes from the server's unclaimed detail rather than being fixed in
                // code.
                String cmd3 = unclaimedDetail.getCmd1();
                ResData data3 = parseApduResponse(apduCallback.transceiveAPDU(cmd3));
                if (data3.getRESULT() != 100) {
                    addRecordsToCard(records);
                    networkClient.uploadLog("FZinfoLK4DataLook", String.format("%s-->%s", cmd3, data3.getBODY()));
                    return data3;
                }
            } catch (Exception e) {
                // 读卡异常时仍把待领记录加入卡信息
                e.printStackTrace();
                // addRecordsToCard runs inside this catch, so a bad amount here throws again and
                // is caught by the outer handler.
                addRecordsToCard(records);
                networkClient.logError("FZinfoLK4DataLook", e);
                return new ResData(2107, "读卡失败，请重新放卡（2109）");
            }

            // The card data read by cmd2 is passed as data1 to both validationCard and
            // getWriteCardInfo.
            String data1str = data2.getBODY();
            String txamt = unclaimedDetail.getTransamt();

            ResData data4 = validateCard(data1str, txamt);
            if (data4.getRESULT() != 100) {
                addRecordsToCard(records);
                return data4;
            }
            // The body of the card's reply to the validation command becomes data3 for the write
            // request and the notification.
            String data6str = data4.getBODY();

            ResData data6 = fetchWriteCardInfo(data1str,
                    data6str, txamt, writeCardInfos);
            // Unlike the earlier failure paths, a failed write also runs fillCardInfo, so cardInfo
            // gets the card id fields along with the records.
            if (data6.getRESULT() != 100) {
                addRecordsToCard(records);
                fillCardInfo();
                return data6;
            }
            // Success is the only path that adds the records to replacementList as well as
            // cardInfo.
            addRecordsToList(records);
            fillCardInfo();
            return new ResData(100, "成功！");

        } catch (Exception e) {
            // Exceptions raised after the command block, for example from the write request, end
            // here without adding the pending records to cardInfo.
            e.printStackTrace();
            networkClient.logError("FZinfoLK4DataLook", e);
            return new ResData(2107, "读卡失败，请重新放卡（2109）");
        } finally {
            apduCallback.closeSEConnection();
        }
    }

    /**
     * Builds one ResReplacementBean per record with txamt parsed as a decimal int; a non-numeric
     * amount throws NumberFormatException, leaving only the earlier records added.
     */
    private void addRecordsToCard(List<UnclaimedRecord> records) {
        if (records.size() > 0) {
            for (UnclaimedRecord record : records) {
                ResReplacementBean bean = new ResReplacementBean(record.getTxid(),
                        Integer.parseInt(record.getTxamt()), record.getTxname());
                cardInfo.addChild(bean);
            }
        }
    }

    /**
     * Same conversion as addRecordsToCard, but each bean also goes into replacementList, whose
     * size drives the count shown by updateClaimProgress.
     */
    private void addRecordsToList(List<UnclaimedRecord> records) {
        if (records.size() > 0) {
            for (UnclaimedRecord record : records) {
                ResReplacementBean bean = new ResReplacementBean(record.getTxid(),
                        Integer.parseInt(record.getTxamt()), record.getTxname());
                cardInfo.addChild(bean);
                replacementList.add(bean);
            }
        }
    }

    /**
     * With three entries in replacementList the text ends in 已完成3笔; with none, the plain text
     * without a count is shown, and a null callBack is skipped.
     */
    private void updateClaimProgress() {
        if (replacementList.size() > 0) {
            if (callBack != null) {
                callBack.updateProgress(String.format(Locale.CHINA,
                        "正在领款，不要移动卡片哦，已完成%d笔", replacementList.size()));
            }
        } else {
            if (callBack != null) {
                callBack.updateProgress("正在领款，不要移动卡片哦");
            }
        }
    }

    /**
     * Identity fields are all set to cardId and the numeric ones to zero; only icno comes from the
     * unclaimed detail, and the card type is fixed at "2".
     */
    private void fillCardInfo() {
        try {
            cardInfo.setAsn(cardId);
            cardInfo.setOutId(cardId);
            cardInfo.setCardSn(0);
            cardInfo.setCardNo(0L);
            cardInfo.setCustomerId(0L);
            cardInfo.setOddfare(0);
            cardInfo.setSubOddfare(0);
            cardInfo.setIcno(unclaimedDetail.getIdserial());
            cardInfo.setCardType("2");
            cardInfo.setUid(cardId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            networkClient.logError("getCardInfo4WanXiao", e);
        } catch (Exception e) {
            e.printStackTrace();
            networkClient.logError("getCardInfo4WanXiao", e);
        }
    }

    public BelvaZaLKInfoBean getCardInfo() {
        return cardInfo;
    }

    /**
     * Posts the card data, card id and school code, Base64-decodes the reply into
     * ResValidationCard4DL, runs its cmd3 on the card and returns the card's parsed reply.
     */
    private ResData validateCard(String data1, String txamt) {

        updateClaimProgress();
        ReqValidationCard4DL reqData = new ReqValidationCard4DL();
        try {
            reqData.setData1(data1);
            reqData.setCardid(cardId);
            reqData.setSchoolcode(schoolCode);

            ResData resData = networkClient.postAndParseResData("validationCard", reqData.toString());
            if (resData.getRESULT() != 100) {
                return resData;
            }
            String decodeBody;
            try {
                // String(byte[]) turns the decoded bytes into text with the platform default
                // charset before JSON parsing.
                decodeBody = new String(Base64.decode(resData.getBODY().getBytes(), Base64.DEFAULT));
            } catch (Exception ex) {
                ex.printStackTrace();
                return new ResData(-9, "网络数据异常，请稍后重试！");
            }
            ResValidationCard4DL responseData = parseJson(decodeBody, ResValidationCard4DL.class);
            // A null parse result is reported as 10003, and no card command is sent.
            if (responseData == null) {
                return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
            } else {
                // A failed card reply is logged to the server with the command, but it is still
                // returned so the caller sees the non-100 result.
                byte[] returnBytes = apduCallback.transceiveAPDU(responseData.getCmd3());
                ResData res_apduResData = parseApduResponse(returnBytes);
                if (res_apduResData.getRESULT() != 100) {
                    networkClient.uploadLog("FZinfoLK4DataLook->validationCard", String.format("%s-->%s", responseData.getCmd3(), res_apduResData.getBODY()));
                }
                return res_apduResData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from the request, decoding or card exchange all become -9 here, so they never
            // reach claimUnclaimed's outer catch.
            return new ResData(-9, "未读取到信息，请将卡片放置在手机背后");
        }
    }

    /**
     * Requests the write command for the trade list and runs it on the card. Once the request
     * itself succeeds, every later outcome is reported through notifyWriteCardInfo, with writeflag
     * "1" only when the card reply parses to 100.
     */
    private ResData fetchWriteCardInfo(String data1, String data3, String txamt, List<WriteCardInfo> list) {
        ReqGetWriteCardInfo4DL reqData = new ReqGetWriteCardInfo4DL();
        reqData.setTradelist(list);
        reqData.setCardid(cardId);
        reqData.setSchoolcode(schoolCode);
        reqData.setData1(data1);
        reqData.setData3(data3);
        reqData.setTxamt(txamt);

        ResData resData = networkClient.postAndParseResData("getWriteCardInfo", reqData.toString());

        if (resData.getRESULT() != 100) {
            return resData;
        }
        String decodeBody;
        try {
            decodeBody = new String(Base64.decode(resData.getBODY().getBytes(), Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
            // No card command was sent, so cmd4 and data4 are empty; the notification result is
            // discarded and the local error is returned.
            notifyWriteCardInfo("0", "", data3, "", txamt, list);
            return new ResData(-9, "网络数据异常，请稍后重试！");
        }

        ResGetWriteCardInfo4DL responseData = parseJson(decodeBody, ResGetWriteCardInfo4DL.class);
        if (responseData == null) {
            notifyWriteCardInfo("0", "", data3, "", txamt, list);
            return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
        }
        byte[] returnBytes;
        try {
            returnBytes = apduCallback.transceiveAPDU(responseData.getCmd4());
        } catch (Exception ex) {
            ex.printStackTrace();
            // cmd4 is known but the card gave no reply, so data4 stays empty in the notification.
            notifyWriteCardInfo("0", responseData.getCmd4(), data3, "", txamt, list);
            return new ResData(-9, "未读取到信息，请将卡片放置在手机背后");
        }
        ResData res_apduResData = parseApduResponse(returnBytes);
        if (res_apduResData.getRESULT() != 100) {
            // The card's reply body is reported as data4 whether or not the write succeeded; only
            // the flag differs.
            notifyWriteCardInfo("0", responseData.getCmd4(), data3, res_apduResData.getBODY(), txamt, list);
        } else {
            notifyWriteCardInfo("1", responseData.getCmd4(), data3, res_apduResData.getBODY(), txamt, list);
        }

        return res_apduResData;
    }

    /**
     * Reports the write result with the same trade list, card id and school code. On success it
     * returns the server's ResData itself, and the parsed ResNotifyWriteCardInfo4DL serves only as
     * a null check.
     */
    private ResData notifyWriteCardInfo(String writeflag, String cmd4, String data3, String data4, String txamt, List<WriteCardInfo> list) {
        ReqNotifyWriteCardInfo4DL reqData = new ReqNotifyWriteCardInfo4DL();
        reqData.setTradelist(list);
        reqData.setCardid(cardId);
        reqData.setSchoolcode(schoolCode);
        reqData.setWriteflag(writeflag);
        reqData.setCmd4(cmd4);
        reqData.setData3(data3);
        reqData.setData4(data4);
        reqData.setTxamt(txamt);

        ResData resData = networkClient.postAndParseResData("notifyWriteCardInfo", reqData.toString());

        if (resData.getRESULT() != 100) {
            return resData;
        }
        String decodeBody;
        try {
            decodeBody = new String(Base64.decode(resData.getBODY().getBytes(), Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ResData(-9, "网络数据异常，请稍后重试！");
        }

        ResNotifyWriteCardInfo4DL responseData = parseJson(decodeBody, ResNotifyWriteCardInfo4DL.class);
        if (responseData == null) {
            return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
        }
        return resData;

    }


}
