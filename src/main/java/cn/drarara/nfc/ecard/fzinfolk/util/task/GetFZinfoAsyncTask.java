/*
 * Reads campus-card information in the background through one of three query tasks, chosen by
 * which constructor was used. doInBackground runs the task that is set, tags the ResData with the
 * channel code or a per-type default, and hands it to the IBaseCallBack in onPostExecute. The
 * ReplacementTask and DataLook constructors register an IsoDep and route APDUs through a
 * CallbackAdapter over this object. The platform constructor uses the caller's IApduCallback
 * instead, and the UnclaimedDetailTask constructor uses neither. The callback passed to a
 * constructor must be non-null, because finish and cancel call it without a check.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.nfc.tech.IsoDep;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseApduTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.datalook.DataLookQueryTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.subsidy.UnclaimedDetailTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.belvaza.ReplacementTask;

/**
 * 封装获取信息的异步任务，实现类似于 AsyncTask
 * <p/>
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GetFZinfoAsyncTask extends BaseApduTask {
    private ReplacementTask cardTask;//数据投获取信息

    private IBaseCallBack callBack;
    // Non-null only after the platform constructor.
    private IApduCallback apduCallback;

    private UnclaimedDetailTask supWisdomTask;
    private DataLookQueryTask dataLookTask;
    private LogUploadManager logUploader;


    @Override
    protected void asynLogUpload(String cardId, String cardSEInfo) {
        if (logUploader != null && StringUtil.isNotEmpty(cardSEInfo))
            logUploader.startUpload(cardId, cardSEInfo);
    }

    @Override
    protected ResData doInBackground(Integer... params) {
        if (cardTask != null) {
            // Example: a ReplacementTask read with no channel code set is tagged ECODE_CAP_T;
            // otherwise it carries the code from setEcardCode.
            return cardTask.readCampusCard().setEcardCode(StringUtil.isEmpty(getEcardCode()) ? EcardCodeEnum.ECODE_CAP_T.toString() : getEcardCode());
        } else if (dataLookTask != null)
            return dataLookTask.queryCardInfo().setEcardCode(StringUtil.isEmpty(getEcardCode()) ? EcardCodeEnum.ECODE_DATALOOK.toString() : getEcardCode());
        else if (supWisdomTask != null)
            return supWisdomTask.execute().setEcardCode(StringUtil.isEmpty(getEcardCode()) ? EcardCodeEnum.ECODE_SUPWISDOM.toString() : getEcardCode());
        // Code -9 is the result when no query task was built.
        return new ResData(-9, "不支持的一卡通");
    }


    @Override
    protected void onCancelled() {
        // Only the caller's APDU channel is closed here; then the base cancel logic runs and
        // doCancel is called.
        if (apduCallback != null) apduCallback.closeSEConnection();
        super.onCancelled();
        // Dereferenced without a null check, so a null callback from the constructor fails at
        // cancel time.
        callBack.doCancel();
    }

    public void setDebug_time_consuming(boolean isDebugMode) {
        if (cardTask != null) cardTask.setDebugMode(isDebugMode);
    }

    /**
     * 设置渠道号
     */
    @Override
    public void setEcardCode(String sourceType) {
        super.setEcardCode(sourceType);
        // The channel code is also handed to ReplacementTask as its school code; the other two
        // task types only get the base-class value.
        if (cardTask != null) cardTask.setSchoolCode(sourceType);
    }

    public void setGetFZinfoNoticeMsg(String msg) {
        // The progress message reaches only the ReplacementTask; for the other task types the call
        // does nothing.
        if (cardTask != null) cardTask.setProgressMessage(msg);
    }

    @Override
    protected void onPostExecute(ResData resData) {
        super.onPostExecute(resData);
        // Called after the base post-execute step; like doCancel, this needs a non-null callback.
        callBack.doFinish(resData);
    }

    /**
     * 福州慧校通获取信息任务
     *
     * @param context
     * @param isoDep
     * @param schoolCode
     * @param devId
     * @param companyCode
     * @param devKey
     * @param callback
     */
    public GetFZinfoAsyncTask(Context context, IsoDep isoDep, String schoolCode,
                              String devId, String companyCode, String devKey, IBaseCallBack callback) {
        callBack = callback;
        // The IsoDep must be registered before the adapter below is used to exchange APDUs with
        // the card.
        setIdCpu(isoDep);
        cardTask = new ReplacementTask(context, schoolCode, devId, companyCode, devKey, callBack, new CallbackAdapter(this));
        logUploader = new LogUploadManager(context, schoolCode, devId, companyCode, devKey);
    }

    /**
     * 新商务获取信息任务
     *
     * @param context
     * @param idm
     * @param isoDep
     * @param serverAddr
     * @param devId
     * @param companyCode
     * @param callback
     */
    public GetFZinfoAsyncTask(Context context, String idm, IsoDep isoDep, String serverAddr, String devId, String companyCode,
                              IBaseCallBack callback) {
        callBack = callback;

        setCardUid(idm);
        setIdCpu(isoDep);
        // The card id is stored in the base class and also given to the query task along with the
        // server address.
        dataLookTask = new DataLookQueryTask(context, idm, serverAddr, devId, companyCode, callback, new CallbackAdapter(this));
        logUploader = new LogUploadManager(context, serverAddr, devId, companyCode);
    }

    /**
     * 超级慧校获取信息
     *
     * @param callback
     */
    public GetFZinfoAsyncTask(Context context, String idm, String schoolCode, String devId, String companyCode,
                              IBaseCallBack callback) {
        callBack = callback;
        setCardUid(idm);
        // This task gets neither an IsoDep nor an adapter, so no APDU route is provided by this
        // class.
        supWisdomTask = new UnclaimedDetailTask(context, idm, schoolCode, devId, companyCode, callback);
        logUploader = new LogUploadManager(context, schoolCode, devId, companyCode);
    }


    /**
     * 仅供平台商使用,获取APDU指令
     *
     * @param acontext
     * @param schoolCode
     * @param deviceId
     * @param companyCode
     * @param devKey
     * @param baseCallback
     * @param callback
     */
    public GetFZinfoAsyncTask(Context acontext, String schoolCode, String deviceId, String companyCode, String devKey,
                              IBaseCallBack baseCallback, IApduCallback callback) {
        callBack = baseCallback;
        apduCallback = callback;
        // The caller's IApduCallback carries the APDUs, so no IsoDep is registered in this mode.
        cardTask = new ReplacementTask(acontext, schoolCode, deviceId, companyCode, devKey, baseCallback, callback);
        logUploader = new LogUploadManager(acontext, schoolCode, deviceId, companyCode, devKey);
    }

}
