/*
 * Reads a MIFARE Classic campus card on a background thread and then asks the server for that
 * card's information. doInBackground first resolves the card's ASN or AID and reads the sector
 * data through the M1SectorTask base class. It passes the parsed sectors to the callback, then
 * builds a request from them and posts it as "GetFZinfo". Progress, failures, parsed data and the
 * final result all go to CardReadCallBack, and cancellation ends in doCancel.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.nfc.tech.MifareClassic;

import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResParseM1SectorDataBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.M1SectorTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.EntryBatch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CampusCardReadTask extends M1SectorTask {

    /**
     * Every callback call in this class is made without a null check, so the constructor must be
     * given a non-null callback.
     */
    private CardReadCallBack callBack;

    /**
     * 构建读卡任务
     * @param mifareClassic     RF事务提供者对象
     * @param customerCode      客户编码
     * @param unitCode          单位编码
     * @param ecode             加密密钥
     * @param callBack          回调函数
     */
    public CampusCardReadTask(Context context, String cardUid, MifareClassic mifareClassic,
                              String customerCode, String unitCode, String ecode, CardReadCallBack callBack) {
        // Must run before any sector batch is set, because this class's setSectorBean
        // override calls callBack immediately.
        this.callBack = callBack;
        super.setMifareClassic(mifareClassic);
        super.setCardUid(cardUid);
        super.setNetworkClient(new TsmClient(context, customerCode, unitCode, ecode));
    }

    /**
     * Every batch set, the one handed in and the one each read stores, is passed to the callback.
     */
    @Override
    public void setSectorBean(EntryBatch networkClient) {
        super.setSectorBean(networkClient);
        callBack.onInfoReceived(networkClient);
    }

    @Override
    protected ResData doInBackground(Integer... params) {
        // A failure here returns before any callback method runs, so the caller only learns of it
        // through doFinish.
        ResData resUid = resolveCardUid();
        if (resUid.getRESULT() != IResponse.RESULT_SUCCESS)
            return resUid;
        // On success the body holds the ASN or AID, which later becomes the request's asn field.
        String asnOrAid = resUid.getBODY();

        ResData resRead = readSectorData();
        if(resRead.getRESULT() != IResponse.RESULT_SUCCESS){
            callBack.onFailure();
            return resRead;
        }

        // On success the base read is expected to carry a ResParseM1SectorDataBean as its trans
        // param, so this cast depends on that.
        ResParseM1SectorDataBean m1SectorData = (ResParseM1SectorDataBean)resRead.getTransParam();
        callBack.onSectorParsed(m1SectorData);

        m1SectorData.getSectorData();
        return readCampusCard(asnOrAid, m1SectorData);
    }

    @Override
    protected void onCancelled(){
        super.onCancelled();
        callBack.doCancel();
    }

    @Override
    protected void onPostExecute(ResData result) {
        notifyFinish(result);
    }

    /**
     * 从服务器获取校园卡信息
     * @param asnOrAid              ASN或AID，取决于MifareClassic API的支持
     * @param m1SectorData          读卡得出的扇区数据
     * @return                      请求结果
     */
    private ResData readCampusCard(String asnOrAid, ResParseM1SectorDataBean m1SectorData){
        callBack.updateProgress("正在读取校园卡信息，不要移开哦");
        ReqReplacementBean request = new ReqReplacementBean();

        request.setBusinesssn(m1SectorData.getAffairid07());//流水号
        // The operation time is the device clock, formatted as fourteen digits running from year
        // to second.
        request.setOpdt(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis())));
        request.setAsn(asnOrAid);
        request.setCustomerid(m1SectorData.getCustomerid());
        request.setCardsn(m1SectorData.getCardsn());
        request.setCardno(m1SectorData.getCardno());
        // The reset date is sent without separators, so a value in yyyy-MM-dd form goes out as
        // yyyyMMdd.
        request.setResetdate(m1SectorData.getResetdate().replaceAll("-", ""));
        request.setSuboddfareacc(m1SectorData.getSuboddfareacc());

        request.setSubsidyoddfare(m1SectorData.getSuboddfareacc());
        ResData resData = getNetworkClient().postAndParseResData("GetFZinfo", request.toString());

        // Result codes 99 to 102 go to onSuccess and every other code goes to onStart. The
        // response itself is returned unchanged in both cases.
        if(resData.getRESULT() == 99 || resData.getRESULT() == 100 ||
                resData.getRESULT() == 101 || resData.getRESULT() == 102){
            callBack.onSuccess();
        }else {
            callBack.onStart();
        }
        return resData;
    }

    /**
     * The base onPostExecute runs first, and only then does doFinish get the same result.
     */
    protected void notifyFinish(ResData response){
        super.onPostExecute(response);
        callBack.doFinish(response);
    }

}
