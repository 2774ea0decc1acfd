/*
 * Runs a subsidy zero-out in the background: it reads the card's ASN, offline id and account
 * numbers, starts a debit of the whole subsidy balance on the card, sends the card data to the
 * server, and writes the server's date and MAC1 back to the card. doInBackground fixes the order:
 * querySamNo supplies the terminal number, authenticate must return 100, and only then does
 * commissionPay touch the card and server. One ReqCommissionPayBean collects card and server
 * values across these steps and is read again by confirmCommission, which reports the write
 * outcome to the same CommissionPay endpoint. Results are ResData codes, 100 meaning success,
 * handed to the TaskCallback2 through onPostExecute.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.task;

import android.content.Context;
import android.nfc.tech.IsoDep;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req.ReqCommissionPayBean;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResCommissionPayBean;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base.BaseNfcTask;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base.TaskCallback2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Description：Commission Pay Task
 */
public class CommissionPayTask extends BaseNfcTask {

    /**
     * 网络客户端
     */
    private TsmClient networkClient;

    /**
     * 任务回调
     */
    private TaskCallback2 callback;


    /**
     * 构造函数
     *
     * @param context   上下文
     * @param cardIsoDep 卡片连接（未使用）
     * @param callback  任务回调
     */
    public CommissionPayTask(Context context, IsoDep cardIsoDep,String asn, String userId,String userMobile, TaskCallback2 callback) {

        super(context);
        // The client is bound to the given asn, user id and mobile; cardIsoDep is not stored, so
        // card traffic goes through the inherited transceive and transceiveHex calls.
        this.networkClient = new TsmClient(context, asn, userId, userMobile);
        this.callback = callback;

        //设置任务异常提示信息
        this.setErrorMessage("补助冲零不成功，请将卡片放置在手机背后重试");
    }


    /**
     * 补助冲零.
     *
     * @return 返回冲零交易结果
     */
    private ResData commissionPay(String samNo) {

        // Card reads and the debit run inside one try, so any card or parse error ends the task
        // with -2 before the server is called; a NumberFormatException gets its own format
        // message.
        callback.onProgress("正在冲零，请稍候...");

        // importid -1 and fid EC11 are set for every run; confirmCommission copies importid from
        // here but does not set fid on its own request.
        ReqCommissionPayBean request = new ReqCommissionPayBean();
        request.setImportid(-1);
        request.setFid("EC11");

        try {

            //Step1: 读取补贴账户基本信息
            //------------------------------------------------------------------------

            //卡片asn
            byte[] asn = this.transceiveHex("00B0950A0A");
            if (!ApduResponse.isSuccess(asn)) {
                return new ResData(-2, "未读取到信息，请将卡片放置在手机背后");
            }
            request.setAsn(ApduResponse.getHexDataAfterHeader(asn));

            //卡片outId
            byte[] outId = this.transceiveHex("00B0968414");
            if (!ApduResponse.isSuccess(outId)) {
                return new ResData(-2, "未读取到信息，请将卡片放置在手机背后");
            }
            // The status word is stripped first, then the remaining bytes are read as UTF-8 text
            // and trimmed; the same string is used as both outid and delegateoutid.
            outId = ApduResponse.stripStatusWord(outId);
            String outIdString = ByteUtil2.bytesToString(outId, 0,outId.length,"UTF-8").trim();
            request.setOutid(outIdString);
            request.setDelegateoutid(request.getOutid());

            //补助账户用户信息
            byte[] cardInfo = this.transceiveHex("00B0820109");
            if (!ApduResponse.isSuccess(cardInfo)) {
                return new ResData(-2, "未读取到信息，请将卡片放置在手机背后");
            }
            //拆分客户号、卡号、卡序号
            byte[] customerIdBytes = new byte[3];
            byte[] cardNoBytes = new byte[4];
            byte[] cardSnBytes = new byte[1];
            // Bytes 0-2 hold the customer id, 3-6 the card number and 8 the card serial; byte 7 is
            // skipped. For example 00 01 2C gives customer id 300.
            ByteUtil2.copyBytes(cardInfo, 0, customerIdBytes, 0, 3);
            ByteUtil2.copyBytes(cardInfo, 3, cardNoBytes, 0, 4);
            ByteUtil2.copyBytes(cardInfo, 8, cardSnBytes, 0, 1);

            // Parsing the hex text base 16 keeps the values unsigned: four bytes FF FF FF FF give
            // 4294967295, which fits a long but not an int.
            long customerId = Long.valueOf(HexUtil.bytesToHexString(customerIdBytes), 16);
            long cardNo = Long.valueOf(HexUtil.bytesToHexString(cardNoBytes), 16);
            // Masking with 0xFF turns a byte such as 0x80 into 128 rather than -128.
            int cardSn=cardSnBytes[0]&0xFF;

            request.setCardsn(cardSn);
            request.setCardno(cardNo);
            request.setCustomerid(customerId);

            //Step2: 切换IC卡操作文件
            //------------------------------------------------------------------------
            byte[] selectFocusFileResp=this.transceiveHex("00A4000002EC12");
            // The balance read, debit and write commands that follow run after this select, so a
            // failed select stops the task before the debit command is sent.
            if(!ApduResponse.isSuccess(selectFocusFileResp)){
                return new ResData(-2,"未读取到信息，请将卡片放置在手机背后");
            }

            //Step3: 获取补助累积金额
            //------------------------------------------------------------------------
            byte[] getSubsidyOddFareResp=this.transceiveHex("805C000204");
            HexUtil.bytesToHexString(getSubsidyOddFareResp);
            if(!ApduResponse.isSuccess(getSubsidyOddFareResp)){
                return new ResData(-2,"未读取到信息，请将卡片放置在手机背后");
            }

            // The response data is parsed base 16, e.g. 000005DC gives 1500; non-hex data raises
            // NumberFormatException and the -2 format error.
            long OddFare=Long.valueOf(ApduResponse.getHexString(getSubsidyOddFareResp),16);
            request.setSubidyoddfare(OddFare);

            // Original value and amount are both set to the subsidy balance, so the whole balance
            // is taken; confirmCommission later reports 1500 - 1500 = 0 as the new value.
            request.setNotecase(1);
            request.setOddfare(request.getSubidyoddfare());//原值=补助累积金额
            request.setOpfare((int)request.getSubidyoddfare()); //发生金额=补助累积金额

            //Step4: 金额扣款
            //------------------------------------------------------------------------
            byte[] OpfareBytes=ByteUtil2.intToBytes((int) request.getSubidyoddfare());
            // samNo is a decimal string; it is turned into hex and left-padded to 12 digits, i.e.
            // 6 bytes. For example 255 gives ff, padded to 0000000000ff. A non-decimal samNo
            // throws NumberFormatException, and a hex form of 12 or more digits gets no padding.
            String hexSamNo=Long.toHexString(Long.parseLong(samNo));
            //终端机编号左补零至12位十六进制
            String zero="";
            for(int i=0;i<12-hexSamNo.length();i++){
                zero+="0";
            }
            byte[] samNoBytes=HexUtil.hexStringToBytes(zero+hexSamNo);
            // The command template is 16 bytes; the amount is copied in from index 6 and the SAM
            // bytes right after it, so the byte at index 5 keeps its template value.
            byte[] businessCmd=HexUtil.hexStringToBytes("805001020B0100000000000000000000");
            ByteUtil2.copyBytes(OpfareBytes,0,businessCmd,6,OpfareBytes.length);
            ByteUtil2.copyBytes(samNoBytes,0,businessCmd,6+OpfareBytes.length,samNoBytes.length);

            byte[] paymentResp=this.transceive(businessCmd);
            HexUtil.bytesToHexString(businessCmd);
            HexUtil.bytesToHexString(paymentResp);
            if(!ApduResponse.isSuccess(paymentResp)){
                return new ResData(-2,"未读取到信息，请将卡片放置在手机背后");
            }

            //解析交易序号
            byte[] opCountBytes=new byte[2];
            // In the stripped response, bytes 4-5 give the transaction count and the last four
            // bytes the random number; both go to the server in the request, and the count is
            // written to the card again later.
            byte[] tmp=ApduResponse.stripStatusWord(paymentResp);
            ByteUtil2.copyBytes(tmp,4,opCountBytes,0,2);
            request.setOpcount(ByteUtil2.bytesToShort(opCountBytes,0));

            //解析随机数
            byte[] randomBytes=new byte[4];
            ByteUtil2.copyBytes(tmp,tmp.length-4,randomBytes,0,4);
            request.setRandomno(Long.valueOf(HexUtil.bytesToHexString(randomBytes),16));

            // The SAM number is sent in its decimal form, not the padded hex placed in the card
            // command.
            request.setSamcardno(samNo);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            networkClient.logError("CommissionPay", e);
            return new ResData(-2, "卡数据格式化失败，请稍后再试...");

        } catch (Exception e) {
            e.printStackTrace();
            networkClient.logError("CommissionPay", e);
            return new ResData(-2, "卡操作失败，请稍后再试...");
        }

        // These values are fixed for the first CommissionPay call: zero MAC2 and TAC, an empty
        // date and operation type 0; the reply supplies FAREID, OPDT and MAC1.
        request.setAcccode(253);
        request.setMac2(0L);
        request.setOpdt("");
        request.setOperationtype(0);
        request.setSumfare(0);
        request.setTac(0L);
        request.setTradecardtype(127);

        ResData commissionPayResStep1 = networkClient.transfer("CommissionPay", request.toString());

        String DEFAULT_MESSAGE="抱歉，冲零失败了！";

        // Only 100 continues; 10001 and 10003 are mapped to -6 and -7, and any other code becomes
        // -8 with the server message, or the default text when it is empty.
        switch (commissionPayResStep1.getRESULT()) {

            case 100:
                break;

            case 10001:
                return new ResData(-6, "没有检测到可用网络，请检查网络是否开启！");

            case 10003:
                return new ResData(-7, "抱歉，服务器开小差了~");

            default:
                return new ResData(-8, StringUtils2.isNotEmpty(commissionPayResStep1.getMSG()) ? commissionPayResStep1.getMSG() : DEFAULT_MESSAGE);
        }

        try {

            //圈存写卡
            ResCommissionPayBean bankCommissionPayStep2Bean = JSON.parseObject(commissionPayResStep1.getBODY(), ResCommissionPayBean.class);

            // The 20-byte write command receives, from index 5, the transaction count bytes, then
            // the OPDT hex bytes, then MAC1, in that order; a body that fails to parse, or parses
            // to null, ends in the catch below with -9.
            byte[] apdu = HexUtil.hexStringToBytes("805401000F000000000000000000000000000000");

            // The count saved from the debit response is written unchanged here; only the success
            // confirmation adds one to it.
            byte[] opCountBytes1 = ByteUtil2.intToBytes(request.getOpcount());
            byte[] opDateBytes = ByteUtil2.hexToBytes(bankCommissionPayStep2Bean.getOPDT());
            byte[] macBytes = HexUtil.hexStringToBytes(bankCommissionPayStep2Bean.getMAC1());
            ByteUtil2.copyBytes(opCountBytes1, 0, apdu, 5, opCountBytes1.length);
            ByteUtil2.copyBytes(opDateBytes, 0, apdu, 5 + opCountBytes1.length, opDateBytes.length);
            ByteUtil2.copyBytes(macBytes, 0, apdu, 5 + opCountBytes1.length + opDateBytes.length, macBytes.length);

            byte[] resp = this.transceive(apdu);
            // The server gets a confirmation either way, with operationtype 1 after a good write
            // and 2 after a failed one. After a good write, a confirmation the server did not take
            // is a failure, with its message when present.
            if (ApduResponse.isSuccess(resp)) {
                //写卡成功，然后调用接口进行响应
                resp = ApduResponse.stripStatusWord(resp);
                // After stripping the status word, bytes 0-3 are the TAC and 4-7 the MAC2, each
                // parsed as an unsigned hex number before being passed on.
                byte[] tacBytes = new byte[4];
                byte[] mac2Bytes = new byte[4];
                ByteUtil2.copyBytes(resp, 0, tacBytes, 0, 4);
                ByteUtil2.copyBytes(resp, 4, mac2Bytes, 0, 4);
                ResData confirmResData = this.confirmCommission(bankCommissionPayStep2Bean, request,
                        Long.valueOf(HexUtil.bytesToHexString(tacBytes), 16), Long.valueOf(HexUtil.bytesToHexString(mac2Bytes), 16), true);
                if (confirmResData.getRESULT() != 100) {
                    return new ResData(-9, StringUtils2.isNotEmpty(confirmResData.getMSG()) ? confirmResData.getMSG() : DEFAULT_MESSAGE);
                }
                return new ResData(100, "冲零成功！");
            } else {
                //写卡失败，然后调用接口进行响应
                this.confirmCommission(bankCommissionPayStep2Bean, request, 0, 0, false);
                // On a failed write the confirmation result is not checked; the command and
                // response hex are uploaded as a log before returning -9.
                networkClient.uploadLog("CommissionPay", String.format("%s-->%s", HexUtil.bytesToHexString(apdu), HexUtil.bytesToHexString(resp)));
                return new ResData(-9, "抱歉，冲零失败了！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in this second phase gives -9 with the first server reply's message,
            // or the default text when it is empty.
            return new ResData(-9, StringUtils2.isNotEmpty(commissionPayResStep1.getMSG()) ? commissionPayResStep1.getMSG() : DEFAULT_MESSAGE);
        }
    }

    /**
     * @param params 任务参数
     * @return 任务结果
     */
    @Override
    protected ResData doInBackground(Integer... params) {

        // closeNfc in the finally block runs on every path, including the early returns after a
        // failed SAM query or authentication.
        try {

            //获取终端机编号
            ResData getTerminalCode = querySamNo();
            // A failed SAM query is returned as is, so its own code, e.g. 10003 for a missing
            // SAMCARDNO, reaches the callback unmapped.
            if (getTerminalCode.getRESULT() != 100) {
                return getTerminalCode;
            }

            //授权
            ResData authResData = authenticate();
            if (authResData.getRESULT() != 100) {
                return authResData;
            }

            //补助冲零
            return commissionPay(getTerminalCode.getBODY());
        } catch (Exception e) {
            // Exceptions that escape the steps, such as from authenticate or from parsing the
            // GetSamNO body, are logged and reported as -2.
            networkClient.logError("CommissionPay", e);
            return new ResData(-2, "未读取到信息，请将卡片放置在手机背后");
        } finally {
            //停止nfc设备
            this.closeNfc();
        }
    }

    /**
     * 任务取消时回调
     */
    @Override
    protected void onCancelled() {
        // The callback is read once into a local and null-checked before onCancel is called.
        super.onCancelled();
        //调用回调对象
        TaskCallback2 t = CommissionPayTask.this.callback;
        if (t != null) {
            t.onCancel();
        }
    }

    /**
     * 将结果转为 ResData 后分发
     * @param o 任务结果
     */
    @Override
    protected void onPostExecute(Object o) {
        // The cast expects the ResData that doInBackground returns on every path; deliverResult
        // then runs the base handling before the callback.
        deliverResult((ResData) o);
    }

    /**
     * 查询终端机编号
     *
     * @return 查询结果
     */
    private ResData querySamNo() {

        // GetSamNO is called with no body. On 100 the BODY is replaced by the SAMCARDNO string,
        // which commissionPay later parses as a decimal number.
        callback.onProgress("正在查询终端机编号，请稍候...");
        ResData samResData = networkClient.transfer("GetSamNO", null);

        if (samResData.getRESULT() == 100) {
            JSONObject bodyJsonObject = JSON.parseObject(samResData.getBODY());

            // A body without SAMCARDNO, or one that parses to null, turns a 100 result into 10003
            // with a fixed message.
            if (bodyJsonObject != null && bodyJsonObject.containsKey("SAMCARDNO")) {
                samResData.setBODY(bodyJsonObject.getString("SAMCARDNO"));
            } else {
                samResData.setRESULT(10003);
                samResData.setMSG("查询终端机编号失败，请稍后再试...！");
            }

        } else if (StringUtils2.isEmpty(samResData.getMSG())) {
            // Other failures keep their server code and only get the default message when the
            // server sent none.
            samResData.setMSG("查询终端机编号失败，请稍后再试...！");
        }

        return samResData;
    }


    /**
     * 确认冲零操作
     *
     * @param step2Bean      第一步Response的数据
     * @param request         第一步的Request数据
     * @param tac             TAC值
     * @param mac2            MAC2
     * @param cardReadSuccess 写卡结果
     * @return 确认结果
     */
    private ResData confirmCommission(ResCommissionPayBean step2Bean, ReqCommissionPayBean request,
                                      long tac, long mac2, boolean cardReadSuccess) {
        // Builds a new request instead of changing the first one, copying the identity fields from
        // it and taking FAREID and OPDT from the server reply.
        callback.onProgress("正在冲零确认，请稍候...");

        ReqCommissionPayBean commissionPayStep3Bean =new ReqCommissionPayBean();

        commissionPayStep3Bean.setImportid(request.getImportid());
        commissionPayStep3Bean.setFareid(step2Bean.getFAREID());
        commissionPayStep3Bean.setAcccode(request.getAcccode());
        commissionPayStep3Bean.setAsn(request.getAsn());
        commissionPayStep3Bean.setCardno(request.getCardno());
        commissionPayStep3Bean.setCardsn(request.getCardsn());
        commissionPayStep3Bean.setCustomerid(request.getCustomerid());
        commissionPayStep3Bean.setOutid(request.getOutid());
        commissionPayStep3Bean.setDelegateoutid(request.getDelegateoutid());

        // On a good write, oddfare becomes original minus amount (1500 - 1500 = 0) and opcount
        // goes up by one, e.g. 7 to 8; on a failed write both keep their pre-write values and the
        // operation type is 2.
        if (cardReadSuccess) {
            commissionPayStep3Bean.setOperationtype(1);
            commissionPayStep3Bean.setOddfare(request.getOddfare()-request.getOpfare());
            commissionPayStep3Bean.setSubidyoddfare(request.getSubidyoddfare());
            commissionPayStep3Bean.setOpcount(request.getOpcount()+1);
        } else {
            commissionPayStep3Bean.setOperationtype(2);
            commissionPayStep3Bean.setOddfare(request.getOddfare());
            commissionPayStep3Bean.setSubidyoddfare(request.getSubidyoddfare());
            commissionPayStep3Bean.setOpcount(request.getOpcount());
        }
        commissionPayStep3Bean.setSamcardno(request.getSamcardno());
        // tac and mac2 are the values read back from the card, or 0 when the write failed.
        commissionPayStep3Bean.setMac2(mac2);
        commissionPayStep3Bean.setNotecase(1);
        commissionPayStep3Bean.setOpdt(step2Bean.getOPDT());
        commissionPayStep3Bean.setOpfare(request.getOpfare());
        commissionPayStep3Bean.setRandomno(request.getRandomno());
        commissionPayStep3Bean.setSumfare(0);
        commissionPayStep3Bean.setTac(tac);
        commissionPayStep3Bean.setTradecardtype(127);

        return networkClient.transfer("CommissionPay", commissionPayStep3Bean.toString());
    }

    /**
     * 如果任务还存在，则回调任务的对应的结果
     *
     * @param cardResponse 结果
     */
    protected void deliverResult(ResData cardResponse) {
        // Base handling runs first, then the callback, if one was given, receives the same
        // ResData.
        super.onPostExecute(cardResponse);

        TaskCallback2 t = CommissionPayTask.this.callback;
        if(t != null) {
            t.onResult(cardResponse);
        }
    }
}
