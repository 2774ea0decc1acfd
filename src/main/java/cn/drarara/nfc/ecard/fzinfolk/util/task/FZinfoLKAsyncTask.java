/*
 * Runs one subsidy-claim job in the background and reports its result. Each constructor builds
 * exactly one of three claim tasks: BelvaZa, DataLook or Subsidy. doInBackground runs whichever
 * task is set, tags the ResData with the channel code or a per-type default, and onPostExecute
 * passes that result to the IBaseCallBack. Card-backed constructors register the IsoDep and give
 * the task a CallbackAdapter over this object. The platform constructors give the task the
 * caller's IApduCallback instead, and that callback is closed again on cancel. The getters return
 * the claimed list and card info from whichever task was built.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.nfc.tech.IsoDep;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResQueryUnclaimedDetail4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.SysLog;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseApduTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IApduCallback;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.datalook.DataLookTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.subsidy.SubsidyClaimTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.belvaza.BelvaZaLKTask;

import java.util.List;

/**
 * 各功能异步方法
 *
 */

@SuppressWarnings({"unchecked", "rawtypes"})
public class FZinfoLKAsyncTask extends BaseApduTask {
    //数据投领
    private BelvaZaLKTask capTask;
    private DataLookTask dataLookTask;
    private SubsidyClaimTask supWisdomTask;

    private IBaseCallBack callBack;
    // Set only by the two platform constructors, so it is null whenever APDUs go through the
    // IsoDep.
    private IApduCallback apduCallback;

    //APDU日志另外处理
    private LogUploadManager logUploader;


    @Override
    protected void asynLogUpload(String cardId, String cardSEInfo) {
        // Uploads only when there is SE info to send; an empty cardSEInfo skips the upload.
        if (logUploader != null && StringUtil.isNotEmpty(cardSEInfo))
            logUploader.startUpload(cardId, cardSEInfo);
    }

    @Override
    protected ResData doInBackground(Integer... params) {
        // The branch order is a priority, but each constructor sets one task, so only one branch
        // can match. Example: a DataLook job with no channel code set gets tagged ECODE_DATALOOK;
        // after setEcardCode("X") it is tagged "X".
        if (capTask != null)
            return capTask.runDraw().setEcardCode(StringUtil.isEmpty(getEcardCode()) ? EcardCodeEnum.ECODE_CAP_T.toString() : getEcardCode());
        else if (dataLookTask != null)
            return dataLookTask.claimUnclaimed().setEcardCode(StringUtil.isEmpty(getEcardCode()) ? EcardCodeEnum.ECODE_DATALOOK.toString() : getEcardCode());
        else if (supWisdomTask != null)
            return supWisdomTask.claim().setEcardCode(StringUtil.isEmpty(getEcardCode()) ? EcardCodeEnum.ECODE_SUPWISDOM.toString() : getEcardCode());

        // Fallback with code -9 when no task field is set.
        return new ResData(-9, "不支持的一卡通");
    }


    /**
     * @return 成功领取的补贴列表
     */
    public List<ResReplacementBean> getReplacementsSuccess() {
        // Each task type keeps its claimed list under a different getter; null is returned when no
        // task is set.
        if (capTask != null)
            return capTask.getDoneBeans();
        else if (dataLookTask != null)
            return dataLookTask.getReplacementList();
        else if (supWisdomTask != null)
            return supWisdomTask.getSuccessList();
        else
            return null;
    }

    public BelvaZaLKInfoBean getBelvaZaLKInfoBean() {
        if (capTask != null)
            return capTask.getCardInfo();
        else if (dataLookTask != null)
            return dataLookTask.getCardInfo();
        else if (supWisdomTask != null)
            return supWisdomTask.getCardInfo();
        else
            return null;
    }

    @Override
    protected void onCancelled() {
        // In platform mode the caller's APDU channel is closed first, then this task's own
        // connection. Both close before the base cancel logic runs and before doCancel, so the
        // caller is told only once the card links are shut.
        if (apduCallback != null) apduCallback.closeSEConnection();
        closeSEConnection();
        super.onCancelled();
        if (callBack != null) callBack.doCancel();
    }

    public void setDebug_time_consuming(boolean isDebugMode) {
        // Only the BelvaZa task has a log switch; this does nothing for the other two task types.
        if (capTask != null) capTask.setLogEnabled(isDebugMode);
    }

    /**
     * 设置渠道号
     *
     * @param sourceType
     */
    @Override
    public void setEcardCode(String sourceType) {
        // The base class stores the code first, so doInBackground reads it through getEcardCode
        // when it tags the result.
        super.setEcardCode(sourceType);
        // The channel code also serves as the BelvaZa task's base URL. Call this after
        // construction, because capTask is null until then.
        if (capTask != null) capTask.setBaseUrl(sourceType);
    }

    @Override
    public void setTaskCancelled(boolean cancelled) {
        super.setTaskCancelled(cancelled);
        // Cancellation is passed on only to the BelvaZa task; the other tasks see only the base
        // flag.
        if (capTask != null) capTask.setCancelled(cancelled);
    }

    @Override
    protected void onPostExecute(ResData resData) {
        super.onPostExecute(resData);
        // The base post-execute step runs before the caller gets the result; a null callback
        // simply gets no notice.
        if (callBack != null) callBack.doFinish(resData);
    }

    //万校领款任务
    public FZinfoLKAsyncTask(Context acontext, IsoDep isoDep, String serverAddr, String schoolCode, String devId, String companyCode, String devKey, List<ResReplacementBean> replacementList, IBaseCallBack baseCallback) {
        // The IsoDep is registered before the BelvaZa task is built, so its CallbackAdapter routes
        // APDUs over this card.
        setIdCpu(isoDep);

        callBack = baseCallback;
        capTask = new BelvaZaLKTask(acontext, serverAddr, schoolCode, devId, companyCode, devKey, replacementList, baseCallback, new CallbackAdapter(this));
        // The base class uses this text for APDU errors, which asks the user to hold the card to
        // the back of the phone again.
        setErrorApduException("领款不成功，请将卡片放置在手机背后重试");

        // Unlike the DataLook and Subsidy constructors, the BelvaZa variants give the log uploader
        // the device key.
        logUploader = new LogUploadManager(acontext, schoolCode, devId, companyCode, devKey);
    }

    //万校领款任务，附带系统日志
    public FZinfoLKAsyncTask(Context acontext, IsoDep isoDep, String serverAddr, String schoolCode, String devId, String companyCode, String devKey, IBaseCallBack baseCallback, List<SysLog> lstLog) {
        setIdCpu(isoDep);

        callBack = baseCallback;
        // This variant passes the system log list in place of a replacement list and sets no APDU
        // error text.
        capTask = new BelvaZaLKTask(acontext, serverAddr, schoolCode, devId, companyCode, devKey, baseCallback, lstLog, new CallbackAdapter(this));

        logUploader = new LogUploadManager(acontext, schoolCode, devId, companyCode, devKey);
    }

    //数据打领款任务，适用于数据打
    public FZinfoLKAsyncTask(Context acontext, IsoDep isoDep, String serverAddr, ResQueryUnclaimedDetail4DL queryBean, String schoolCode, String devId, String companyCode, IBaseCallBack baseCallback) {
        callBack = baseCallback;

        setCardUid(serverAddr);
        setIdCpu(isoDep);

        // The adapter wraps this object, so the DataLook task's APDUs go over the IsoDep
        // registered just above.
        dataLookTask = new DataLookTask(acontext, serverAddr, queryBean, schoolCode, devId, companyCode, baseCallback, new CallbackAdapter(this));
        setErrorApduException("领款不成功，请将卡片放置在手机背后重试");

        logUploader = new LogUploadManager(acontext, schoolCode, devId, companyCode);
    }

    //超级慧校领款任务
    public FZinfoLKAsyncTask(Context acontext, String serverAddr, IsoDep isoDep, String schoolCode, String devId, String companyCode, List<ResReplacementBean> replacementList, IBaseCallBack baseCallback) {
        callBack = baseCallback;
        setCardUid(serverAddr);
        setIdCpu(isoDep);

        // Gets the replacement list to claim and routes its APDUs through this object like the
        // DataLook task.
        supWisdomTask = new SubsidyClaimTask(acontext, serverAddr, schoolCode, devId, companyCode, replacementList, baseCallback, new CallbackAdapter(this));
        setErrorApduException("领款不成功，请将卡片放置在手机背后重试");

        logUploader = new LogUploadManager(acontext, schoolCode, devId, companyCode);
    }


    /**
     * 仅供平台商使用,获取APDU指令
     *
     * @param acontext
     * @param serverAddr
     * @param schoolCode
     * @param devId
     * @param companyCode
     * @param devKey
     * @param baseCallback
     * @param callback
     * @param replacementList 补贴列表
     */
    public FZinfoLKAsyncTask(Context acontext, String serverAddr, String schoolCode, String devId, String companyCode, String devKey, List<ResReplacementBean> replacementList,
                            IBaseCallBack baseCallback, IApduCallback callback) {
        // No IsoDep is registered here; the caller's IApduCallback is given to the task directly,
        // so the caller carries every APDU. It is also kept so onCancelled can close it.
        callBack = baseCallback;
        apduCallback = callback;
        capTask = new BelvaZaLKTask(acontext, serverAddr, schoolCode, devId, companyCode, devKey, replacementList, baseCallback, callback);
        setErrorApduException("领款不成功，请将卡片放置在手机背后重试");

        logUploader = new LogUploadManager(acontext, schoolCode, devId, companyCode, devKey);
    }

    /**
     * 仅供平台商使用,获取APDU指令
     *
     * @param acontext
     * @param schoolCode
     * @param devId
     * @param companyCode
     * @param devKey
     * @param baseCallback
     * @param callback
     * @param lstLog       系统日志
     */
    public FZinfoLKAsyncTask(Context acontext, String serverAddr, String schoolCode, String devId, String companyCode, String devKey,
                            IBaseCallBack baseCallback, IApduCallback callback, List<SysLog> lstLog) {
        callBack = baseCallback;
        apduCallback = callback;
        // The platform form of the system-log constructor; like its card-backed twin, it sets no
        // APDU error text.
        capTask = new BelvaZaLKTask(acontext, serverAddr, schoolCode, devId, companyCode, devKey, baseCallback, lstLog, callback);

        logUploader = new LogUploadManager(acontext, schoolCode, devId, companyCode, devKey);
    }
}
