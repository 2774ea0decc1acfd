/*
 * Draws pending amounts onto a contactless card by running a card command sequence and a server
 * exchange for each item, and separately rewrites reset dates that were saved in a local log. The
 * entry point, runDraw, selects the card root and then takes one of two paths. In supplement mode
 * it passes each saved log through rewriteResetDT. Otherwise it fetches the terminal number with
 * querySamNo, calls drawBankLK for each pending item in list order and stops at the first failure.
 * After a successful credit, drawBankLK confirms it through submitBankLK. The cardInfo, doneBeans
 * and cancelled fields are shared across these steps, and the card connection is closed once at
 * the end of runDraw.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.belvaza;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.db.SysLogDao;
import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.DrawMoneyVo;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqBankLKBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqWriteResetDT;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResBankQCBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.SysLog;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A single run follows one of two paths, chosen by which constructor built the task: drawing
 * pending items, or rewriting logged reset dates.
 */
public class BelvaZaLKTask extends BaseTask {
    private Context context;
    private TsmClient netClient;
    /**
     * Holds the items to draw in the caller's order, without those whose ID is -2. Stays null in
     * supplement mode.
     */
    private List<ResReplacementBean> pendingBeans;
    private IBaseCallBack callBack;
    private BelvaZaLKInfoBean cardInfo;
    private IApduCallback apduCallback;
    /**
     * Read before each item and again just before the server post in drawBankLK. Setting it stops
     * the run with result 10006.
     */
    private boolean cancelled;
    /**
     * Set only by the second constructor. It makes runDraw skip drawing and rewrite the sysLogs
     * entries instead.
     */
    private boolean supplementMode = false;
    /**
     * When this is non-empty it is put in front of the card's asn to form the key of the local
     * reset-date log. Save and delete must build the key the same way.
     */
    private String cardUid;
    private List<SysLog> sysLogs;
    /**
     * Gets each item whose final card command succeeded, in the same order as cardInfo's children.
     * Its size drives the progress text.
     */
    private List<ResReplacementBean> doneBeans;

    /**
     * Builds a task for the drawing path. It copies only the items whose ID is not -2, so the
     * caller's list is left unchanged, and the list must not be null. sysLogs stays null here,
     * which is fine because supplementMode stays false.
     */
    public BelvaZaLKTask(Context context, String cardUid, String eCode, String cusCode, String unitCode, String msisdn, List<ResReplacementBean> pendingBeans, IBaseCallBack callback, IApduCallback apduCallback) {
        this.context = context;
        this.cardUid = cardUid;
        netClient = new TsmClient(context, eCode, cusCode, unitCode, msisdn);
        this.pendingBeans = new ArrayList<>();
        for (int index = 0; index < pendingBeans.size(); index++) {
            ResReplacementBean bean = pendingBeans.get(index);
            if (bean.ID != -2) {
                this.pendingBeans.add(bean);
            }
        }
        this.callBack = callback;
        this.apduCallback = apduCallback;
        this.doneBeans = new ArrayList<>();
        cardInfo = new BelvaZaLKInfoBean();
    }

    /**
     * Builds a task for the supplement path. pendingBeans is left null, so only the supplement
     * branch of runDraw may run, and it always does because supplementMode is set to true.
     */
    public BelvaZaLKTask(Context context, String cardUid, String eCode, String cusCode, String unitCode, String msisdn, IBaseCallBack callback, List<SysLog> sysLogs, IApduCallback apduCallback) {
        this.context = context;
        this.cardUid = cardUid;
        netClient = new TsmClient(context, eCode, cusCode, unitCode, msisdn);
        this.sysLogs = sysLogs;
        this.callBack = callback;
        this.apduCallback = apduCallback;
        this.supplementMode = true;
        this.doneBeans = new ArrayList<>();
        this.cardInfo = new BelvaZaLKInfoBean();
    }

    /**
     * Refreshes cardInfo after drawing, on a best-effort basis. Each read fills its field only
     * when the card answers with success. If the application select fails, the method returns
     * before the card type and uid are set. Exceptions are logged and not rethrown.
     */
    private void readCardInfo() {
        try {
            byte[] sw;
            ResData rd = apduCallback.transceiveAPDU4SelEcard();
            if (rd.getRESULT() != 100) return;

            sw = apduCallback.transceiveAPDU("00B0950A0A");
            if (ApduResponse.isSuccess(sw)) {
                cardInfo.setAsn(ApduResponse.getHexWithoutSw(sw));
            }

            sw = apduCallback.transceiveAPDU("00B0968414");
            if (ApduResponse.isSuccess(sw)) {
                byte[] temp = ApduResponse.stripStatusWord(sw);
                String outdata = ByteUtil2.bytesToString(temp, 0, temp.length, "UTF-8").trim();
                cardInfo.setOutId(outdata);
            }

            sw = apduCallback.transceiveAPDU("00B0820109");
            if (ApduResponse.isSuccess(sw)) {
                // The response is parsed from offset 0 of the raw answer, so the first nine bytes
                // are data. Bytes 0 to 2 hold the customer id, 3 to 6 the card number and 8 the
                // serial, and byte 7 is skipped. For example, data 00 01 02 00 00 30 39 xx 05
                // gives customer id 258, card number 12345 and serial 5.
                byte[] customerid = new byte[3];
                byte[] cardno = new byte[4];
                byte[] cardsn = new byte[1];
                ByteUtil2.copyBytes(sw, 0, customerid, 0, customerid.length);
                ByteUtil2.copyBytes(sw, 3, cardno, 0, cardno.length);
                ByteUtil2.copyBytes(sw, 8, cardsn, 0, cardsn.length);
                String strCustomerid = HexUtil.toHex(customerid);
                String strCardno = HexUtil.toHex(cardno);
                long longCustomerid = Long.valueOf(strCustomerid, 16);
                long longCardno = Long.valueOf(strCardno, 16);
                // The mask makes the serial unsigned, so a byte of 0xFF gives 255 and not -1.
                cardInfo.setCardSn(cardsn[0] & 0xff);
                cardInfo.setCardNo(longCardno);
                cardInfo.setCustomerId(longCustomerid);
            }

            // Each wallet balance needs its own select followed by the same balance read. The EC11
            // balance goes to oddfare and the EC12 balance to subOddfare, and a failed select
            // leaves that balance unset.
            sw = apduCallback.transceiveAPDU("00A4000002EC11");
            if (ApduResponse.isSuccess(sw)) {
                sw = apduCallback.transceiveAPDU("805C000204");
                if (ApduResponse.isSuccess(sw)) {
                    byte[] oddfare = ApduResponse.stripStatusWord(sw);
                    cardInfo.setOddfare(ByteUtil2.bytesToInt(oddfare));
                }
            }

            sw = apduCallback.transceiveAPDU("00A4000002EC12");
            if (ApduResponse.isSuccess(sw)) {
                sw = apduCallback.transceiveAPDU("805C000204");
                if (ApduResponse.isSuccess(sw)) {
                    byte[] oddfare = ApduResponse.stripStatusWord(sw);
                    cardInfo.setSubOddfare(ByteUtil2.bytesToInt(oddfare));
                }
            }

            sw = apduCallback.transceiveAPDU("00B0961612");
            if (ApduResponse.isSuccess(sw)) {
                byte[] temp = ApduResponse.stripStatusWord(sw);
                String istatusno = ByteUtil2.bytesToString(temp, 0, temp.length, "gbk").trim();
                cardInfo.setIcno(istatusno);
            }

            cardInfo.setCardType("2");
            cardInfo.setUid(cardUid);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            netClient.logError("getCardInfo4WanXiao", nfe);
        } catch (Exception e) {
            e.printStackTrace();
            netClient.logError("getCardInfo4WanXiao", e);
        }
    }

    /**
     * Gets the terminal number that drawBankLK writes into its commands. On result 100 the body is
     * replaced by the SAMCARDNO value, so callers read the number straight from getBODY(). If the
     * JSON does not parse or the key is missing, a 100 result is turned into 10003 with a default
     * message. Other results keep their code and only gain a message when the server gave none.
     */
    private ResData querySamNo() {
        updateDrawProgress();
        ResData rd = netClient.postAndParseResData("GetSamNO", null);
        if (rd.getRESULT() == 100) {
            JSONObject dataBean = null;
            try {
                dataBean = JSON.parseObject(rd.getBODY());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataBean != null && dataBean.containsKey("SAMCARDNO")) {
                rd.setBODY(dataBean.getString("SAMCARDNO"));
            } else {
                rd.setRESULT(10003);
                rd.setMSG("查询终端机编号失败，请稍后再试...！");
            }
        } else {
            if (StringUtil.isEmpty(rd.getMSG())) {
                rd.setMSG("查询终端机编号失败，请稍后再试...！");
            }
        }
        return rd;
    }

    /**
     * Draws one item in three phases. First it reads the card fields and runs the initialize and
     * load commands to fill a request. Then it posts the request to the BankLK endpoint. Finally
     * it sends the server's OPDT and MAC2 to the card and, on success, reports the TAC through
     * submitBankLK. Any card read failure in the first phase returns 2109 before anything is sent.
     * A NumberFormatException there returns -2, and any other exception returns 2107.
     */
    private synchronized ResData drawBankLK(boolean isPicking, ResReplacementBean bean, String tsmCode) {
        updateDrawProgress();
        ResData rd;
        ReqBankLKBean req = new ReqBankLKBean();
        try {
            byte[] sw;
            // Only later items re-select the application. The first item runs straight after
            // runDraw's root select and its terminal number query.
            if (isPicking) {
                rd = apduCallback.transceiveAPDU4SelEcard();
                if (rd.getRESULT() != 100) return rd;
            }

            sw = apduCallback.transceiveAPDU("00B0950A0A");
            if (!ApduResponse.isSuccess(sw)) {
                String msg = String.format("%s-->%s", "00B0950A0A", HexUtil.toHex(sw));
                netClient.uploadLog("BankLK", msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            // The asn comes from the same read as in readCardInfo, but as the data body hex. The
            // request's asn is later used as part of the reset-date log key.
            String hex = ApduResponse.getDataBodyHex(sw);
            req.setAsn(hex);

            sw = apduCallback.transceiveAPDU("00B0968414");
            if (!ApduResponse.isSuccess(sw)) {
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            byte[] temp = ApduResponse.stripStatusWord(sw);
            String outid = ByteUtil2.bytesToString(temp, 0, temp.length, "UTF-8").trim();
            req.setOutid(outid);

            sw = apduCallback.transceiveAPDU("00B0820109");
            if (!ApduResponse.isSuccess(sw)) {
                String msg = String.format("%s-->%s", "00B0820109", HexUtil.toHex(sw));
                netClient.uploadLog("BankLK", msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            byte[] customerid = new byte[3];
            byte[] cardno = new byte[4];
            byte[] cardsn = new byte[1];
            ByteUtil2.copyBytes(sw, 0, customerid, 0, customerid.length);
            ByteUtil2.copyBytes(sw, 3, cardno, 0, cardno.length);
            ByteUtil2.copyBytes(sw, 8, cardsn, 0, cardsn.length);
            String strCustomerid = HexUtil.toHex(customerid);
            String strCardno = HexUtil.toHex(cardno);
            long longCustomerid = Long.valueOf(strCustomerid, 16);
            long longCardno = Long.valueOf(strCardno, 16);
            req.setCardsn(cardsn[0] & 0xff);
            req.setCardno(longCardno);
            req.setCustomerid(longCustomerid);

            sw = apduCallback.transceiveAPDU("00B0840C04");
            if (!ApduResponse.isSuccess(sw)) {
                String msg = String.format("%s-->%s", "00B0840C04", HexUtil.toHex(sw));
                netClient.uploadLog("BankLK", msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            temp = ApduResponse.stripStatusWord(sw);
            String resetdt = ByteUtil2.bytesToHex(temp);
            req.setResetdate(resetdt);

            // A business type of 0 is sent as 17, so an item with BUSINESSTYPE 0 is requested as
            // type 17. submitBankLK applies the same default.
            int businessType = bean.BUSINESSTYPE;
            if (businessType == 0) businessType = 17;
            req.setBusinesstype(businessType);
            req.setNotecase(bean.NOTECASE);

            // Subsidy wallet (EC12) or main wallet (EC11)
            if (bean.NOTECASE == 1 || bean.BUSINESSTYPE == 6) {
                byte[] res = apduCallback.transceiveAPDU("00A4000002EC12");
                Log.d("补：", HexUtil.toHex(res));
                req.setAppid("09");
            } else {
                byte[] res2 = apduCallback.transceiveAPDU("00A4000002EC11");
                Log.d("主：", HexUtil.toHex(res2));
                req.setAppid("04");
            }

            sw = apduCallback.transceiveAPDU("805C000204");
            if (!ApduResponse.isSuccess(sw)) {
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            temp = ApduResponse.stripStatusWord(sw);
            String strOddfare = HexUtil.toHex(temp);
            // The balance is read as unsigned hex, so the bytes 00 00 03 E8 give 1000.
            long longOddfare = Long.valueOf(strOddfare, 16);
            req.setOddfare(longOddfare);

            byte[] randomno = ByteUtil2.intToBytes(0);
            // The terminal number arrives in decimal and is turned into hex. A value that is not
            // decimal throws NumberFormatException, which returns -2.
            String tsmCode2 = Long.toHexString(Long.parseLong(tsmCode));

            // Left-pad the terminal number to 12 hex digits
            String zf = "";
            // Pads the number to 12 hex digits, which is six bytes. For example, "123456" becomes
            // 1e240 and then 00000001e240.
            for (int i = 0; i < 12 - tsmCode2.length(); i++) zf += "0";
            tsmCode2 = zf + tsmCode2;

            byte[] tsmcode = HexUtil.toBytes(tsmCode2);
            byte[] initCmd = HexUtil.toBytes("805001020B0100000000000000000000");
            // The 16-byte template takes the amount bytes from offset 6 and the terminal bytes
            // right after them. A four-byte amount and a six-byte terminal number exactly fill
            // bytes 6 to 15. This first command carries an amount of zero.
            ByteUtil2.copyBytes(randomno, 0, initCmd, 6, randomno.length);
            ByteUtil2.copyBytes(tsmcode, 0, initCmd, randomno.length + 6, tsmcode.length);

            byte[] sw2 = apduCallback.transceiveAPDU(initCmd);
            if (!ApduResponse.isSuccess(sw2)) {
                String msg = String.format("%s-->%s", HexUtil.toHex(initCmd), HexUtil.toHex(sw2));
                netClient.uploadLog("BankLK", msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            // The counter is taken from data bytes 4 and 5 of the answer, so 00 2A gives 42.
            byte[] opcount = new byte[2];
            ByteUtil2.copyBytes(ApduResponse.stripStatusWord(sw2), 4, opcount, 0, opcount.length);
            String strOpcount = HexUtil.toHex(opcount);
            int intOpcount = Integer.valueOf(strOpcount, 16);
            req.setOpcount(intOpcount);

            // The fixed command is sent before the load command, and any status other than success
            // ends the draw with 2109.
            String hex2 = "0020000003000000";
            byte[] pin = HexUtil.toBytes(hex2);

            sw = apduCallback.transceiveAPDU(pin);
            if (!ApduResponse.isSuccess(sw)) {
                String msg = String.format("%s-->%s", HexUtil.toHex(pin), HexUtil.toHex(sw));
                netClient.uploadLog("BankLK", msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }

            // OPFARE goes into both the request and the load command. The user notices divide it
            // by 100, so 1250 is shown as 12.50.
            byte[] opfare = ByteUtil2.intToBytes(bean.OPFARE);
            req.setPlanid(bean.ID);
            req.setOpfare(bean.OPFARE);

            byte[] loadCmd = HexUtil.toBytes("805000020B0100000000000000000000");
            ByteUtil2.copyBytes(opfare, 0, loadCmd, 6, opfare.length);
            ByteUtil2.copyBytes(tsmcode, 0, loadCmd, opfare.length + 6, tsmcode.length);

            byte[] sw3 = apduCallback.transceiveAPDU(loadCmd);
            if (!ApduResponse.isSuccess(sw3)) {
                String msg = String.format("%s-->%s", HexUtil.toHex(loadCmd), HexUtil.toHex(sw3));
                netClient.uploadLog("BankLK", msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            // From the load answer, data bytes 4 and 5 give the counter, the eight-from-last to
            // five-from-last bytes give rand, and the last four give mac1. All are read as
            // unsigned values.
            byte[] saveopcount = new byte[2];
            byte[] rand = new byte[4];
            byte[] mac1 = new byte[4];
            ByteUtil2.copyBytes(ApduResponse.stripStatusWord(sw3), 4, saveopcount, 0, saveopcount.length);
            ByteUtil2.copyBytes(ApduResponse.stripStatusWord(sw3), ApduResponse.stripStatusWord(sw3).length - 8, rand, 0, rand.length);
            ByteUtil2.copyBytes(ApduResponse.stripStatusWord(sw3), ApduResponse.stripStatusWord(sw3).length - 4, mac1, 0, mac1.length);

            String strRand = HexUtil.toHex(rand);
            String strMac1 = HexUtil.toHex(mac1);
            int intSaveopcount = ByteUtil2.readUnsignedShort(saveopcount, 0);
            long longRand = Long.valueOf(strRand, 16).longValue();
            long logMac1 = Long.valueOf(strMac1, 16).longValue();
            req.setSaveopcount(intSaveopcount);
            req.setRand(longRand);
            req.setMac1(logMac1);
            req.setSamcardno(tsmCode);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            netClient.logError("BankLK", nfe);
            return new ResData(-2, "卡数据格式化失败，请稍后再试...", nfe);
        } catch (Exception e) {
            e.printStackTrace();
            netClient.logError("BankLK", e);
            return new ResData(2107, "读卡失败，请重新放卡（2109）", e);
        }

        // An account code of 0 or below is sent as 560. The three fixed fields below are sent with
        // the same values in submitBankLK.
        int acccode = bean.ACCCODE;
        if (acccode <= 0) acccode = 560;
        req.setAcccode(acccode);

        req.setSumfare(0);
        req.setTradecardtype(127);
        req.setRectype("02");

        // Cancelling here stops after the card has run the load command but before any server
        // request is made.
        if (cancelled) {
            return new ResData(10006, "操作已取消！");
        }

        ResData returnData = netClient.postAndParseResData("BankLK", req.toString());
        switch (returnData.getRESULT()) {
            // Results 100 and 101 both go on to the final card command.
            case 100:
            case 101:
            {
                try {
                    ResBankQCBean qcBean = parseJson(returnData.getBODY(), ResBankQCBean.class);

                    // The server returns MAC2 in decimal, so it is formatted as eight hex digits.
                    // For example, 305419896 becomes 12345678. OPDT is copied from offset 5 and
                    // MAC2 right after it, so a 7-byte OPDT and a 4-byte MAC2 fill the 16-byte
                    // template.
                    byte[] tac = HexUtil.toBytes("805200000B0000000000000000000000");
                    byte[] opdt = ByteUtil2.hexToBytes(qcBean.OPDT);
                    String mac2 = String.format(Locale.US, "%08x", Long.parseLong(qcBean.MAC2));
                    byte[] arMac2 = ByteUtil2.hexToBytes(mac2);
                    ByteUtil2.copyBytes(opdt, 0, tac, 5, opdt.length);
                    ByteUtil2.copyBytes(arMac2, 0, tac, opdt.length + 5, arMac2.length);
                    byte[] result = apduCallback.transceiveAPDU(tac);
                    if (ApduResponse.isSuccess(result)) {
                        // The item counts as drawn only once the card accepts the final command.
                        // After that, any failure in the rest of the block ends in the catch below
                        // with -9, even though the card has already been credited.
                        addDoneBean(bean);

                        // For a subsidy item, the target reset date is saved to the local log
                        // unless it starts with 9999 or already starts with the card's current
                        // value. A later rewrite, or supplement mode, can then write it and remove
                        // the entry.
                        if (bean != null && (bean.NOTECASE == 1 || bean.BUSINESSTYPE == 6) && StringUtil.isNotEmpty(bean.RESETDT)) {
                            String resetDt = bean.RESETDT.replaceAll("-", "");
                            if (!resetDt.startsWith("9999") && !resetDt.startsWith(req.getResetdate())){
                                saveWriteResetDTLog(req.getAsn(), bean.RESETDT);
                            }
                        }
                        returnData.getRESULT();

                        // The TAC is the whole data part of the final answer, read as unsigned
                        // hex. It is passed on to the confirmation request.
                        String strResultTac = HexUtil.toHex(ApduResponse.stripStatusWord(result));
                        long longTac = Long.valueOf(strResultTac, 16);
                        submitBankLK(qcBean, longTac, req, bean);
                        callBack.showCommNotice(String.format("%s\t%.2f元领款成功！", bean.NOTECASE == 0 ? "主钱包" : "补助钱包", bean.OPFARE / 100f));
                        return new ResData(100, "成功！");
                    } else {
                        String msg = String.format("%s-->%s", HexUtil.toHex(tac), HexUtil.toHex(result));
                        netClient.uploadLog("BankLK", msg);

                        // The failure carries the command and response in its exception message,
                        // and runDraw prefers that text over the message when it logs the failed
                        // draw.
                        rd = new ResData(-2, String.format("%s\t%.2f元领款失败了，请重试...", bean.NOTECASE == 0 ? "主钱包" : "补助钱包", bean.OPFARE / 100f));
                        rd.setExceptionMessage(msg);
                        return rd;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    netClient.logError("BankLK", e);
                    return new ResData(-9, StringUtil.isNotEmpty(returnData.getMSG()) ? returnData.getMSG() : "领款失败了，请重试...", e);
                }
            }
            // Result 10001 is mapped to -6 and 10003 to -7. Any other result falls through to -8,
            // which uses the server message when there is one.
            case 10001:
                return new ResData(-6, "没有检测到可用网络，请检查网络是否开启！");
            case 10003:
                return new ResData(-7, "抱歉，服务开小差了~");
        }
        return new ResData(-8, StringUtil.isNotEmpty(returnData.getMSG()) ? returnData.getMSG() : "领款失败了，请重试...");
    }

    /**
     * Writes a reset date to the card. It first reads the card's current value and does nothing
     * when that value already matches. Otherwise it gets a random number from the card, posts it,
     * checks the card with the server's COMMAND bytes and then writes the date. When
     * comeWithNoCard is set, the application is selected again and the fid comes from that select;
     * otherwise the caller's fid is used and a progress note is shown. The log entry is deleted
     * only after a successful write or when the value already matches.
     */
    private synchronized ResData rewriteResetDT(boolean comeWithNoCard, String fid, String resetDt) {
        ResData rd;
        ReqWriteResetDT req = new ReqWriteResetDT();
        req.setResetdt(resetDt);
        // These three values are always fixed for this request.
        req.setStep(-9999);
        req.setKeyattrdata(" ");
        req.setKeytype("02");
        try {
            byte[] sw;
            if (comeWithNoCard) {
                rd = apduCallback.transceiveAPDU4SelEcard();
                if (rd.getRESULT() != 100) return rd;
                req.setFid(rd.getBODY());
            } else {
                callBack.updateProgress("正在补助冲零，不要移动卡片哦");
                req.setFid(fid);
            }

            // The asn, outid and icno reads are best effort, and a failure leaves the field unset.
            // The reset-date read that follows is required.
            sw = apduCallback.transceiveAPDU("00B0950A0A");
            if (ApduResponse.isSuccess(sw)) {
                String hex = ApduResponse.getDataBodyHex(sw);
                req.setAsn(hex);
            }

            sw = apduCallback.transceiveAPDU("00B0968414");
            if (ApduResponse.isSuccess(sw)) {
                byte[] temp = ApduResponse.stripStatusWord(sw);
                String outid = ByteUtil2.bytesToString(temp, 0, temp.length, "gbk").trim();
                req.setOutid(outid);
            }

            sw = apduCallback.transceiveAPDU("00B0961612");
            if (ApduResponse.isSuccess(sw)) {
                byte[] temp = ApduResponse.stripStatusWord(sw);
                String icno = ByteUtil2.bytesToString(temp, 0, temp.length, "gbk").trim();
                req.setIcno(icno);
            }

            sw = apduCallback.transceiveAPDU("00B0840C04");
            if (!ApduResponse.isSuccess(sw)) {
                String msg = String.format("%s-->%s", "00B0840C04", HexUtil.toHex(sw));
                netClient.uploadLog("BankLK", msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            byte[] temp = ApduResponse.stripStatusWord(sw);

            // Nothing to write when the card already holds this reset date
            try {
                String cardNoResetDateTime = ByteUtil2.bytesToHex(temp);
                String writeResetDt = resetDt.replaceAll("-", "");
                if (StringUtil.isEmpty(writeResetDt) || writeResetDt.startsWith(cardNoResetDateTime)) {
                    deleteWriteResetDTLog(req.getAsn(), resetDt);
                    return new ResData(100, "补助冲零日期写入完成！");
                }
            } catch (Exception e) {
                e.printStackTrace();
                netClient.logError("ReWriteResetDT", e);
            }

            // The card's random answer is sent as randomno, so the server's COMMAND must be
            // computed for this card session.
            sw = apduCallback.transceiveAPDU("0084000008");
            if (!ApduResponse.isSuccess(sw)) {
                String msg = HexUtil.toHex(sw);
                netClient.uploadLog("ReWriteResetDT", "取随机数：" + msg);
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
            String hex = ApduResponse.getDataHex(sw);
            req.setRandomno(hex);
        } catch (Exception e) {
            netClient.logError("ReWriteResetDT", e);
            return new ResData(2107, "读卡失败，请重新放卡（2109）", e);
        }

        rd = netClient.postAndParseResData("ReWriteResetDT", req.toString());

        String msg = StringUtil.isEmpty(rd.getMSG()) ? "写冲零日期失败！" : rd.getMSG();
        // A failed post sends the whole request and reply to the upload log and returns the
        // server's own result code, so the log entry stays for another try.
        if (rd.getRESULT() != 100) {
            netClient.uploadLog("ReWriteResetDT", "发送：" + req.toString() + "\t接收：" + rd.toString());
            return new ResData(rd.getRESULT(), msg);
        }

        try {
            JSONObject resBean = JSON.parseObject(rd.getBODY());
            String command = resBean.getString("COMMAND");

            // External authentication with the server-provided cryptogram
            byte[] sw = HexUtil.toBytes("00820004080000000000000000");
            byte[] bCommand = HexUtil.toBytes(command);
            ByteUtil2.copyBytes(bCommand, 0, sw, 5, 8);
            byte[] result = apduCallback.transceiveAPDU(sw);
            if (!ApduResponse.isSuccess(result)) {
                netClient.uploadLog("ReWriteResetDT", HexUtil.toHex(sw) + "\t-外部认证：" + HexUtil.toHex(result));
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }

            // The write command carries the date without dashes as its four data bytes, so the
            // target must be eight hex digits long.
            String t2 = resetDt.contains("-") ? resetDt.replaceAll("-", "") : resetDt;
            String hexWrite = String.format("00D6840C04%s", t2);
            result = apduCallback.transceiveAPDU(hexWrite);
            if (!ApduResponse.isSuccess(result)) {
                callBack.showCommNotice("有一笔冲零日期写入失败！");
                netClient.uploadLog("ReWriteResetDT", "发送：" + hexWrite + "\t接收：" + HexUtil.toHex(result));
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            } else {
                deleteWriteResetDTLog(req.getAsn(), resetDt);
            }
            return new ResData(100, "补助冲零日期写入完成！");
        } catch (Exception e) {
            netClient.logError("ReWriteResetDT", e);
            return new ResData(2107, "读卡失败，请重新放卡（2109）", e);
        }
    }

    /**
     * Adds to cardInfo's children and to doneBeans together, so both lists hold the same items in
     * the same order.
     */
    private void addDoneBean(ResReplacementBean bean) {
        cardInfo.addChild(bean);
        this.doneBeans.add(bean);
    }

    /**
     * Sends a second BankLK request that confirms a credit already made on the card. It has
     * processtype 1 and carries the TAC and OPDT, plus a new reading of the card's reset date,
     * balance and a four-byte random value. If the reset-date read fails, the date falls back to
     * the server's RESETDT, or to the item's RESETDT when that is empty. Balance and rand stay
     * unset if their reads fail. Every exception is caught and the reply is only logged, so this
     * step never changes the draw's result.
     */
    private void submitBankLK(ResBankQCBean qcBean, long tac, ReqBankLKBean req, ResReplacementBean referBean) {
        try {
            ReqBankLKBean submitReq = new ReqBankLKBean();
            try {
                apduCallback.transceiveAPDU4SelEcard();

                byte[] sw = apduCallback.transceiveAPDU("00B0840C04");
                if (ApduResponse.isSuccess(sw)) {
                    submitReq.setResetdate(ByteUtil2.bytesToHex(ApduResponse.stripStatusWord(sw)));
                } else {
                    String msg = String.format("%s-->%s", "00B0840C04", HexUtil.toHex(sw));
                    netClient.uploadLog("BankLK", msg);
                    submitReq.setResetdate(StringUtil.isEmpty(qcBean.RESETDT) ? referBean.RESETDT : qcBean.RESETDT);
                }

                // The wallet is selected again here because the earlier commands may have changed
                // the selection, and the balance read below must come from the same wallet that
                // was credited.
                if (referBean.NOTECASE == 1 || referBean.BUSINESSTYPE == 6) {
                    byte[] res = apduCallback.transceiveAPDU("00A4000002EC12");
                    Log.d("补：", HexUtil.toHex(res));
                    submitReq.setAppid("09");
                } else {
                    byte[] res2 = apduCallback.transceiveAPDU("00A4000002EC11");
                    Log.d("主：", HexUtil.toHex(res2));
                    submitReq.setAppid("04");
                }

                sw = apduCallback.transceiveAPDU("805C000204");
                if (ApduResponse.isSuccess(sw)) {
                    submitReq.setOddfare(Long.valueOf(ApduResponse.getDataHex(sw), 16));
                }

                sw = apduCallback.transceiveAPDU("0084000004");
                if (ApduResponse.isSuccess(sw)) {
                    submitReq.setRand(Long.valueOf(HexUtil.toHex(ApduResponse.stripStatusWord(sw)), 16));
                }
            } catch (Exception e) {
                e.printStackTrace();
                netClient.logError("submitBankLK", e);
            }
            submitReq.setSamcardno(req.getSamcardno());
            submitReq.setAsn(req.getAsn());
            submitReq.setCardsn(req.getCardsn());
            submitReq.setCustomerid(req.getCustomerid());
            submitReq.setCardno(req.getCardno());
            submitReq.setOpcount(req.getOpcount());
            // The counter read during the load step is sent plus one, so 7 is reported as 8.
            submitReq.setSaveopcount(req.getSaveopcount() + 1);

            int businessType = referBean.BUSINESSTYPE;
            if (businessType == 0) businessType = 17;
            submitReq.setBusinesstype(businessType);

            int acccode = referBean.ACCCODE;
            if (acccode <= 0) acccode = 560;
            submitReq.setAcccode(acccode);

            submitReq.setNotecase(referBean.NOTECASE);
            submitReq.setSumfare(0);
            submitReq.setTac(tac);
            submitReq.setOpdt(qcBean.OPDT);
            submitReq.setOpfare(req.getOpfare());
            // PLANID comes from the server reply, while drawBankLK sent the item's ID.
            submitReq.setPlanid(qcBean.PLANID);
            submitReq.setProcesstype(1);
            submitReq.setTradecardtype(127);
            submitReq.setRectype("02");

            ResData rd = netClient.postAndParseResData("BankLK", submitReq.toString());

            Log.d("submitBankLK", rd.toString());
        } catch (Exception e) {
            e.printStackTrace();
            netClient.logError("submitBankLK", e);
        }
    }

    /**
     * Called at the start of querySamNo and of each drawBankLK. Once at least one item is done,
     * the text includes the count of completed items.
     */
    private void updateDrawProgress() {
        if (doneBeans.size() > 0) {
            callBack.updateProgress(String.format(Locale.CHINA, "正在领款，不要移动卡片哦，已完成%d笔", doneBeans.size()));
        } else {
            callBack.updateProgress("正在领款，不要移动卡片哦");
        }
    }

    /**
     * Runs the whole task and always closes the card connection in the finally block, even when it
     * returns early. A failed root select is returned unchanged. On the drawing path, a failed
     * outid read returns 2109 before any item is tried. If pendingBeans is empty the loop never
     * runs, and the method returns null after reading the card and uploading nothing.
     */
    public ResData runDraw() {
        long beginTime = System.currentTimeMillis();
        try {
            ResData rd = apduCallback.transceiveAPDU4SelRoot();
            if (rd.getRESULT() != 100) {
                return rd;
            }
            // Every log entry is tried, using the root select body as the fid. With exactly one
            // entry its own failure result is returned. With more, the failures are counted, so
            // two failed entries give -9 with the count 2.
            if (supplementMode) {
                Iterator<SysLog> it = sysLogs.iterator();
                int count = 0;
                while (it.hasNext()) {
                    SysLog n = it.next();
                    ResData rd2 = rewriteResetDT(false, rd.getBODY(), n.getContent());
                    if (rd2.RESULT == 100) {
                        continue;
                    }
                    if (sysLogs.size() == 1) {
                        return rd2;
                    }
                    count++;
                }
                if (count > 0) {
                    return new ResData(-9, String.format("有%d条补助冲零日期写入失败！", count));
                }
                return new ResData(100, "补助冲零日期写入完成！");
            }
            rd = querySamNo();
            if (rd.getRESULT() != 100) {
                return rd;
            }
            String tsmCode = rd.getBODY();
            byte[] sw = apduCallback.transceiveAPDU("00B0968414");
            if (ApduResponse.isSuccess(sw)) {
                byte[] temp = ApduResponse.stripStatusWord(sw);
                String outid = ByteUtil2.bytesToString(temp, 0, temp.length, "UTF-8").trim();
                List<DrawMoneyVo> vos = new ArrayList<>();
                ResData drawRd = null;
                // Items are drawn in order, and the loop stops at the first failure or cancel.
                // drawRd therefore holds the last item's result, and items after a failure are not
                // tried.
                for (int i = 0; i < pendingBeans.size(); i++) {
                    long time = System.currentTimeMillis();
                    ResReplacementBean rmb = pendingBeans.get(i);
                    if (cancelled) {
                        drawRd = new ResData(10006, "操作已取消！");
                        break;
                    }
                    if (i == 0) {
                        drawRd = drawBankLK(false, rmb, tsmCode);
                    } else {
                        drawRd = drawBankLK(true, rmb, tsmCode);
                    }
                    if (drawRd.getRESULT() == 100) {
                        vos.add(new DrawMoneyVo(rmb.OPFARE, System.currentTimeMillis(), true, "", System.currentTimeMillis() - time));
                        // A successful subsidy item also gets its reset date rewritten right away.
                        // The result is ignored, because any entry saved in drawBankLK stays in
                        // the log for supplement mode if the rewrite fails.
                        if (rmb.NOTECASE == 1 || rmb.BUSINESSTYPE == 6) {
                            rewriteResetDT(true, null, rmb.RESETDT);
                        }
                        continue;
                    }
                    // A failed item is recorded in cardInfo and in the upload list with the more
                    // detailed message when there is one.
                    cardInfo.addChild4Fail(rmb);
                    String failMsg = StringUtil.isEmpty(drawRd.getExceptionMessage()) ? drawRd.getMSG() : drawRd.getExceptionMessage();
                    vos.add(new DrawMoneyVo(rmb.OPFARE, System.currentTimeMillis(), false, failMsg, System.currentTimeMillis() - time));
                    break;
                }
                // The card is read again after the loop so cardInfo shows the balances after
                // drawing, even when an item failed.
                readCardInfo();
                if (vos.size() > 0) {
                    netClient.uploadDrawMoneyLog(outid, "CPU卡", System.currentTimeMillis() - beginTime, vos);
                }
                return drawRd;
            } else {
                return new ResData(2109, "读卡失败，请重新放卡（2109）");
            }
        } catch (Exception e) {
            e.printStackTrace();
            netClient.logError("doFZinfoLK", e);
            ResData rd = new ResData(2107, "读卡失败，请重新放卡（2109）", e);
            return rd;
        } finally {
            apduCallback.closeSEConnection();
        }
    }

    public BelvaZaLKInfoBean getCardInfo() {
        return cardInfo;
    }

    public void setLogEnabled(boolean enabled) {
        if (netClient != null) {
            netClient.setDebug(enabled);
        }
    }

    /**
     * Returns the live list. The caller sees the items added during runDraw.
     */
    public List<ResReplacementBean> getDoneBeans() {
        return doneBeans;
    }

    /**
     * Passes the value to the client's setEcode. It does nothing if the client is null.
     */
    public void setBaseUrl(String value) {
        if (netClient != null) {
            netClient.setEcode(value);
        }
    }

    public void setCancelled(boolean value) {
        this.cancelled = value;
    }

    /**
     * Saves a target reset date so supplement mode can write it later. The key is cardUid followed
     * by asn when cardUid is set, and the insert is skipped if the entry already exists. Only
     * SQLiteException is caught and logged. The DAO is closed in every case where it was created.
     */
    protected void saveWriteResetDTLog(String asn, String content) {
        SysLogDao logDao = null;
        try {
            logDao = new SysLogDao(context);
            logDao.open();
            SysLog log = new SysLog();
            if (StringUtil.isNotEmpty(cardUid)) {
                log.setAsn(cardUid.concat(asn));
            } else {
                log.setAsn(asn);
            }
            log.setContent(content);
            if (!logDao.exists(asn, content)) {
                logDao.insert(log);
            }
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
            Log.e("saveWriteResetDTLog\t-", sqle.getMessage(), sqle);
        } finally {
            if (logDao != null) {
                logDao.close();
            }
        }
    }

    /**
     * Removes the entry once the card holds the date. It builds the key the same way as
     * saveWriteResetDTLog, so the entries written there can be found and deleted.
     */
    protected void deleteWriteResetDTLog(String asn, String content) {
        SysLogDao logDao = null;
        try {
            logDao = new SysLogDao(context);
            logDao.open();
            if (StringUtil.isNotEmpty(cardUid)) {
                logDao.deleteByAsnAndContent(cardUid.concat(asn), content);
            } else {
                logDao.deleteByAsnAndContent(asn, content);
            }
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
            Log.e("delWriteResetDTLog\t-", sqle.getMessage(), sqle);
        } finally {
            if (logDao != null) {
                logDao.close();
            }
        }
    }
}
