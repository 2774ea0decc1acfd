/*
 * Draws pending subsidy records onto a MIFARE Classic card, one record at a time. After the card
 * id is resolved and the sectors are read, each record goes through rechargeWithRetry. There,
 * doRecharge asks the server through "BankLK" whether the draw may go ahead, rechargeM1 writes the
 * card, the sectors are read again, and confirmRecharge posts a confirmation that carries the
 * card's TAC. The fresh sector data from each draw feeds the next one. Successes and failures are
 * collected in cardInfo, and one log entry per attempt is uploaded at the end. The final result
 * reaches IBaseCallBack through notifyFinish.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.nfc.tech.MifareClassic;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.DrawMoneyVo;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqBankLKBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResBankQCBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResParseM1SectorDataBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResRechargeM1Bean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.M1SectorTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.EntryBatch;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * M1充值任务
 */

public class M1RechargeTask extends M1SectorTask {

    /**
     * Subsidy records to draw, taken from the caller and processed in list order.
     */
    private List<ResReplacementBean> replacements;
    /**
     * A record is added here as soon as its card write succeeds, so the list also holds draws
     * whose server confirmation later failed.
     */
    private List<ResReplacementBean> completedRecords;

    /**
     * Gathers drawn records through addChild and failed ones through addChild4Fail; fillCardInfo
     * then adds the card fields at the end of the run.
     */
    private BelvaZaLKInfoBean cardInfo;
    private IBaseCallBack callBack;

    /**
     * Holds the fare of the latest attempt that reached the fare step, and is logged in every
     * DrawMoneyVo. It is never reset, so an attempt that fails inside doRecharge logs the previous
     * record's fare, or 0 if no earlier attempt got that far.
     */
    private int opFare = 0;

    private void setOpFare(int opFare) { this.opFare = opFare; }
    private int getOpFare() { return opFare; }

    private void notifyProgress(){
        // The message includes the count only after at least one card write has succeeded.
        if(completedRecords.size() > 0)
            callBack.updateProgress(String.format(Locale.CHINA,"正在领款，不要移动卡片哦，已完成%d笔", completedRecords.size()));
        else
            callBack.updateProgress("正在领款，不要移动卡片哦");
    }

    public List<ResReplacementBean> getReplacementsSuccess(){return completedRecords;}

    public BelvaZaLKInfoBean getBelvaZaLKInfoBean(){return cardInfo;}

    /**
     * 构建领款任务
     * @param mifareClassic     RF事务提供者对象
     * @param customerCode      客户编码
     * @param unitCode          单位编码
     * @param replacements       补助记录列表集合
     * @param ecode             加密密钥
     * @param callBack          回调函数
     */
    public M1RechargeTask(Context context, MifareClassic mifareClassic, String cardUid,
       String customerCode, String unitCode, String ecode,
       List<ResReplacementBean> replacements, IBaseCallBack callBack) {
        super.setMifareClassic(mifareClassic);
        super.setCardUid(cardUid);
        super.setNetworkClient(new TsmClient(context, customerCode, unitCode, ecode));

        this.replacements = replacements;
        this.callBack = callBack;

        completedRecords = new ArrayList<>();
        cardInfo = new BelvaZaLKInfoBean();

        setErrorApduException("领款不成功，请将卡片放置在手机背后重试");
    }

    @Override
    protected ResData doInBackground(Integer... params) {
        // Start of the whole run; the total elapsed time is sent with the uploaded draw log.
        long startTimestamp = System.currentTimeMillis();
        try {
            ResData resUid = resolveCardUid();
            if (resUid.getRESULT() != IResponse.RESULT_SUCCESS)
                return resUid;
            String asnOrAid = resUid.getBODY();

            ResData resRead = readSectorData();
            if(resRead.getRESULT() != IResponse.RESULT_SUCCESS)
                return resRead;

            ResParseM1SectorDataBean m1SectorData = (ResParseM1SectorDataBean)resRead.getTransParam();
            // If the list is empty no record runs and null is returned. If every record has ID -2
            // or the run is cancelled, the result is code 100 with the end message.
            ResData rechargeResult = null;

            //--------------处理上传补助的日志-----------//
            List<DrawMoneyVo> drawMoneyVoList = new ArrayList<>();
            for (int i = 0; i < replacements.size(); i++) {
                ResReplacementBean replacement = replacements.get(i);
                // Cancellation is checked before each record and ends the run as code 100, so
                // records already drawn are still logged and uploaded.
                if(isTaskCancelled() || i >= replacements.size()) {
                    rechargeResult = new ResData(100, "本次领款结束！");
                    break;
                }
                if(replacement.ID == -2) {  // ID为-2的记录不发起领款
                    rechargeResult = new ResData(100, "本次领款结束！");
                    continue;
                }

                // Timed per record, so when COUNT is greater than 1 each log entry's duration runs
                // from the start of the record, not from the start of that draw.
                long startTime1 = System.currentTimeMillis();
                // A positive COUNT repeats the draw up to that many times. For example, COUNT 3
                // gives at most three draws and stops at the first result other than 100.
                if(replacement.COUNT > 0){
                    for(int j = 0; j < replacement.COUNT; j++) {
                        rechargeResult = rechargeWithRetry(asnOrAid, "0", replacement, m1SectorData);

                        // 10009 means the card was written but the confirmation or re-read failed.
                        // It is logged as a success, and because it is not 100, the check after
                        // this loop also stops all remaining records.
                        if(rechargeResult.getRESULT() == 10009){
                            DrawMoneyVo drawMoneyVo = new DrawMoneyVo(getOpFare(), System.currentTimeMillis(), true,
                                    StringUtil.isEmpty(rechargeResult.getExceptionMessage()) ? rechargeResult.getMSG() : rechargeResult.getExceptionMessage(),
                                    System.currentTimeMillis() - startTime1);
                            drawMoneyVoList.add(drawMoneyVo);
                            break;
                        }
                        if(rechargeResult.getRESULT() != 100) {
                            DrawMoneyVo drawMoneyVo = new DrawMoneyVo(getOpFare(), System.currentTimeMillis(), false,
                                    StringUtil.isEmpty(rechargeResult.getExceptionMessage()) ? rechargeResult.getMSG() : rechargeResult.getExceptionMessage(),
                                    System.currentTimeMillis() - startTime1);
                            drawMoneyVoList.add(drawMoneyVo);
                            break;
                        }
                        DrawMoneyVo drawMoneyVo = new DrawMoneyVo(getOpFare(), System.currentTimeMillis(), true, "", System.currentTimeMillis() - startTime1);
                        drawMoneyVoList.add(drawMoneyVo);
                        // The sectors re-read after the write replace the old data, so the next
                        // draw sends the updated balance and counters.
                        if(rechargeResult.getTransParam() != null)
                            m1SectorData = (ResParseM1SectorDataBean)rechargeResult.getTransParam();
                    }
                    if(rechargeResult.getRESULT() != 100)
                        break;
                }else{
                    // A COUNT of zero or less means exactly one draw. Here any break leaves the
                    // record loop directly, so 10009 or a failure also ends all remaining records.
                    rechargeResult = rechargeWithRetry(asnOrAid, "0", replacement, m1SectorData);
                    if(rechargeResult.getRESULT() == 10009){
                        DrawMoneyVo drawMoneyVo = new DrawMoneyVo(getOpFare(), System.currentTimeMillis(), true, StringUtil.isEmpty(rechargeResult.getExceptionMessage()) ? rechargeResult.getMSG() : rechargeResult.getExceptionMessage(), System.currentTimeMillis() - startTime1);
                        drawMoneyVoList.add(drawMoneyVo);
                        break;
                    }
                    if(rechargeResult.getRESULT() != 100) {
                        DrawMoneyVo drawMoneyVo = new DrawMoneyVo(getOpFare(), System.currentTimeMillis(), false, StringUtil.isEmpty(rechargeResult.getExceptionMessage()) ? rechargeResult.getMSG() : rechargeResult.getExceptionMessage(), System.currentTimeMillis() - startTime1);
                        drawMoneyVoList.add(drawMoneyVo);
                        break;
                    }
                    DrawMoneyVo drawMoneyVo = new DrawMoneyVo(getOpFare(), System.currentTimeMillis(), true, "", System.currentTimeMillis() - startTime1);
                    drawMoneyVoList.add(drawMoneyVo);
                    if(rechargeResult.getTransParam() != null)
                        m1SectorData = (ResParseM1SectorDataBean)rechargeResult.getTransParam();
                }
            }

            // Uses the most recent sector data, so the reported balances reflect the last
            // successful draw.
            fillCardInfo(asnOrAid, m1SectorData);

            // The log is uploaded only if at least one attempt was recorded.
            if(drawMoneyVoList.size() > 0){
                getNetworkClient().uploadDrawMoneyLog(m1SectorData.getOutid(), "M1卡", System.currentTimeMillis() - startTimestamp, drawMoneyVoList);
            }
            return rechargeResult;
        }catch (Exception e){
            e.printStackTrace();
            getNetworkClient().logError("FZinfoLK4M1", e);
            return new ResData(2107, "该手机暂不支持（2107）");
        }

    }

    @Override
    protected void onCancelled(){
        super.onCancelled();
        if(callBack != null)
            callBack.doCancel();
    }

    @Override
    protected void onPostExecute(ResData result) {
        notifyFinish(result);
    }

    private void addCompletedRecord(ResReplacementBean replacement) {
        cardInfo.addChild(replacement);
        completedRecords.add(replacement);
    }

    /**
     * 从服务器获取充值数据
     * @param asnOrAid              ASN或AID，取决于MifareClassic API的支持
     * @param ecardDeposit          SAM卡号
     * @param replacement           领款记录
     * @param m1SectorData          读卡得出的扇区数据
     * @return                      请求结果
     */
    synchronized private ResData doRecharge(String asnOrAid, String ecardDeposit, ResReplacementBean replacement, ResParseM1SectorDataBean m1SectorData){
        notifyProgress();
        ReqBankLKBean req = new ReqBankLKBean();
        req.setBusinesssn(m1SectorData.getAffairid07());//流水号
        req.setSuboddfare(m1SectorData.getSuboddfareacc());
        req.setResetdate(m1SectorData.getResetdate());
        req.setAsn(asnOrAid);
        req.setOutid(m1SectorData.getOutid());
        req.setCardsn(m1SectorData.getCardsn());
        req.setCardno(m1SectorData.getCardno());
        req.setCustomerid(m1SectorData.getCustomerid());
        req.setPlanid(replacement.ID);
        req.setOpfare(replacement.OPFARE);
        // A business type of 0 is sent as 17.
        req.setBusinesstype(replacement.BUSINESSTYPE == 0 ? 17 : replacement.BUSINESSTYPE);
        req.setNotecase(replacement.NOTECASE);
        // NOTECASE 1 or business type 6 selects the sub-account: app id "09" with the sub balance
        // and sub counters. Every other case uses app id "04" with the main balance and counters.
        if(replacement.NOTECASE == 1 || replacement.BUSINESSTYPE == 6){
            req.setAppid("09");
            req.setOddfare(m1SectorData.getSuboddfareacc());
            req.setOpcount(m1SectorData.getSubopcount());
            req.setSaveopcount(m1SectorData.getSubsaveopcount());
        }else{
            req.setAppid("04"); //默认应用域
            req.setOddfare(m1SectorData.getOddfare());
            req.setOpcount(m1SectorData.getOpcount());
            req.setSaveopcount(m1SectorData.getSaveopcount());
        }
        req.setSamcardno(ecardDeposit);//SAM卡号
        req.setRand(0);//随机数
        req.setMac1(0);//mac1
        // A record account code that is not positive falls back to 560.
        req.setAcccode(replacement.ACCCODE > 0 ? replacement.ACCCODE : 560);
        req.setSumfare(m1SectorData.getSumfare());
        req.setTradecardtype(0x7e);
        req.setRectype("02");
        // For ISECARDE 1, the main balance replaces the sub balance chosen above and the sub
        // balance is sent as well.
        if(replacement.ISECARDE == 1){
            req.setOddfare(m1SectorData.getOddfare());
            req.setSuboddfare(m1SectorData.getSuboddfareacc());
        }
        // Cancellation is checked after the request is built and before anything is sent, so a
        // cancelled task makes no server call here.
        if(isTaskCancelled())
            return new ResData(10006, "操作已取消！");

        String strReq = req.toString();
        ResData response = getNetworkClient().postAndParseResData("BankLK", strReq);
        // Server codes 100 and 101 both mean the draw may go ahead. 10001 becomes -6 and 10003
        // becomes -7. Anything else becomes -8 with the server's message when it has one.
        switch (response.getRESULT()){
            case 100:
            case 101:
                try {
                    ResBankQCBean bankQC = json4Obj(response.getBODY(), ResBankQCBean.class);
                    ResData newResData = new ResData(100, "可以充值！");
                    newResData.setTransParam(bankQC);
                    newResData.setBODY(strReq);
                    return newResData;
                }catch (Exception e){
                    e.printStackTrace();
                    getNetworkClient().logError("FZinfoLK4M1", e);
                    return new ResData(-9, "数据异常，领款失败了...", e);
                }
            case 10001:
                return new ResData(-6, "没有检测到可用网络，请检查网络是否开启！");
            case 10003:
                return new ResData(-7, "抱歉，服务开小差了~");
            default:
                // ISECARDE为1且服务端返回-9时，按冲零时间未到处理
                if(replacement.ISECARDE == 1 && response.getRESULT() == -9){
                    return new ResData(101, "卡上冲零时间未到，不能领取补助！");
                }
                return new ResData(-8, StringUtil.isNotEmpty(response.getMSG()) ? response.getMSG() : "领款失败了，请重试...");
        }
    }

    @Override
    public void setSectorBean(EntryBatch networkClient) {
        super.setSectorBean(networkClient);
    }

    private ResData rechargeWithRetry(String asnOrAid, String ecardDeposit, ResReplacementBean replacement, ResParseM1SectorDataBean m1SectorData){
        ResData response;
        try {
            response = doRecharge(asnOrAid, ecardDeposit, replacement, m1SectorData);
            // A refusal is recorded as a failure under the original record, with its own fare.
            if(response.getRESULT() != 100)
            {
                cardInfo.addChild4Fail(replacement);
                return response;
            }

            // 可以充值
            ResBankQCBean bankQCBean = (ResBankQCBean)response.getTransParam();
            // 处理充值卡复位时间
            String resetdate = bankQCBean.RESETDT;
            // An empty reset time from the server falls back to the record's RESETDT.
            if(StringUtil.isEmpty(resetdate))
                resetdate = replacement.RESETDT;

            // The card is written with the raw UID when that matches the resolved ASN or AID.
            // Otherwise it uses the form returned by ByteUtil2.reverseHexString.
            String uid = getCardUid();
            if(!asnOrAid.equals(uid))
                uid = ByteUtil2.reverseHexString(getCardUid());

            // 设置subsidy_year
            int cardFlag = 0;
            int subsidy_year = replacement.SUBSIDYYER;
            // For sub-account draws, cardFlag is 1 and the subsidy year is the larger of the
            // server's and the record's value. For example, server 5 and record 3 give 5, while
            // server 2 and record 3 give 3. Main-account draws use the record's year with cardFlag
            // 0.
            if ((replacement.NOTECASE == 1) || (replacement.BUSINESSTYPE == 6)) {
                subsidy_year = bankQCBean.SUBSIDYYER;
                if (subsidy_year > replacement.SUBSIDYYER)  {
                    subsidy_year = bankQCBean.SUBSIDYYER;
                }
                else {
                    subsidy_year = replacement.SUBSIDYYER;
                }
                cardFlag = 1;
            }
            else  {
                subsidy_year = replacement.SUBSIDYYER;
                cardFlag = 0;
            }

            // 设置fare
            int fare = bankQCBean.OPFARE;

            // The fare is the first positive value among the server's OPFARE, the server's
            // SUBOPFARE and the record's OPFARE. For example, 0, 0 and 500 give 500.
            if(fare <= 0)
                fare = bankQCBean.SUBOPFARE;

            if(fare <= 0)
                fare = replacement.OPFARE;

            // op_fare用于上传领款日志
            setOpFare(fare);

            // 写卡充值，返回TAC
            ResRechargeM1Bean rechargeM1Bean = rechargeM1(m1SectorData.getSectorData(), uid, cardFlag,
                    fare, bankQCBean.OPDT, resetdate, subsidy_year);

            if(rechargeM1Bean.getResultCode() != IResponse.RESULT_SUCCESS){
                // A failed write is recorded with a copy of the record carrying the fare actually
                // tried.
                cardInfo.addChild4Fail(ResReplacementBean.clone(fare, replacement));
                return new ResData(rechargeM1Bean.getResultCode(), rechargeM1Bean.getResultMessage()).setExceptionMessage(rechargeM1Bean.getExceptionMessage());
            }

            // Recorded as completed before the confirmation, because the card already holds the
            // new balance at this point.
            addCompletedRecord(ResReplacementBean.clone(fare, replacement));

            // 再次读卡
            ResData result = readSectorData();
            // Once the card is written, a failed re-read is still reported as 10009 and not as a
            // plain failure.
            if(result.getRESULT() != IResponse.RESULT_SUCCESS)
                return new ResData(10009, "领款成功，领款确认提交失败！")
                        .setExceptionMessage(StringUtil.isEmpty(result.getExceptionMessage()) ? result.getMSG() : result.getExceptionMessage());
            ResParseM1SectorDataBean m1SectorStors = (ResParseM1SectorDataBean)result.getTransParam();

            // Restores the request sent by doRecharge, so that the SAM number, card serial,
            // customer id, card number and fare match what the server approved.
            ReqBankLKBean request = json4Obj(response.getBODY(), ReqBankLKBean.class);
            // 提交领款确认
            response = confirmRecharge(asnOrAid, (ResParseM1SectorDataBean)result.getTransParam(), bankQCBean, Long.valueOf(rechargeM1Bean.getTac(), 16), request, replacement);
            // Both the success and the 10009 result carry the re-read sectors, so the run loop
            // moves on with the card's new state.
            if(response.getRESULT() == 100) {
                response.setTransParam(m1SectorStors);
                return response;
            }
            ResData result2 = new ResData(10009, "领款成功，领款确认提交失败！")
                    .setExceptionMessage(StringUtil.isEmpty(response.getExceptionMessage()) ? response.getMSG() : response.getExceptionMessage());
            result2.setTransParam(m1SectorStors);
            return result2;
        }
        catch (Exception e){
            e.printStackTrace();
            return new ResData(2107, "该手机暂不支持（2107）", e);
        }
    }

    private void fillCardInfo(String asnOrAid, ResParseM1SectorDataBean m1SectorData){
        try {
            if(cardInfo == null)
                cardInfo = new BelvaZaLKInfoBean();

            cardInfo.setAsn(asnOrAid);
            // Card type is always "1" here. With null sector data only the ASN, type and UID are
            // set, and exceptions are logged instead of thrown.
            cardInfo.setCardType("1");
            cardInfo.setUid(getCardUid());
            if(m1SectorData != null){
                cardInfo.setOutId(m1SectorData.getOutid());
                cardInfo.setCardSn(m1SectorData.getCardsn());
                cardInfo.setCardNo(m1SectorData.getCardno());
                cardInfo.setCustomerId(m1SectorData.getCustomerid());
                cardInfo.setOddfare(m1SectorData.getOddfare());
                cardInfo.setSubOddfare(m1SectorData.getSuboddfareacc());
                cardInfo.setIcno(m1SectorData.getIcno());
            }
        }catch (Exception e){
            e.printStackTrace();
            getNetworkClient().logError("getCardInfo4WanXiao", e);
        }
    }

    /**
     * Builds the confirmation from the post-write sector data, so balances and counters are the
     * new ones. Card identity fields are copied from the approved request, and the TAC ties the
     * confirmation to this write. Exceptions become -9.
     */
    private ResData confirmRecharge(String asnOrAid, ResParseM1SectorDataBean sectorData, ResBankQCBean bankQCBean,
                                    long tac, ReqBankLKBean request, ResReplacementBean replacement){
        try{
            ReqBankLKBean req = new ReqBankLKBean();
            req.setBusinesssn(sectorData.getAffairid07());
            req.setResetdate(sectorData.getResetdate());
            req.setSumfare(sectorData.getSumfare());
            // The same account selection as in doRecharge must be applied here, so that the
            // confirmation reports the balance that was actually written.
            if(replacement.NOTECASE == 1 || replacement.BUSINESSTYPE == 6){
                req.setOddfare(sectorData.getSuboddfareacc());
                req.setOpcount(sectorData.getSubopcount());
                req.setSaveopcount(sectorData.getSubsaveopcount());
                req.setAppid("09");
            }else {
                req.setOddfare(sectorData.getOddfare());
                req.setOpcount(sectorData.getOpcount());
                req.setSaveopcount(sectorData.getSaveopcount());
                req.setAppid("04");
            }
            req.setRand(0);
            req.setSamcardno(request.getSamcardno());
            req.setAsn(asnOrAid);
            req.setCardsn(request.getCardsn());
            req.setCustomerid(request.getCustomerid());
            req.setCardno(request.getCardno());
            req.setBusinesstype(replacement.BUSINESSTYPE == 0 ? 17 : replacement.BUSINESSTYPE);
            // The server's account code is used only when it is positive and the record's is 0.
            // Otherwise the record's code is used, or 560 when that is not positive. For example,
            // server 12 with record 0 gives 12, and 0 with 0 gives 560.
            if(bankQCBean.ACCCODE > 0 && replacement.ACCCODE == 0)
                req.setAcccode(bankQCBean.ACCCODE);
            else
                req.setAcccode(replacement.ACCCODE > 0 ? replacement.ACCCODE : 560);
            req.setNotecase(replacement.NOTECASE);
            req.setTac(tac);
            req.setOpdt(bankQCBean.OPDT);
            req.setOpfare(request.getOpfare());
            req.setPlanid(bankQCBean.PLANID);
            req.setProcesstype(1);
            req.setTradecardtype(0x7e);
            req.setRectype("02");
            // For ISECARDE 1, the fares come from the server's main and sub values, not from the
            // approved request.
            if(replacement.ISECARDE == 1)
            {
                req.setOddfare(sectorData.getOddfare());
                req.setOpfare(bankQCBean.OPFARE);
                req.setSuboddfare(sectorData.getSuboddfareacc());
                req.setSubopfare(bankQCBean.SUBOPFARE);
            }

            String strReq = req.toString();
            //发送领款确认请求
            return getNetworkClient().postAndParseResData("BankLK", strReq);
        }catch (Exception e){
            e.printStackTrace();
            getNetworkClient().logError("BankLK", e);
            return new ResData(-9, "领款成功，领款确认提交失败！", e);
        }
    }

    /**
     * 结束任务并通过回调传递最终结果
     */
    protected void notifyFinish(ResData response){
        // The callback is null-checked here and in onCancelled, so the task can finish without
        // one.
        super.onPostExecute(response);
        if (callBack != null) {
            callBack.doFinish(response);
        }
    }

}
