/*
 * Runs a background NFC task that claims pending allowance plans onto a card's wallets, or, in
 * retry mode, only rewrites reset dates saved by earlier runs. In normal mode doInBackground
 * connects, asks the server for the SAM number, then rechargeFromPlan walks pendingPlans by index,
 * recursing after each completed top-up, and readCardInfo snapshots the card once anything was
 * claimed. Each top-up runs card initialisation, a server BankLK call and a card completion step,
 * after which saveRechargeRecord uploads a second record and, for business type 6, writeResetDate
 * writes the reset date under server authorisation. Reset dates of type 6 plans are saved to the
 * local SysLog store before the top-up and deleted only after the card write succeeds, so the
 * retry constructor can replay them. Results reach the caller through TaskCallback2, and the
 * claimed plans and card snapshot can be read back through the getters.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.task;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.ble.storage.SysLogDao;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req.ReqBankLKBean;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req.ReqWriteResetDT;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResBankQCBean;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.SysLog;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base.BaseNfcTask;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base.TaskCallback2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean.BelvaZaLKInfoBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 执行补助冲零营业日期及领款任务
 */
public class RechargeTask extends BaseNfcTask {

    /**
     * Filled by recordItem, which adds each claimed plan as a child, and by readCardInfo; handed
     * out by getCardInfo.
     */
    private BelvaZaLKInfoBean cardInfo = null;  // 卡信息
    private TaskCallback2 callback = null;      // 任务回调
    private Context context = null;             // 上下文
    private TsmClient network = null;           // 网络
    /**
     * Positions in this list are the index passed through rechargeFromPlan and saveRechargeRecord.
     * It stays null in retry mode, which never reads it.
     */
    private List<ResReplacementBean> pendingPlans = null; // 需要执行的任务
    /**
     * Its size drives the progress text and decides whether doInBackground takes a card snapshot
     * afterwards.
     */
    private List<ResReplacementBean> rechargedItems = null; // 当前任务执行过领款的数据
    /**
     * Only set by the retry constructor; each entry's content is a reset date to write again.
     */
    private List<SysLog> logs = null;              // 补助冲零日期记录
    /**
     * Prefixed to the ASN to form the SysLog key, and copied onto cardInfo.
     */
    private String uid = null;
    /**
     * Chooses the doInBackground branch: false claims plans, true only replays logs.
     */
    private boolean retryMode = false;              // 是否为重试模式

    /**
     * 正常补冲领款任务时创建
     *
     * @param callback 任务回调
     */
    public RechargeTask(Context context, String uid, String baseUrl, String appid, String appkey, List<ResReplacementBean> plans, TaskCallback2 callback) {
        super(context);
        this.context = context;
        this.uid = uid;
        this.network = new TsmClient(context, baseUrl, appid, appkey);
        pendingPlans = new ArrayList<>();
        // Keeps the incoming order but drops every plan whose ID is -2, so index 0 later means the
        // first kept plan. A null list throws here.
        for (int i = 0; i < plans.size(); i++) {
            ResReplacementBean plan = plans.get(i);
            if (plan.ID != -2) {
                pendingPlans.add(plan);
            }
        }
        this.callback = callback;
        rechargedItems = new ArrayList<>();
        cardInfo = new BelvaZaLKInfoBean();
    }

    /**
     * 仅重试冲零营业日期写入时创建
     */
    public RechargeTask(Context context, String uid, String baseUrl, String appid, String appkey, TaskCallback2 callback, List<SysLog> logs) {
        // pendingPlans is left null, which is fine because retry mode never calls
        // rechargeFromPlan.
        super(context);
        this.context = context;
        this.uid = uid;
        network = new TsmClient(context, baseUrl, appid, appkey);
        this.logs = logs;
        this.callback = callback;
        retryMode = true;
        rechargedItems = new ArrayList<>();
        cardInfo = new BelvaZaLKInfoBean();
    }

    /**
     * 获取已执行卡信息
     */
    private void readCardInfo() {
        // Best effort: each field is set only when its read succeeds, and an exception stops the
        // remaining reads but keeps fields already set. If reconnecting does not return 100 the
        // snapshot stays as it was.
        try {
            if (reconnectCard().getRESULT() != 100) return;
            byte[] result = null;
            //读asn
            result = transceive("00B0950A0A");
            if (ApduResponse.isSuccess(result)) {
                cardInfo.setAsn(ApduResponse.getHexData(result));
            }
            //工号
            result = transceive("00B0968414");
            if (ApduResponse.isSuccess(result)) {
                byte[] data = ApduResponse.stripStatusWord(result);
                cardInfo.setOutId(ByteUtil2.bytesToString(data, 0, data.length, "UTF-8").trim());
            }
            //卡信息
            result = transceive("00B0820109");
            if (ApduResponse.isSuccess(result)) {
                // The card-info record holds the customer id in bytes 0-2, the card number in
                // bytes 3-6 and the serial in byte 8; byte 7 is skipped. Example: bytes 00 01 2C
                // give "00012C", parsed as 300.
                byte[] head = new byte[3];
                byte[] bcardno = new byte[4];
                byte[] sn = new byte[1];
                ByteUtil2.copyBytes(result, 0, head, 0, 3);
                ByteUtil2.copyBytes(result, 3, bcardno, 0, 4);
                ByteUtil2.copyBytes(result, 8, sn, 0, 1);
                long customerid = Long.valueOf(HexUtil.bytesToHex(head), 16);
                long cardno = Long.valueOf(HexUtil.bytesToHex(bcardno), 16);
                // Masking turns a signed byte such as 0xFE into 254 rather than -2.
                cardInfo.setCardSn(sn[0] & 0xff);
                cardInfo.setCardNo(cardno);
                cardInfo.setCustomerId(customerid);
            }
            //钱包余额
            if (ApduResponse.isSuccess(transceive("00A4000002EC11"))) {
                result = transceive("805C000204");
                if (ApduResponse.isSuccess(result)) {
                    cardInfo.setOddfare(ByteUtil2.bytesToInt(result));
                }
            }
            if (ApduResponse.isSuccess(transceive("00A4000002EC12"))) {
                result = transceive("805C000204");
                if (ApduResponse.isSuccess(result)) {
                    cardInfo.setSubOddfare(ByteUtil2.bytesToInt(result));
                }
            }
            result = transceive("00B0961612");
            if (ApduResponse.isSuccess(result)) {
                byte[] data = ApduResponse.stripStatusWord(result);
                cardInfo.setIcno(ByteUtil2.bytesToString(data, 0, data.length, "gbk").trim());
            }
            cardInfo.setCardType("2");
            cardInfo.setUid(uid);
        } catch (NumberFormatException numEx) {
            numEx.printStackTrace();
            network.logError("getCardInfo", numEx);
        } catch (Exception e) {
            e.printStackTrace();
            network.logError("getCardInfo", e);
        }
    }

    /**
     * 更新进度
     */
    private void showProgress() {
        // Shows how many plans this task has claimed so far, or the plain message before the first
        // one completes.
        if (rechargedItems.size() > 0) {
            callback.onProgress(String.format(Locale.CHINA, "正在领款，不要退出哦，已完成%d笔", rechargedItems.size()));
        } else {
            callback.onProgress("正在领款，不要退出哦");
        }
    }

    /**
     * 查询终端机编号
     *
     * @return
     */
    private ResData querySamNo() {
        // On result 100 the body is parsed as JSON and replaced by its SAMCARDNO value, so the
        // caller gets the bare SAM number in BODY. A body that parses to null or lacks the key
        // turns the result into 10003 with a fixed message; other failures keep their code and
        // only gain a default message when theirs is empty.
        showProgress();
        //查询终端机卡号
        ResData res = network.transfer("GetSamNO", null);
        if (res.getRESULT() == 100) {
            JSONObject data = JSON.parseObject(res.getBODY());
            if (data != null && data.containsKey("SAMCARDNO")) {
                res.setBODY(data.getString("SAMCARDNO"));
            } else {
                res.setRESULT(10003);
                res.setMSG("查询终端机编号失败，请稍后再试...！");
            }
        } else {
            if (StringUtils2.isEmpty(res.getMSG())) {
                res.setMSG("查询终端机编号失败，请稍后再试...！");
            }
        }
        return res;
    }

    @Override
    protected ResData doInBackground(Integer... args) {
        ResData res = null;
        try {
            if (!retryMode) {
                // The fail message is set only when claiming plans; retry mode keeps whatever the
                // base class holds.
                setFailMessage("领款不成功，请将卡片放置在手机背后重试");
            }
            // In retry mode the BODY of this connect result is passed on to writeResetDate as the
            // fid.
            res = connectCard();
            if (res.getRESULT() != 100)
                return res;
            if (!retryMode) {
//              查询终端机编号并领款
                ResData samNoRes = querySamNo();
                if (samNoRes.getRESULT() == 100) {
                    // Starts at plan 0, which reuses the connection opened above instead of
                    // reconnecting.
                    res = rechargeFromPlan(0, samNoRes.getBODY());
                    // The snapshot is taken when at least one plan was claimed, even if a later
                    // plan failed; res keeps the recharge outcome.
                    if (rechargedItems.size() > 0)
                        readCardInfo();
                } else {
                    res = samNoRes;
                }
            } else {
//              重写补助冲零日期
                int errorOps = 0;
                // Empty logs skip the loop and report success. A single log returns its own error
                // at once; with several, failures are counted, so 3 logs with 2 failures give -9
                // saying 2 writes failed.
                for (SysLog log : logs) {
                    ResData res3 = writeResetDate(false, res.getBODY(), log.getContent());
                    if (res3.RESULT != 100) {
                        if (logs.size() == 1) {// 如果只有单条，则直接返回错误信息
                            return res3;
                        } else {
                            errorOps++;
                        }
                    }
                }
                if (errorOps > 0) {
                    res = new ResData(-9, String.format("有%d条补助冲零日期写入失败！", errorOps));
                } else {
                    res = new ResData(100, "补助冲零日期写入完成！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            network.logError("submitBankQC", e);
            res = new ResData(-2, "未读取到信息，请将卡片放置在手机背后");
        } finally {
            // Runs on every path, including the early returns above, so the card link is released
            // once per run.
            closeCard();
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object data) {
        // doInBackground always returns a ResData, so the cast holds for results from this task.
        ResData res = (ResData) data;
        deliverResult(res);
    }

    @Override
    protected void onCancelled() {
        // The card is closed before the base cancellation and the callback, so the callback never
        // sees an open link.
        closeCard();
        super.onCancelled();
        if (callback != null)
            callback.onCancelled();
    }

    /**
     * @return the rechargedItems
     */
    public List<ResReplacementBean> getRechargedItems() {
        // Returns the live list, not a copy, so it reflects claims made up to the moment of the
        // call.
        return rechargedItems;
    }

    /**
     * 获取卡信息
     *
     * @return
     */
    public BelvaZaLKInfoBean getCardInfo() {
        return cardInfo;
    }

    /**
     * 记录领款执行情况
     *
     * @param res
     */
    private void recordItem(ResReplacementBean res) {
        // The same bean goes into both the card snapshot and the claimed list, keeping them in
        // step.
        cardInfo.addChild(res);
        rechargedItems.add(res);
    }

    /**
     * 根据补助冲零营业日期领款
     */
    private synchronized ResData rechargeFromPlan(int index, String samcardno) {
        // Claims pendingPlans[index], then calls itself for the next index, so one call chain
        // handles every plan. synchronized keeps it from overlapping writeResetDate on the same
        // task.
        showProgress();
        ResData res = null;
        ReqBankLKBean req = new ReqBankLKBean();
        try {
            // Later plans reconnect because the previous plan's record upload and reset-date write
            // reconnected and used the card.
            if (index > 0) {
                res = reconnectCard();
                if (res.getRESULT() != 100)
                    return res;
            }
            byte[] data = null;
            //读asn
            data = transceive("00B0950A0A");
            // Unlike readCardInfo, every identity read here is mandatory: a failed read aborts
            // this plan with -2.
            if (ApduResponse.isSuccess(data)) {
                req.setAsn(ApduResponse.getHexDataAfterHeader(data));
            } else {
                return new ResData(-2, "领款不成功，请将卡片放置在手机背后重试");
            }
            //工号
            data = transceive("00B0968414");
            if (ApduResponse.isSuccess(data)) {
                byte[] d = ApduResponse.stripStatusWord(data);
                req.setOutid(ByteUtil2.bytesToString(d, 0, d.length, "UTF-8").trim());
            } else {
                return new ResData(-2, "领款不成功，请将卡片放置在手机背后重试");
            }
            //卡信息
            data = transceive("00B0820109");
            if (ApduResponse.isSuccess(data)) {
                byte[] head = new byte[3];
                byte[] bcardno = new byte[4];
                byte[] sn = new byte[1];
                ByteUtil2.copyBytes(data, 0, head, 0, 3);
                ByteUtil2.copyBytes(data, 3, bcardno, 0, 4);
                ByteUtil2.copyBytes(data, 8, sn, 0, 1);
                long customerid = Long.valueOf(HexUtil.bytesToHex(head), 16);
                long cardno = Long.valueOf(HexUtil.bytesToHex(bcardno), 16);
                req.setCardsn(sn[0] & 0xff);
                req.setCardno(cardno);
                req.setCustomerid(customerid);
            } else {
                return new ResData(-2, "领款不成功，请将卡片放置在手机背后重试");
            }
            //账户标志
            ResReplacementBean plan = pendingPlans.get(index);
            int acccode = plan.ACCCODE;
            // A zero or negative account code falls back to 560.
            req.setAcccode(acccode > 0 ? acccode : 560);

            // The reset date is saved locally before any money moves, so it survives a failure
            // later in this plan and can be replayed in retry mode.
            if (plan != null && plan.BUSINESSTYPE == 6) {
                saveLog(req.getAsn(), plan.RESETDT);
            }
            //营业类型
            int bt = plan.BUSINESSTYPE;
            // A business type of 0 falls back to 17.
            req.setBusinesstype(bt != 0 ? bt : 17);
            //钱包标志
            req.setNotecase(plan.NOTECASE);
            //应用号
            if (plan.NOTECASE == 0) {
                Log.d("5、选主钱包应用：", HexUtil.bytesToHex(transceive("00A4000002EC11")));
                req.setAppid("04");
            } else {
                Log.d("6、选补助钱包应用：", HexUtil.bytesToHex(transceive("00A4000002EC12")));
                req.setAppid("09");
            }
            //钱包余额
            data = transceive("805C000204");
            Log.d("7.1、读钱包余额：", HexUtil.bytesToHex(data));
            if (ApduResponse.isSuccess(data)) {
                // The balance data after the status word is parsed as one hex number, e.g. 00 00
                // 27 10 gives 10000.
                req.setOddfare(Long.valueOf(HexUtil.bytesToHex(ApduResponse.stripStatusWord(data)), 16));
            } else {
                return new ResData(-2, "领款不成功，请将卡片放置在手机背后重试");
            }

            //消费初始化
            byte[] terminalid = ByteUtil2.intToBytes(0);
            byte[] bytesamcardno = null;
            // The decimal SAM number is turned into hex and left-padded with zeros to 12
            // characters, i.e. 6 bytes. Example: "255" becomes "ff", then "0000000000ff".
            String hexsamcardno = Long.toHexString(Long.parseLong(samcardno));
            String samcardnohead = "";
            for (int i = 0; i < 12 - hexsamcardno.length(); i++) {
                samcardnohead += "0";
            }
            samcardnohead += hexsamcardno;
            bytesamcardno = HexUtil.hexToBytes(samcardnohead);

            // Template for the purchase initialisation; the terminal id goes in from byte 6 and
            // the SAM number right after it.
            byte[] sendcommand = HexUtil.hexToBytes("805001020B0100000000000000000000");
            //输入终端机号
            ByteUtil2.copyBytes(terminalid, 0, sendcommand, 6, terminalid.length);
            //输入SAM卡号
            ByteUtil2.copyBytes(bytesamcardno, 0, sendcommand, 6 + terminalid.length, bytesamcardno.length);
            byte[] result = transceive(sendcommand);
            String log = HexUtil.bytesToHex(sendcommand) + "-->" + HexUtil.bytesToHex(result);
            Log.d("BankLK", "消费初始化" + log);
            // A failed purchase initialisation is not fatal; opcount just stays unset in the
            // request.
            if (ApduResponse.isSuccess(result)) {
                //输入脱机交易序号
                byte[] b_saveopcount = new byte[2];
                // Bytes 4-5 of the response data are the offline transaction counter, e.g. 00 2A
                // gives 42.
                ByteUtil2.copyBytes(ApduResponse.stripStatusWord(result), 4, b_saveopcount, 0, 2);
                req.setOpcount(Integer.valueOf(HexUtil.bytesToHex(b_saveopcount), 16));
            }
            //验证
            result = transceive(HexUtil.hexToBytes("0020000003000000"));
            Log.d("验证：", HexUtil.bytesToHex(result));
            // The verify step must succeed before the top-up initialisation is attempted.
            if (!ApduResponse.isSuccess(result)) {
                return new ResData(-2, "领款不成功，请将卡片放置在手机背后重试");
            }
            //充值初始化
            byte[] topupfare = ByteUtil2.intToBytes(plan.OPFARE);
            req.setPlanid(plan.ID);
            req.setOpfare(plan.OPFARE);
            sendcommand = HexUtil.hexToBytes("805000020B0100000000000000000000");
            //输入充值金额
            ByteUtil2.copyBytes(topupfare, 0, sendcommand, 6, topupfare.length);
            //输入SAM卡号
            ByteUtil2.copyBytes(bytesamcardno, 0, sendcommand, 6 + topupfare.length, bytesamcardno.length);
            result = transceive(sendcommand);
            log = HexUtil.bytesToHex(sendcommand) + "-->" + HexUtil.bytesToHex(result);
            Log.d("BankLK", "充值初始化" + log);
            if (ApduResponse.isSuccess(result)) {
                //交易序号
                byte[] b_saveopcount = new byte[2];
                ByteUtil2.copyBytes(ApduResponse.stripStatusWord(result), 4, b_saveopcount, 0, 2);
                req.setSaveopcount(ByteUtil2.bytesToShort(b_saveopcount, 0));
                //随机数
                byte[] b_rand = new byte[4];
                // The random number is the four bytes ending 8 before the end of the data and MAC1
                // the last four; with 16 data bytes they sit at 8-11 and 12-15.
                ByteUtil2.copyBytes(ApduResponse.stripStatusWord(result), ApduResponse.stripStatusWord(result).length - 8, b_rand, 0, 4);
                req.setRand(Long.valueOf(HexUtil.bytesToHex(b_rand), 16));
                //MAC
                byte[] b_mac1 = new byte[4];
                ByteUtil2.copyBytes(ApduResponse.stripStatusWord(result), ApduResponse.stripStatusWord(result).length - 4, b_mac1, 0, 4);
                req.setMac1(Long.valueOf(HexUtil.bytesToHex(b_mac1), 16));
            } else {
                // The raw command and response are uploaded before giving up, for diagnosis on the
                // server side.
                network.uploadLog("submitBankQC", String.format("%s-->%s", HexUtil.bytesToHex(sendcommand), HexUtil.bytesToHex(result)));
                return new ResData(-2, "领款不成功，请将卡片放置在手机背后重试");
            }
            req.setSamcardno(samcardno);
        } catch (NumberFormatException num) {
            num.printStackTrace();
            network.logError("submitBankQC", num);
            return new ResData(-2, "卡数据格式化失败，请稍后再试...");
        } catch (Exception e) {
            e.printStackTrace();
            network.logError("submitBankQC", e);
            return new ResData(-2, "卡操作失败，请稍后再试...");
        }
        // Fixed fields set after the card phase; the upload below repeats the same values.
        req.setSumfare(0);
        req.setTradecardtype(127);
        req.setRectype("02");
        //提交领取补助消息
        if (isTaskCancelled())
            return new ResData(10006, "操作已取消！");
        res = network.transfer("BankLK", req.toString());
        // 100 and 101 both continue to the card step. 10001 and 10003 are mapped to -6 and -7 with
        // fixed messages; any other code becomes -8 with the server message or a default.
        switch (res.getRESULT()) {
            case 100:
            case 101:
                break;
            case 10001:
                return new ResData(-6, "没有检测到可用网络，请检查网络是否开启！");
            case 10003:
                return new ResData(-7, "抱歉，服务器开小差了~");
            default:
                return new ResData(-8, StringUtils2.isNotEmpty(res.getMSG()) ? res.getMSG() : "领款失败了，请重试...");
        }
        ResReplacementBean plan = pendingPlans.get(index);
        try {
            ResBankQCBean bankQc = JSON.parseObject(res.getBODY(), ResBankQCBean.class);
            //完成交易
            byte[] sendcommand = HexUtil.hexToBytes("805200000B0000000000000000000000");
            byte[] bOpdt = ByteUtil2.hexToBytes(bankQc.getOPDT());
            // MAC2 arrives as a decimal string and is rewritten as 8 hex digits, e.g. "305419896"
            // becomes "12345678", giving bytes 12 34 56 78.
            byte[] bMac2 = ByteUtil2.hexToBytes(String.format(Locale.US, "%08x", Long.parseLong(bankQc.getMAC2())));
            //输入服务器交易日期及时间
            ByteUtil2.copyBytes(bOpdt, 0, sendcommand, 5, bOpdt.length);
            //输入MAC2
            ByteUtil2.copyBytes(bMac2, 0, sendcommand, 5 + bOpdt.length, bMac2.length);
            byte[] result = transceive(sendcommand);
            String s_sendcommand = HexUtil.bytesToHex(sendcommand);
            String s_result = HexUtil.bytesToHex(result);
            String log = s_sendcommand + "-->" + s_result;
            Log.d("BankLK", "充值" + log);
            if (ApduResponse.isSuccess(result)) {
                //记录领款明细
                recordItem(plan);
                res.getRESULT();
                //上传领款记录
                saveRechargeRecord(bankQc, Long.valueOf(HexUtil.bytesToHex(ApduResponse.stripStatusWord(result)), 16), req, index);
                // The amount is shown in yuan with two decimals: OPFARE 1250 prints as 12.50.
                callback.onMessage(String.format("%s\t%.2f元领款成功！", plan.NOTECASE == 0 ? "主钱包" : "补助钱包", plan.OPFARE / 100f));
                //继续下一个领款任务
                if (!isTaskCancelled()) {
                    // The deeper call's result is returned as is, so a failure on a later plan
                    // becomes the overall result while rechargedItems still holds the earlier
                    // claims. Recursion depth grows with the number of plans.
                    if (pendingPlans.size() > index + 1) {
                        return rechargeFromPlan(index + 1, samcardno);
                    }
                }
                res = new ResData(100, "成功！");
            } else {
                network.uploadLog("submitBankQC", String.format("%s-->%s", s_sendcommand, s_result));
                // Completion failure is reported per plan, naming the wallet and amount, and the
                // chain stops here.
                res = new ResData(-2, String.format("%s\t%.2f元领款失败了，请重试...", plan.NOTECASE == 0 ? "主钱包" : "补助钱包", plan.OPFARE / 100f));
            }
        } catch (Exception e) {
            e.printStackTrace();
            network.logError("submitBankQC", e);
            // Uses the server response message when present, since res still holds the BankLK
            // reply at this point.
            res = new ResData(-9, StringUtils2.isNotEmpty(res.getMSG()) ? res.getMSG() : "领款失败了，请重试...");
        }
        return res;
    }

    /**
     * 上传领款记录
     *
     * @param tac    领款Tac返回值
     * @param req    领款请求
     */
    private void saveRechargeRecord(ResBankQCBean qcBean, long tac, ReqBankLKBean req, int index) {
        // Sends a second BankLK request with processtype 1 that reports a completed claim. Card
        // reads here are optional, and upload errors are only logged, so the caller's result never
        // depends on this method.
        byte[] data = null;
        ResReplacementBean plan = null;
        try {
            ReqBankLKBean rechargeRecord = new ReqBankLKBean();
            plan = pendingPlans.get(index);
            // 读卡失败时仍上传记录
            try {
                // Card errors in this block are caught separately, so the record is still uploaded
                // with balance, appid or random left unset.
                reconnectCard();
                //应用号
                if (plan.NOTECASE == 0) {
                    Log.d("5、选主钱包应用：", HexUtil.bytesToHex(transceive("00A4000002EC11")));
                    rechargeRecord.setAppid("04");
                } else {
                    Log.d("6、选补助钱包应用：", HexUtil.bytesToHex(transceive("00A4000002EC12")));
                    rechargeRecord.setAppid("09");
                }
                //钱包余额
                String _result = HexUtil.bytesToHex(transceive("805C000204"));
                Log.d("7.1、读钱包余额：", _result);
                // The last four hex characters must equal "9000"; the balance is parsed from the
                // characters before them.
                if (_result.substring(_result.length() - 4).equals("9000")) {
                    rechargeRecord.setOddfare(Long.valueOf(_result.substring(0, _result.length() - 4), 16));
                }
                //随机数
                data = transceive("0084000004");
                if (ApduResponse.isSuccess(data)) {
                    rechargeRecord.setRand(Long.valueOf(HexUtil.bytesToHex(ApduResponse.stripStatusWord(data)), 16));
                }
            } catch (Exception e) {
                e.printStackTrace();
                network.logError("BankLK", e);
            }
            rechargeRecord.setSamcardno(req.getSamcardno());
            rechargeRecord.setAsn(req.getAsn());
            rechargeRecord.setCardsn(req.getCardsn());
            rechargeRecord.setCustomerid(req.getCustomerid());
            rechargeRecord.setCardno(req.getCardno());
            rechargeRecord.setOpcount(req.getOpcount());
            // The top-up counter is sent one higher than the value read at initialisation, e.g. 41
            // becomes 42.
            rechargeRecord.setSaveopcount(req.getSaveopcount() + 1);
            //营业类型
            int bt = plan.BUSINESSTYPE;
            rechargeRecord.setBusinesstype(bt != 0 ? bt : 17);
            //账户标志
            int accCode = plan.ACCCODE;
            rechargeRecord.setAcccode(accCode > 0 ? accCode : 560);
            rechargeRecord.setNotecase(plan.NOTECASE);
            rechargeRecord.setSumfare(0);//补助领款固定0
            rechargeRecord.setTac(tac);
            rechargeRecord.setOpdt(qcBean.getOPDT());
            rechargeRecord.setOpfare(req.getOpfare());
            // The plan id comes from the server response rather than from the local plan.
            rechargeRecord.setPlanid(qcBean.getPLANID());
            rechargeRecord.setProcesstype(1);
            rechargeRecord.setTradecardtype(127);
            rechargeRecord.setRectype("02");
            // The reply is only logged; its result code is not checked.
            ResData res = network.transfer("BankLK", rechargeRecord.toString());
            Log.d("BankLK", res.toString());
        } catch (Exception e) {
            e.printStackTrace();
            network.logError("BankLK", e);
        } finally {
            // Runs even when the upload throws. Its result is ignored here; if the write fails,
            // the SysLog row saved earlier remains for a later retry.
            if (plan != null && plan.BUSINESSTYPE == 6) {
                writeResetDate(true, null, plan.RESETDT);
            }
        }
    }

    /**
     * 补助冲零营业日期写入
     */
    private synchronized ResData writeResetDate(boolean isNormal, String fid, String resetdt) {
        // Reads the card identity and a random number, asks the server for an authorisation
        // command, sends it to the card, then writes the reset date. Returns 100 only when both
        // card commands succeed; synchronized with rechargeFromPlan.
        ReqWriteResetDT req = new ReqWriteResetDT();
        req.setResetdt(resetdt);
        // Fixed request values that this method always sends.
        req.setStep(-9999);
        req.setKeyattrdata(" ");
        req.setKeytype("02");
        try {
            // The normal path reconnects and uses the reconnect BODY as fid; the retry path reuses
            // the fid from doInBackground's connect and reports progress.
            if (isNormal) {
                ResData res = reconnectCard();
                if (res.getRESULT() != 100) {
                    return res;
                }
                req.setFid(res.getBODY());
            } else {
                callback.onProgress("正在补助冲零，不要退出哦");
                req.setFid(fid);
            }
            // ASN, staff number and IC number are optional here; only the random number read below
            // is mandatory.
            byte[] data = transceive("00B0950A0A");
            if (ApduResponse.isSuccess(data)) {
                req.setAsn(ApduResponse.getHexDataAfterHeader(data));
            }
            //学工号
            data = transceive("00B0968414");
            Log.d("学工号：", HexUtil.bytesToHex(data));
            if (ApduResponse.isSuccess(data)) {
                byte[] d = ApduResponse.stripStatusWord(data);
                req.setOutid(ByteUtil2.bytesToString(d, 0, d.length, "gbk").trim());
            }
            data = transceive("00B0961612");
            if (ApduResponse.isSuccess(data)) {
                byte[] d = ApduResponse.stripStatusWord(data);
                req.setIcno(ByteUtil2.bytesToString(d, 0, d.length, "gbk").trim());
            }
            data = transceive("0084000008");
            //随机数
            if (ApduResponse.isSuccess(data)) {
                req.setRandomno(ApduResponse.getHexData(data));
            } else {
                // The raw response is uploaded and the method stops before contacting the server.
                String s_data = HexUtil.bytesToHex(data);
                network.uploadLog("ReWriteResetDT", "取随机数：" + s_data);
                return new ResData(-2, "未读取到信息，请将卡片放置在手机背后");
            }
        } catch (Exception e) {
            network.logError("ReWriteResetDT", e);
            return new ResData(-2, "未读取到信息，请将卡片放置在手机背后");
        }
        ResData res = network.transfer("ReWriteResetDT", req.toString());

        // A server failure keeps the server's code and message, or a default message when the
        // message is empty.
        String msg = StringUtils2.isEmpty(res.getMSG()) ? "写冲零日期失败！" : res.getMSG();
        if (res.getRESULT() != 100) {
            network.uploadLog("ReWriteResetDT", "发送：" + req.toString() + "\t接收：" + res.toString());
            return new ResData(res.getRESULT(), msg);
        } else {
            try {
                // The COMMAND value from the response is hex; its first 8 bytes are copied in from
                // byte 5 of the template.
                String command = JSON.parseObject(res.getBODY()).getString("COMMAND");
                byte[] data = HexUtil.hexToBytes("00820004080000000000000000");
                //输入响应数据
                ByteUtil2.copyBytes(HexUtil.hexToBytes(command), 0, data, 5, 8);
                byte[] result = transceive(data);
                String log1 = HexUtil.bytesToHex(data);
                String log2 = HexUtil.bytesToHex(result);
                if (ApduResponse.isSuccess(result)) {
                    // The reset date is appended as hex after the fixed write header.
                    String cmd = String.format("00D6840C04%s", resetdt);
                    result = transceive(cmd);
                    log1 = HexUtil.bytesToHex(result);
                    if (ApduResponse.isSuccess(result)) {
                        //删除上传补助冲零成功的数据
                        deleteLog(req.getAsn(), resetdt);
                        return new ResData(100, "补助冲零日期写入完成！");
                    } else {
                        callback.onMessage("有一笔冲零日期写入失败！");
                        network.uploadLog("ReWriteResetDT", "发送：" + cmd + "\t接收：" + log1);
                        return new ResData(-2, "补助冲零日期写入失败，请稍后再试...");
                    }
                } else {
                    network.uploadLog("ReWriteResetDT", log1 + "\t-外部认证：" + log2);
                }
            } catch (Exception e) {
                network.logError("ReWriteResetDT", e);
                return new ResData(-9, "网络数据异常，请稍后重试！");
            }
        }
        // Reached when the card rejects the authorisation command; its response was uploaded
        // above.
        return new ResData(-2, "卡认证失败，请稍后再试...");
    }

    /**
     * 传递结果给主线程
     *
     * @param res
     */
    protected void deliverResult(ResData res) {
        // The base post-execute runs first, then the callback receives the same result; a null
        // callback is skipped.
        super.onPostExecute(res);
        if (callback != null)
            callback.onResult(res);
    }

    /**
     * 保存补助冲零日期记录
     */
    protected void saveLog(String asn, String date) {
        // Stores the reset date under uid plus ASN, or the bare ASN when uid is empty. Only
        // SQLiteException is caught, and the DAO is closed on every path.
        SysLogDao dao = null;
        try {
            dao = new SysLogDao(context);
            dao.open();
            SysLog log = new SysLog();
            if (StringUtils2.isNotEmpty(uid)) {
                log.setAsn(uid.concat(asn));
            } else {
                log.setAsn(asn);
            }
            log.setContent(date);
            if (!dao.exists(asn, date)) {
                dao.insert(log);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("saveWriteResetDTLog\t-", e.getMessage(), e);
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
    }

    /**
     * 删除保存补助冲零日期记录
     */
    protected void deleteLog(String asn, String date) {
        // Builds the key the same way as saveLog, so a record saved by saveLog is removed here.
        SysLogDao dao = null;
        try {
            dao = new SysLogDao(context);
            dao.open();
            if (StringUtils2.isNotEmpty(uid)) {
                dao.delete(uid.concat(asn), date);
            } else {
                dao.delete(asn, date);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("delWriteResetDTLog\t-", e.getMessage(), e);
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
    }

}
