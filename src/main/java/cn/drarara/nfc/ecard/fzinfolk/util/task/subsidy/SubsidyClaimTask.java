/*
 * Claims pending subsidy entries onto a contactless card in one pass and records what happened.
 * claim drives the whole run. It opens the card connection, selects files and reads the card's
 * records. initUnclaimed then runs two card commands and asks the server for a transaction, and
 * queryWriteCardInfo asks the server for write data and sends the final command to the card.
 * notifyWriteResult reports the card's answer back to the server. The replacements list, cardInfo
 * and successList are shared state, and entries whose ID is -2 are left out by every method that
 * walks the list.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.subsidy;

import android.content.Context;

import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.CommonDataResp;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.DrawMoneyVo;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req.ReqBaseSupWisdom;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req.ReqGetWriteCardInfo4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req.ReqNotifyWriteCardInfo4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req.ReqUnclaimedInit4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res.ResGetWriteCardInfo4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res.ResNotifyWriteCardInfo4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res.ResUnclaimedInit4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 补助领取任务
 */
public class SubsidyClaimTask extends BaseTask {

    /**
     * Physical card identifier, sent to the server as cardphyid and copied into cardInfo by
     * fillCardInfo.
     */
    private String uid;
    private IBaseCallBack callback;
    private IApduCallback apduCallback;
    private TsmClient netClient;
    /**
     * Entries to claim as given by the caller; only entries whose ID is not -2 are totalled, sent,
     * logged or added to cardInfo.
     */
    private List<ResReplacementBean> replacements;
    /**
     * Filled only by recordSuccess after the card accepts the write, so it stays empty after a
     * failed claim; getSuccessList and reportProgress read it.
     */
    private List<ResReplacementBean> successList;
    /**
     * Built up across the run: children are appended on both success and failure, and the card
     * fields are set once the card has been read.
     */
    private BelvaZaLKInfoBean cardInfo;

    public SubsidyClaimTask(Context context, String uid, String deviceId, String orgId, String userName,
                            List<ResReplacementBean> replacements,
                            IBaseCallBack callback,
                            IApduCallback apduCallback) {
        this.callback = callback;
        this.apduCallback = apduCallback;
        this.uid = uid;
        this.replacements = replacements;
        successList = new ArrayList<>();
        cardInfo = new BelvaZaLKInfoBean();
        // The network client is created per task, so every server post and log upload in this task
        // goes through this one instance.
        netClient = new TsmClient(context, deviceId, orgId, userName);
    }

    /**
     * Same filter as fillChildren, but the entries also go into successList; claim calls it only
     * when the final card write returned result 100.
     */
    private void recordSuccess() {
        if (replacements.size() > 0) {
            for (ResReplacementBean item : replacements) {
                if (item.ID != -2) {
                    cardInfo.addChild(item);
                    successList.add(item);
                }
            }
        }
    }

    /**
     * Used on the failure paths of claim so that cardInfo still lists what was attempted, while
     * successList stays unchanged.
     */
    private void fillChildren() {
        if (replacements.size() > 0) {
            for (ResReplacementBean item : replacements) {
                if (item.ID != -2) {
                    cardInfo.addChild(item);
                }
            }
        }
    }

    /**
     * The count form appears only when successList is non-empty, which requires an earlier
     * successful claim on this same instance; a null callback silences both messages.
     */
    private void reportProgress() {
        if (successList.size() > 0) {
            if (callback != null) {
                callback.updateProgress(String.format(Locale.CHINA, "正在领款，不要移动卡片哦，已完成%d笔", successList.size()));
            }
        } else {
            if (callback != null) {
                callback.updateProgress("正在领款，不要移动卡片哦");
            }
        }
    }

    public List<ResReplacementBean> getSuccessList() {
        return successList;
    }

    public BelvaZaLKInfoBean getCardInfo() {
        return cardInfo;
    }

    /**
     * Every return path, including the early ones and the one after a failed open, passes through
     * the outer finally, so closeSEConnection always runs. Result 100 means success, and any other
     * code is returned to the caller together with a message.
     */
    public ResData claim() {
        long startTime = System.currentTimeMillis();
        try {
            try {
                apduCallback.openSEConnection();
            } catch (IOException e) {
                e.printStackTrace();
                netClient.logError("FZinfoLK4SupWisdom", e);
                // The open failure is logged through netClient and returned at once; no card
                // command is sent.
                return new ResData(2110, "读卡失败，请重新放卡（2110）");
            }
            //选择主目录
            apduCallback.transceiveAPDU("00A40000023F00");
            //选择DF03
            byte[] bSelectAtrrDF03 = apduCallback.transceiveAPDU("00A4000002DF03");
            // Only the DF03 select is checked; the result of the main-directory select is not
            // examined.
            if (!ApduResponse.isSuccess(bSelectAtrrDF03)) {
                netClient.uploadLog("FZinfoLK4SupWisdom", String.format("%s-->%s", "00A4000002DF03", HexUtil.toHexString(bSelectAtrrDF03)));
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }

            String szAppSN = "";
            String szICNO = "";
            int nCardNo = 0;

            //读取应用编号记录
            byte[] bAppNumberResponse = apduCallback.transceiveAPDU("00B095000A");
            if (!ApduResponse.isSuccess(bAppNumberResponse)) {
                netClient.uploadLog("FZinfoLK4SupWisdom", String.format("%s-->%s", "00B095000A", HexUtil.toHexString(bAppNumberResponse)));
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            String szAppNumberResponse = ApduResponse.getDataHex(bAppNumberResponse);
            // The data part of the response, without its status word, is passed to parseInt as a
            // hex string and becomes the card number used in the write request and in cardInfo's
            // asn.
            nCardNo = parseInt(szAppNumberResponse);

            //读取持有者信息记录
            byte[] bCardPeopleResponse = apduCallback.transceiveAPDU("00B096006F");
            if (!ApduResponse.isSuccess(bCardPeopleResponse)) {
                netClient.uploadLog("FZinfoLK4SupWisdom", String.format("%s-->%s", "00B096006F", HexUtil.toHexString(bCardPeopleResponse)));
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }

            // The offsets below are taken on this status-stripped data; the record read asks for
            // more bytes than offset 66 plus 20, so all three slices lie inside it.
            byte[] bCardPeopleInfo = ApduResponse.stripStatusWord(bCardPeopleResponse);

            //持卡人姓名，偏移0，32个字节
            byte[] strName = new byte[32];
            ByteUtil2.copyBytes(bCardPeopleInfo, 0, strName, 0, 32);
            ByteUtil2.bytesToString(strName, 0, 32, "gbk").trim();

            //偏移66，20个字节
            byte[] strICNO = new byte[20];
            ByteUtil2.copyBytes(bCardPeopleInfo, 66, strICNO, 0, 20);
            // This value is used later as the log uid in reportDrawRecords and is stored as outId
            // in cardInfo.
            szICNO = ByteUtil2.bytesToString(strICNO, 0, strICNO.length, "UTF-8").trim();

            //偏移32，32个字节
            byte[] strMZNO = new byte[32];
            ByteUtil2.copyBytes(bCardPeopleInfo, 32, strMZNO, 0, strMZNO.length);
            // This value ends up in cardInfo as icno through fillCardInfo's third parameter.
            szAppSN = ByteUtil2.bytesToString(strMZNO, 0, strMZNO.length, "UTF-8").trim();

            Iterator<ResReplacementBean> iterator = replacements.iterator();
            // Sums OPFARE over claimable entries, e.g. fares 500 and 300 plus a 200 entry with ID
            // -2 give 800; this total is the amount sent to initUnclaimed.
            int nTotalFare = 0;
            while (iterator.hasNext()) {
                ResReplacementBean item = iterator.next();
                if (item.ID != -2) {
                    nTotalFare += item.OPFARE;
                }
            }
            //请求领款初始化
            ResData resInit = initUnclaimed(nTotalFare);
            // On an init failure the draw log is still uploaded with the server or card message,
            // but card fields are not filled because no write was attempted.
            if (resInit.getRESULT() != 100) {
                this.fillChildren();
                this.reportDrawRecords(szICNO, startTime, false, resInit.getMSG());
                return resInit;
            }
            // These keys were stored by initUnclaimed as boxed ints and strings, so the casts
            // depend on that method's addTransParam calls.
            int paycnt = (int) resInit.getTransParam("paycnt");
            int dpscnt = (int) resInit.getTransParam("dpscnt");
            int cardbefbal = (int) resInit.getTransParam("cardbefbal");
            String rand = (String) resInit.getTransParam("rand");
            String refno = "";
            String accdate = "";
            String mac1;
            mac1 = (String) resInit.getTransParam("mac1");
            ResUnclaimedInit4SW result = (ResUnclaimedInit4SW) resInit.getTransParam();
            // Only the first row of the server reply is used; an empty row list throws here and is
            // turned into the 2107 result by the outer catch.
            List<String> rowdata = (List<String>) result.getRowdata().get(0);
            int nCardAftbal = 0;
            int nDpsamt = 0;
            int nAmount = 0;
            if (rowdata != null && rowdata.size() != 0) {
                List<String> listColname = result.getColname();
                // Columns are matched by name, and column index i selects value index i in the
                // row; unknown columns are ignored, and missing ones keep their defaults ("" or
                // 0).
                for (int i = 0; i < listColname.size(); i++) {
                    String colName = listColname.get(i);
                    if ("refno".equals(colName)) {
                        refno = rowdata.get(i);
                    } else if ("accdate".equals(colName)) {
                        accdate = rowdata.get(i);
                    } else if ("amount".equals(colName)) {
                        nAmount = parseInt(rowdata.get(i));
                    } else if ("dpsamt".equals(colName)) {
                        nDpsamt = parseInt(rowdata.get(i));
                    } else if ("cardaftbal".equals(colName)) {
                        nCardAftbal = parseInt(rowdata.get(i));
                    }
                }
            } else {
                fillChildren();
                this.reportDrawRecords(szICNO, startTime, false, "抱歉，服务开小差了~");
                return new ResData(-7, "抱歉，服务开小差了~");
            }

            //充值
            ResData resDakeYz = queryWriteCardInfo(accdate, nAmount, nCardAftbal, cardbefbal, nCardNo, nDpsamt, dpscnt, mac1, paycnt, rand, refno);
            // On failure cardInfo gets both children and card fields, and the draw log records the
            // failure message before the result is returned unchanged.
            if (resDakeYz.getRESULT() != 100) {
                fillChildren();
                fillCardInfo(nCardNo, szICNO, szAppSN);
                reportDrawRecords(szICNO, startTime, false, resDakeYz.getMSG());
                return resDakeYz;
            }
            // Success order: record entries, fill card fields, then upload a success log for every
            // claimable entry.
            this.recordSuccess();
            fillCardInfo(nCardNo, szICNO, szAppSN);
            this.reportSuccess(szICNO, startTime);
            return new ResData(100, "成功！");
        } catch (Exception exCall) {
            exCall.printStackTrace();
            netClient.logError("FZinfoLK4SupWisdom", exCall);
            return new ResData(2107, "读卡失败，请重新放卡（2109）");
        } finally {
            apduCallback.closeSEConnection();
        }
    }

    /**
     * 记录成功
     */
    private void reportSuccess(String uid, long startTime) {
        // Passes an empty error text; reportDrawRecords would blank it anyway for a success.
        reportDrawRecords(uid, startTime, true, "");
    }

    /**
     * 提交领款数据
     */
    private void reportDrawRecords(String uid, long startTime, boolean isSuccess, String errorInfo) {
        // One DrawMoneyVo is created per claimable entry, each carrying its fare, the current
        // time, the flag and the claim's start time. Nothing is uploaded when the list is empty or
        // every entry has ID -2. The elapsed time sent is measured from startTime at upload.
        if (replacements.size() > 0) {
            List<DrawMoneyVo> data = new ArrayList<>();
            for (ResReplacementBean item : replacements) {
                if (item.ID != -2) {
                    long RevokeTime = System.currentTimeMillis();
                    String errMsg = isSuccess ? "" : errorInfo;
                    DrawMoneyVo info = new DrawMoneyVo(item.OPFARE, RevokeTime, isSuccess, errMsg, startTime);
                    data.add(info);
                }
            }
            if (data.size() > 0) {
                netClient.uploadDrawMoneyLog(uid, "CPU卡", System.currentTimeMillis() - startTime, data);
            }
        }
    }

    /**
     * 填充领款卡信息
     */
    private void fillCardInfo(int nCardNo, String Opuid, String ICNO) {
        // Fields that are not read from the card are set to zero, and the card type is fixed at
        // "2"; any exception is logged and swallowed, so callers always continue.
        try {
            cardInfo.setAsn(String.valueOf(nCardNo));
            cardInfo.setOutId(Opuid);
            cardInfo.setCardSn(0);
            cardInfo.setCardNo(0L);
            cardInfo.setCustomerId(0L);
            cardInfo.setOddfare(0);
            cardInfo.setSubOddfare(0);
            cardInfo.setIcno(ICNO);
            cardInfo.setCardType("2");
            // This uses the task's uid field, not the Opuid parameter.
            cardInfo.setUid(uid);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            netClient.logError("getCardInfo4WanXiao", nfe);
        } catch (Exception ex) {
            ex.printStackTrace();
            netClient.logError("getCardInfo4WanXiao", ex);
        }
    }

    /**
     * 领款初始化
     */
    private ResData initUnclaimed(int amount) {
        // Runs two card commands before contacting the server. The first uses a zero amount and
        // yields paycnt. The second carries the real amount and yields balance, deposit count,
        // random number and MAC. All of these, plus cardphyid and amount, go into one request row,
        // and on success they are packed into the returned ResData.
        this.reportProgress();// 更新进度
        ReqBaseSupWisdom reqGetUnclaimedInit = new ReqUnclaimedInit4SW();
        reqGetUnclaimedInit.setRowcnt(1);
        try {
            reqGetUnclaimedInit.addColnameDescRowdata("cardphyid", "物理卡号", this.uid);
            reqGetUnclaimedInit.addColnameDescRowdata("amount", "金额（分）", String.valueOf(amount));

            // The amount bytes go at offset 6 and the six zero POS bytes right after them; with a
            // 4-byte amount the POS bytes occupy offsets 10 to 15 and fill the 16-byte buffer
            // exactly.
            byte[] bAmountHex = ByteUtil2.intToBytes(0);
            byte[] bPosNoHex = HexUtil.toBytes("000000000000");
            byte[] bInit = HexUtil.toBytes("805001020B0100000000000000000000");
            ByteUtil2.copyBytes(bAmountHex, 0, bInit, 6, bAmountHex.length);
            ByteUtil2.copyBytes(bPosNoHex, 0, bInit, bAmountHex.length + 6, bPosNoHex.length);
            byte[] bInput = apduCallback.transceiveAPDU(bInit);
            ResData init = checkApdu(bInput);
            if (init.getRESULT() != 100) {
                netClient.uploadLog("FZinfoLK4SupWisdom", String.format("%s-->%s", HexUtil.toHexString(bInit), init.getBODY()));
                return init;
            }
            byte[] bInitResponse = ApduResponse.stripStatusWord(bInput);
            byte[] bPaycnt = new byte[2];
            ByteUtil2.copyBytes(bInitResponse, 4, bPaycnt, 0, 2);
            // paycnt is taken from bytes 4 and 5 of the first response, read as an unsigned short,
            // so it lies between 0 and 65535.
            int paycnt = ByteUtil2.readUnsignedShort(bPaycnt, 0);
            reqGetUnclaimedInit.addColnameDescRowdata("paycnt", "消费次数", String.valueOf(paycnt));
            String szSelectID8 = "0020000003000000";
            byte[] bSelectID8 = apduCallback.transceiveAPDU(szSelectID8);
            // Each card step must succeed before the next is sent; a failure uploads the command
            // and its checked body and returns that failing ResData as is.
            init = checkApdu(bSelectID8);
            if (init.getRESULT() != 100) {
                netClient.uploadLog("FZinfoLK4SupWisdom", String.format("%s-->%s", szSelectID8, init.getBODY()));
                return init;
            }
            //初始化充值指令
            byte[] bAmount = ByteUtil2.intToBytes(amount);
            byte[] bDPInit = HexUtil.toBytes("805000020B0100000000000000000000");
            ByteUtil2.copyBytes(bAmount, 0, bDPInit, 6, bAmount.length);
            ByteUtil2.copyBytes(bPosNoHex, 0, bDPInit, bAmount.length + 6, bPosNoHex.length);
            bInit = apduCallback.transceiveAPDU(bDPInit);
            init = checkApdu(bInit);
            if (init.getRESULT() != 100) {
                netClient.uploadLog("FZinfoLK4SupWisdom", String.format("%s-->%s", HexUtil.toHexString(bDPInit), init.getBODY()));
                return init;
            }
            byte[] bInputResponse = ApduResponse.stripStatusWord(bInit);
            byte[] bCardBalance = new byte[4];
            byte[] bDPSCnt = new byte[2];
            byte[] bRand = new byte[4];
            byte[] bMac1 = new byte[4];
            // Balance and count are read from the front of the response and random number and MAC
            // from its end, e.g. with 16 bytes of data rand is bytes 8 to 11 and mac1 bytes 12 to
            // 15.
            int nLen = bInputResponse.length;
            //返回的余额值
            ByteUtil2.copyBytes(bInputResponse, 0, bCardBalance, 0, 4);
            //二位充值次数
            ByteUtil2.copyBytes(bInputResponse, 4, bDPSCnt, 0, 2);
            //授权码：随机数
            ByteUtil2.copyBytes(bInputResponse, nLen - 8, bRand, 0, 4);
            //授权码：MAC
            ByteUtil2.copyBytes(bInputResponse, nLen - 4, bMac1, 0, 4);
            //授权码：随机数
            String rand = HexUtil.toHexString(bRand);
            //授权码：MAC
            String mac1 = HexUtil.toHexString(bMac1);
            int cardBalance = ByteUtil2.bytesToInt(bCardBalance);
            int dpscnt = ByteUtil2.readUnsignedShort(bDPSCnt, 0);
            reqGetUnclaimedInit.addColnameDescRowdata("cardbefbal", "交易前余额", String.valueOf(cardBalance));
            reqGetUnclaimedInit.addColnameDescRowdata("dpscnt", "充值次数", String.valueOf(dpscnt));
            //=======================初始化充值完成=======================//
            CommonDataResp resDpsInit = netClient.postLk4SupWisdom(reqGetUnclaimedInit.toString());
            if (resDpsInit.getResultCode() != IResponse.RESULT_SUCCESS) {
                ResData res = new ResData(resDpsInit.getResultCode(), resDpsInit.getResultMessage());
                return res;
            }
            // A network failure keeps the client's code; an unparsable reply gives 10003, and a
            // non-zero retcode gives 10004 with the server message.
            ResUnclaimedInit4SW resUnclaimedInit = parseData(resDpsInit.getData(), ResUnclaimedInit4SW.class);
            if (resUnclaimedInit == null) {
                return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
            }
            if (resUnclaimedInit.getRetcode() != 0) {
                ResData res = new ResData(10004, resUnclaimedInit.getRetmsg());
                return res;
            }
            ResData resData = new ResData(100);
            resData.setTransParam(resUnclaimedInit);
            resData.addTransParam("paycnt", paycnt);
            resData.addTransParam("rand", rand);
            resData.addTransParam("mac1", mac1);
            resData.addTransParam("dpscnt", dpscnt);
            resData.addTransParam("cardbefbal", cardBalance);
            return resData;
        } catch (Exception exRW) {
            exRW.printStackTrace();
            // This catch covers card I/O and parsing errors in this method; network errors thrown
            // from postLk4SupWisdom also end here as 2107.
            return new ResData(2107, "读卡失败，请重新放卡（2109）");
        }
    }

    /**
     * 合成充值
     */
    private ResData queryWriteCardInfo(String accdate, int amount, int cardaftbal, int cardbefbal,
                                       int cardno, int dpsamt, int dpscnt, String mac1, int paycnt, String rand, String refno) {
        // Sends the init values back to the server together with one batchno/seqno row per
        // claimable entry, then writes the returned host date, time and mac2 to the card. From the
        // point where the server's reply has been received, every outcome is reported through
        // notifyWriteResult.
        ReqGetWriteCardInfo4SW reqGetWriteCardInfo = new ReqGetWriteCardInfo4SW();
        reqGetWriteCardInfo.setCardphyid(uid);
        reqGetWriteCardInfo.setAccdate(accdate);
        reqGetWriteCardInfo.setAmount(amount);
        reqGetWriteCardInfo.setCardbefbal(cardbefbal);
        reqGetWriteCardInfo.setCardaftbal(cardaftbal);
        reqGetWriteCardInfo.setCardno(cardno);
        reqGetWriteCardInfo.setDpsamt(dpsamt);
        reqGetWriteCardInfo.setDpscnt(dpscnt);
        reqGetWriteCardInfo.setMac1(mac1);
        reqGetWriteCardInfo.setPaycnt(paycnt);
        reqGetWriteCardInfo.setRandomnum(rand);
        reqGetWriteCardInfo.setRefno(refno);
        reqGetWriteCardInfo.setSamno("000000000000");
        reqGetWriteCardInfo.addColnameDesc("batchno", "导入批次号");
        reqGetWriteCardInfo.addColnameDesc("seqno", "导入序号");
        for (ResReplacementBean item : replacements) {
            if (item.ID != -2) {
                List<String> rowdatas = new ArrayList<>();
                rowdatas.add(item.getBatchno());
                rowdatas.add(String.valueOf(item.ID));
                reqGetWriteCardInfo.addRowdatas(rowdatas);
            }
        }
        // rowcnt must equal the number of rows added, e.g. three entries with one of them ID -2
        // give rowcnt 2.
        reqGetWriteCardInfo.setRowcnt(reqGetWriteCardInfo.getRowdata().size());
        CommonDataResp resGetWriteCardInfo = netClient.postLk4SupWisdom(reqGetWriteCardInfo.toString());
        // A transport failure returns before anything is written to the card, and no notification
        // is sent.
        if (resGetWriteCardInfo.getResultCode() != IResponse.RESULT_SUCCESS) {
            ResData res = new ResData(resGetWriteCardInfo.getResultCode(), resGetWriteCardInfo.getResultMessage());
            return res;
        }
        ResGetWriteCardInfo4SW resWriteCardInfo = parseData(resGetWriteCardInfo.getData(), ResGetWriteCardInfo4SW.class);
        if (resWriteCardInfo == null) {
            notifyWriteResult(accdate, refno, cardno, "", "0", "0", "resGetWriteCardInfo == null");
            return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
        }
        if (resWriteCardInfo.getRetcode() != 0) {
            notifyWriteResult(accdate, refno, cardno, "", "0", "0", "1010[补助领取]-->" + resWriteCardInfo.getRetcode());
            ResData res = new ResData(10004, resWriteCardInfo.getRetmsg());
            return res;
        }
        // Only the first reply row is read, and its values are matched to columns by index as in
        // claim.
        List<String> rowdata1 = (List<String>) resWriteCardInfo.getRowdata().get(0);
        if (rowdata1 == null || rowdata1.size() == 0) {
            notifyWriteResult(accdate, refno, cardno, "", "0", "0", "1010[补助领取]-->rowdata is null");
            return new ResData(-7, "抱歉，服务开小差了~");
        }
        List<String> colname = resWriteCardInfo.getColname();
        String mac2 = "";
        String hostdate = "";
        String hosttime = "";
        for (int i = 0; i < colname.size(); i++) {
            String colName = colname.get(i);
            if ("mac2".equals(colName)) {
                mac2 = rowdata1.get(i);
            } else if ("hostdate".equals(colName)) {
                hostdate = rowdata1.get(i);
            } else if ("hosttime".equals(colName)) {
                hosttime = rowdata1.get(i);
            }
        }
        //=======================充值联机=======================//

        byte[] bCashDPSCommand = HexUtil.toBytes("805200000B0000000000000000000000");
        // Date and time are concatenated as hex and copied from offset 5, with mac2 right after;
        // for 8 date digits and 6 time digits that is 7 bytes, so mac2 starts at offset 12.
        byte[] bHostDateTime = ByteUtil2.hexToBytes(hostdate.concat(hosttime));
        byte[] bMac2 = HexUtil.toBytes(mac2);
        ByteUtil2.copyBytes(bHostDateTime, 0, bCashDPSCommand, 5, bHostDateTime.length);
        ByteUtil2.copyBytes(bMac2, 0, bCashDPSCommand, bHostDateTime.length + 5, bMac2.length);
        byte[] bCashDPSResult;
        try {
            // An IOException here is reported with isbreak "1", marking an interrupted write; the
            // other failure paths send "0".
            bCashDPSResult = apduCallback.transceiveAPDU(bCashDPSCommand);
        } catch (IOException ex) {
            ex.printStackTrace();
            notifyWriteResult(accdate, refno, cardno, "", "0", "1", "1010[补助领取]-->" + ex.getMessage());
            return new ResData(2109, "读卡失败，请重新放卡（2109）");
        }
        // On result 100 the checked response body is sent as the TAC with isok "1"; a failure
        // sends the command hex and the failure text in the remark.
        ResData res = checkApdu(bCashDPSResult);
        if (res.getRESULT() == 100) {
            notifyWriteResult(accdate, refno, cardno, res.getBODY(), "1", "0", "充值成功");
        } else {
            String chargeFail = res.getBODY();
            notifyWriteResult(accdate, refno, cardno, "", "0", "0", "1010[补助领取]-->" + HexUtil.toHexString(bCashDPSCommand) + "==>" + chargeFail);
        }
        // The card check result is returned whatever the notification returns.
        return res;
    }

    /**
     * 通知写卡结果
     */
    private ResData notifyWriteResult(String accdate, String refno, int nCardNO, String tac, String updateOK, String interrupt, String desc) {
        // Builds a single-row report with fixed update type cardbal and endflag "1", and reads the
        // server reply in the same three steps as the other requests; callers pass isok and
        // isbreak as the strings "0" or "1".
        ReqBaseSupWisdom reqNotifyWriteResult = new ReqNotifyWriteCardInfo4SW();
        reqNotifyWriteResult.setRowcnt(1);
        reqNotifyWriteResult.addColnameDescRowdata("accdate", "记账日期", accdate);
        reqNotifyWriteResult.addColnameDescRowdata("refno", "交易参考号", refno);
        reqNotifyWriteResult.addColnameDescRowdata("cardno", "卡号", String.valueOf(nCardNO));
        reqNotifyWriteResult.addColnameDescRowdata("tac", "TAC码", tac);
        reqNotifyWriteResult.addColnameDescRowdata("updtype", "更新类型", "cardbal");
        //ISOK标识 - 更新成功取 1，否则取 0
        reqNotifyWriteResult.addColnameDescRowdata("isok", "是否更新成功", updateOK);
        reqNotifyWriteResult.addColnameDescRowdata("isbreak", "是否中途拔卡", interrupt);
        reqNotifyWriteResult.addColnameDescRowdata("endflag", "是否有后续业务", "1");
        reqNotifyWriteResult.addColnameDescRowdata("remark", "备注", desc);
        CommonDataResp commonDataResp1 = netClient.postLk4SupWisdom(reqNotifyWriteResult.toString());
        if (commonDataResp1.getResultCode() != IResponse.RESULT_SUCCESS) {
            ResData res = new ResData(commonDataResp1.getResultCode(), commonDataResp1.getResultMessage());
            return res;
        }
        // Only a parsed reply with retcode 0 gives result 100; transport codes, 10003 and 10004
        // mirror the other server calls.
        ResNotifyWriteCardInfo4SW resNotifyWriteCardInfo = parseData(commonDataResp1.getData(), ResNotifyWriteCardInfo4SW.class);
        if (resNotifyWriteCardInfo == null) {
            return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
        }
        if (resNotifyWriteCardInfo.getRetcode() != 0) {
            ResData res = new ResData(10004, resNotifyWriteCardInfo.getRetmsg());
            return res;
        }
        return new ResData(100);
    }
}
