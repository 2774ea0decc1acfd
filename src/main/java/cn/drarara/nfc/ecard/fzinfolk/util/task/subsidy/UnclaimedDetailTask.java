/*
 * Asks the server for the unclaimed payments of one card, from ten months ago up to today, and
 * turns the column-and-row table it returns into a list of ResReplacementBean. The constructor
 * keeps the physical card id for the query and builds the TsmClient from the other arguments.
 * execute runs the whole query at once and returns a ResData. The code is 100 with the list on
 * success, the transport's own code and message on a failed request, 10003 when the reply can't be
 * parsed, and 10004 with the server message on a non-zero retcode.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.subsidy;

import android.content.Context;

import cn.drarara.nfc.ecard.fzinfolk.util.DateUtils2;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.CommonDataResp;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req.ReqBaseSupWisdom;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req.ReqQueryUnclaimedDetail4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res.ResBaseSupWisdom;
import cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res.ResQueryUnclaimedDetail4SW;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;

import java.util.ArrayList;
import java.util.List;

public class UnclaimedDetailTask extends BaseTask {

    private IBaseCallBack callBack;
    private String        secAppOtherData;
    private TsmClient     client;

    /**
     * cardIcno是cardPhyId
     **/
    public UnclaimedDetailTask(Context context, String cardIcno, String icno, String primaryAccount, String primaryAccountInfo, IBaseCallBack callBack) {
        this.callBack = callBack;
        // The value sent later as the cardphyid column.
        this.secAppOtherData = cardIcno;
        client = new TsmClient(context, icno, primaryAccount, primaryAccountInfo);
    }

    /**
     * 查询此卡未领取款项明细信息
     */
    private ResData queryDetail() {
        // Reports progress before the blocking network request.
        callBack.updateProgress("正在读取校园卡信息，不要移开哦");
        ReqBaseSupWisdom reqBase = new ReqQueryUnclaimedDetail4SW();
        // The request carries one row of parameters, built from the four columns added below.
        reqBase.setRowcnt(1);
        reqBase.addColnameDescRowdata("cardphyid", "物理卡号", secAppOtherData);
        // Hyphens are removed from the date strings, so the server gets digits only.
        reqBase.addColnameDescRowdata("startdate", "开始时间", DateUtils2.monthsAgo(10).replaceAll("-", ""));
        reqBase.addColnameDescRowdata("enddate", "结束时间", DateUtils2.today().replaceAll("-", ""));
        reqBase.addColnameDescRowdata("type", "类型", "2");

        // Sends the serialized request; the reply's result code decides which of the branches
        // below is taken.
        CommonDataResp resp = client.postLk4SupWisdom(reqBase.toString());
        if (resp.getResultCode() == IResponse.RESULT_SUCCESS) {
            // 成功
            ResBaseSupWisdom resObj = (ResQueryUnclaimedDetail4SW) parseObject(resp.getData(), ResQueryUnclaimedDetail4SW.class);
            if (resObj == null) {
                return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
            }
            if (resObj.getRetcode() != 0) {
                return new ResData(10004, resObj.getRetmsg());
            }
            List<ResReplacementBean> lks = new ArrayList<>();
            // Missing or empty rowdata is not an error: the method still returns code 100 with an
            // empty list.
            if (resObj.getRowdata() != null && resObj.getRowdata().size() > 0) {
                for (int i = 0; i < resObj.getRowdata().size(); i++) {
                    // Each row is a raw list that is treated as strings; its values line up by
                    // index with colname.
                    List<String> rows = (List) resObj.getRowdata().get(i);
                    if (rows != null && rows.size() > 0) {
                        String batchNo = "";
                        String summary = "";
                        int amount = 0;
                        int seqno = 0;
                        // Values are matched to columns by name, so the order of columns in the
                        // reply doesn't matter. Unknown columns are ignored, and a missing column
                        // leaves its default of "" or 0.
                        List<String> colnames = resObj.getColname();
                        for (int j = 0; j < colnames.size(); j++) {
                            String colname = colnames.get(j);
                            if ("batchno".equals(colname)) {
                                batchNo = rows.get(j);
                            } else if ("seqno".equals(colname)) {
                                seqno = toInt(rows.get(j));
                            } else if ("summary".equals(colname)) {
                                summary = rows.get(j);
                            } else if ("amount".equals(colname)) {
                                // 元转分，四舍五入避免浮点误差
                                amount = (int) Math.round(toDouble(rows.get(j))*100);
                            }
                        }
                        // The constructor takes its arguments in the order seqno, amount, summary,
                        // batchNo.
                        lks.add(new ResReplacementBean(seqno, amount, summary, batchNo));
                    }
                }
            }
            // 100 is the success code that goes with the list.
            ResData resData = new ResData(100);
            resData.setTransSparams(lks);
            return resData;
        } else {
            // The result code is a boxed Integer, so it is unboxed before it goes into ResData.
            return new ResData(resp.getResultCode().intValue(), resp.getResultMessage());
        }
    }

    @Override
    public ResData execute() {
        return queryDetail();
    }
}
