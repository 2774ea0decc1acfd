/*
 * Base AsyncTask for the card tasks: doInBackground forwards its Integer parameters to runTask,
 * which subclasses override to return a ResData, while the default returns null. It also holds an
 * abort flag and a user-facing error message that subclasses use when building failure results.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task.base;

import android.os.AsyncTask;

import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;

public class BaseAsyncTask extends AsyncTask<Integer, Object, Object> {

    private boolean aborted = false;		//是否已取消
	private String message;
	
	public BaseAsyncTask() {
	}

	/**
	 * 设置取消状态
	 * @param aborted 是否已取消
	 */
	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}

	/**
	 * 返回取消状态
	 * @return boolean
	 */
	public boolean isAborted() {
		return this.aborted;
	}

    public String getMessage() {
    	// An empty message is replaced with the default card-not-issued prompt and stored, so
    	// later calls return the same text.
    	if(StringUtil.isEmpty(message)) {
    		message = "未读取到信息，请检查手环是否发卡！";
    	}
        return message;
    }
    
    @Override
    protected Object doInBackground(Integer... params) {
        return runTask(params);
    }

    protected ResData runTask(Integer... params) {
    	return null;
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
