/*
 * Sends a named log message to the server in the background, with at most one upload running per
 * manager. startUpload builds a fresh LogUploadTask from the connection details stored in the
 * fields. That task creates its own TsmClient and calls uploadLog off the main thread. A call made
 * while the previous task is still running is dropped, not queued. When the four-argument
 * constructor is used, the token stays null.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;

public class LogUploadManager {

    private Context context;
    private String serverUrl;
    private String token;
    private String deviceId;
    private String appId;
    private LogUploadTask uploadTask = null;

    public LogUploadManager(Context context, String address, String devId, String appCode) {
        this.context = context;
        this.serverUrl = address;
        this.deviceId = devId;
        this.appId = appCode;
    }

    public LogUploadManager(Context context, String address, String devId, String appCode, String clt) {
        this.context = context;
        this.serverUrl = address;
        this.deviceId = devId;
        this.appId = appCode;
        this.token = clt;
    }

    public boolean isIdle() {
        // Only the RUNNING status counts as busy, so a task that is PENDING or FINISHED, or no
        // task at all, leaves the manager idle.
        return !(this.uploadTask != null && this.uploadTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    public void startUpload(String name, String value) {
        if (!isIdle()) {
            return;
        }

        synchronized (this) {
            // Before Honeycomb, execute() already runs tasks in parallel. From Honeycomb on it
            // runs them serially on one shared executor, so the thread pool is named to keep
            // uploads from waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                uploadTask = new LogUploadTask(name, value, context, serverUrl, deviceId, appId, token);
                uploadTask.execute();
            } else {
                uploadTask = new LogUploadTask(name, value, context, serverUrl, deviceId, appId, token);
                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    private class LogUploadTask extends AsyncTask<Void, Integer, Integer> {
        final TsmClient networkClient;
        private String logTag;
        private String logMessage;

        public LogUploadTask(String name, String value, Context context, String serverUrl, String deviceId, String appId, String token) {
            this.logTag = name;
            this.logMessage = value;
            networkClient = new TsmClient(context, serverUrl, deviceId, appId, token);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // A blank tag falls back to "LogUpload"; the message is passed through unchanged.
            if (StringUtil.isBlank(logTag)) {
                networkClient.uploadLog("LogUpload", logMessage);
            } else {
                networkClient.uploadLog(logTag, logMessage);
            }
            // The upload's outcome is not inspected, so onResult always receives 0.
            return 0;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onResult(Integer result) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResult(result);
        }
    }

}
