/*
 * Loads one "induction" value for this device model on a background thread and passes it to a
 * callback. A value cached in PrefsStore under a key built from the device model is used when
 * present and non-zero; otherwise TsmClient fetches it from the server. TaskManager tracks the
 * running fetch: startLoad does nothing while a task is registered, and the task removes itself
 * when it finishes or is cancelled.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import cn.drarara.nfc.ecard.fzinfolk.util.PrefsStore;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResGetNfcInductionBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.TaskManager;

import java.util.Locale;

public class NfcInductionTask extends TaskManager {

    /**
     * 开始加载
     * @param context           安卓上下文
     * @param customerCode      客户编号
     * @param unitCode          单位编号
     * @param ecode             加密密钥
     * @param callBack          回调函数
     */
    public void startLoad(Context context, String customerCode, String unitCode, String ecode, NfcInductionCallBack callBack){
        // While a fetch is registered, a second call returns at once, and its callback is never
        // called.
        if (!isEmpty()) return;
        synchronized (this){
            int apiVersion = Build.VERSION.SDK_INT;

            InductionFetchTask inductionFetchTask = new InductionFetchTask(context, customerCode, unitCode, ecode, callBack);
            addTask(inductionFetchTask);
            // From Honeycomb on, the thread pool executor lets this fetch run alongside other
            // AsyncTasks and not queue behind them.
            if (apiVersion < Build.VERSION_CODES.HONEYCOMB) {
                inductionFetchTask.execute();
            } else {
                inductionFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    private class InductionFetchTask extends AsyncTask<Void, Integer, ResGetNfcInductionBean> {
        private TsmClient networkClient;
        private NfcInductionCallBack callBack;
        private PrefsStore cache;

        public InductionFetchTask(Context context, String customerCode, String unitCode, String ecode, NfcInductionCallBack callBack)
        {
            networkClient = new TsmClient(context, customerCode, unitCode, ecode);
            cache = new PrefsStore(context);
            this.callBack = callBack;
        }

        private String cacheKey() {
            // The key joins a fixed prefix and Build.MODEL with an underscore, so each device
            // model has its own cache entry.
            return String.format(Locale.CHINA, "%1$s_%2$s", "KEY_CACHE_NFCINDUCTION", Build.MODEL).trim();
        }

        @Override
        protected ResGetNfcInductionBean doInBackground(Void... params){
            return loadInduction(params);
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            removeTask(this);
        }

        @Override
        protected void onPostExecute(ResGetNfcInductionBean result) {
            deliverResult(result);
        }

        protected ResGetNfcInductionBean loadInduction(Void... params){
            // 尝试从缓存中获取
            ResGetNfcInductionBean resData = json4Obj(cache.getString(cacheKey()), ResGetNfcInductionBean.class);
            // 如果缓存中没有，或者induction为0继续获取
            if (resData == null || resData.getInduction() == 0) {
                resData = networkClient.getNfcInduction();
                // Only a non-zero result is cached, so a device that keeps getting 0 asks the
                // server on every load.
                if (resData.getInduction() != 0) {
                    // 只有在查询到了才放进缓存
                    cache.putString(cacheKey(), resData.toString());
                }
            }
            // 获取结果返回
            return resData;
        }

        protected void deliverResult(ResGetNfcInductionBean result) {
            // The task is unregistered before the callback runs, so the callback can start a new
            // load without being blocked by the guard in startLoad.
            removeTask(this);
            callBack.onNfcInduction(result);
        }

    }
}
