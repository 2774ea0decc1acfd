/*
 * Asks the server for a card's unclaimed funds; the IApduCallback sends no APDUs here and only has
 * its connection closed at the end. queryCardInfo posts the card id and school code as JSON to
 * queryUnclaimedDetail via TsmClient. It then Base64-decodes the BODY of a RESULT 100 reply and
 * parses it into ResQueryUnclaimedDetail4DL, returned as the trans param. Errors give the server's
 * own non-100 ResData, -9 for bad or missing BODY, 10003 for empty or unparseable JSON, or 2107
 * for any other exception.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.datalook;

import android.content.Context;
import android.util.Base64;

import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResQueryUnclaimedDetail4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;

import com.alibaba.fastjson.JSONObject;

/**
 * 数据打待领款查询：以卡号查询（queryUnclaimedDetail），BODY 为 Base64 编码的 Json。
 * 成功时 RESULT 为 100，透传参数为 ResQueryUnclaimedDetail4DL。
 */
public class DataLookQueryTask extends BaseTask {

    private IApduCallback apduCallback;
    private IBaseCallBack callBack;
    private TsmClient networkClient;
    private String cardId;
    private String schoolCode;

    public DataLookQueryTask(Context context, String cardId, String schoolCode, String oliveSchoolCode, String clientId,
                             IBaseCallBack callBack, IApduCallback apduCallback) {
        this.callBack = callBack;
        this.apduCallback = apduCallback;
        this.cardId = cardId;
        this.schoolCode = schoolCode;
        // One client per task, built with both school codes and the client id; oliveSchoolCode is
        // used only here.
        networkClient = new TsmClient(context, schoolCode, oliveSchoolCode, clientId);
    }

    public ResData queryCardInfo() {
        if (callBack != null) {
            callBack.updateProgress("正在读取校园卡信息，不要移开哦");
        }
        try {
            JSONObject req = new JSONObject();
            req.put("cardid", cardId);
            req.put("schoolcode", schoolCode);
            ResData resData = networkClient.postAndParseResData("queryUnclaimedDetail", req.toJSONString());
            // Non-100 results are returned as they are, so callers see the server's code and
            // message.
            if (resData.getRESULT() != 100) {
                return resData;
            }
            String decodeBody;
            try {
                // A null BODY also lands in the catch below as -9; the decoded bytes become text
                // in the platform default charset.
                decodeBody = new String(Base64.decode(resData.getBODY().getBytes(), Base64.DEFAULT));
            } catch (Exception ex) {
                ex.printStackTrace();
                return new ResData(-9, "网络数据异常，请稍后重试！");
            }
            ResQueryUnclaimedDetail4DL detail = json4Obj(decodeBody, ResQueryUnclaimedDetail4DL.class);
            if (detail == null) {
                return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
            }
            // Keeps the server's MSG, while the parsed detail travels in the trans param rather
            // than BODY.
            ResData rd = new ResData(100, resData.getMSG());
            rd.setTransParam(detail);
            return rd;
        } catch (Exception e) {
            e.printStackTrace();
            networkClient.logError("FZinfoLK4DataLook", e);
            return new ResData(2107, "读卡失败，请重新放卡（2109）");
        } finally {
            // Runs on every path, early returns included, so the card connection is closed after
            // each query.
            if (apduCallback != null) {
                apduCallback.closeSEConnection();
            }
        }
    }
}
