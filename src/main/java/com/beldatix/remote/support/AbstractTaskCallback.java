/*
 * Base for callbacks that receive task results. prepareUI builds the message helper from the
 * context, and processDataUI then routes the result. A JSON string is parsed with the ResponseData
 * from createResponseData and goes to success or failed by its result status. Uri and
 * ResultDownload results go straight to success. error sets a flag for server failures, read
 * through isServerFailed, and logs other errors.
 */
package com.beldatix.remote.support;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.beldatix.mobile.app.ui.MessageHelper;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.client.result.ResultPager;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体处理服务端返回的结果
 */
public abstract class AbstractTaskCallback<T> implements TaskCallback{
	protected static final String TAG = AbstractTaskCallback.class.getName();
	private MessageHelper message;
	Context context = null;
	/**
	 * Set by error on a server failure and never cleared in this class.
	 */
	private boolean serverFailed = false;
		
	/**
	 * 创建服务端返回JSON数据格式对象转换实例
	 * 
	 * e.g
	 * ResponseData<Test> responseData = new ResponseData<Test>();
	 */
	protected abstract ResponseData<T> createResponseData(String jsonStr);
	/**
	 * 将分页结果中的数据项转换为列表
	 * @param pager
	 * @return
	 */
	protected  <E> List<E> getPagerListDatas(ResultPager<Object> pager) {
			// A null pager or a pager with null items returns null, while an empty item list
			// returns an empty list. Items are cast unchecked, so a wrong element type only fails
			// where the element is used.
			List<E> newDatas = null;
			if(pager == null) {
				return null;
			}
			List<Object> items = pager.getItems();
			if(items != null) {
				newDatas = new ArrayList<E>();
				for(Object item : items) {
					newDatas.add((E) item);
				}
			}
			return newDatas;
		}
	/**
	 * 提供访问服务失败提示信息
	 * @param resultMsg
	 */
	protected abstract void failed(String resultMsg);	
	/**
	 * 提供访问服务成功更新UI并处理数据
	 * @param result
	 */
	protected abstract void success(T result);
	/**
	 * Null until prepareUI has run, so failed implementations that call it depend on that order.
	 */
	protected MessageHelper getMessage() {
		return message;
	}

	@Override
	public void error(RemoteAccessorException e) {
		if(e.isServerFailed()) {
			this.serverFailed = true;
			LogUtils.logDebug("服务端连接异常");
		}else {
			LogUtils.logError(TAG, e.getMessage(), e);	
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public boolean isServerFailed() {
		return this.serverFailed;
	}

	@Override
	public void prepareUI() {
		this.message = MessageHelper.getInstance(context);
	}

	@Override
	public void processDataUI(Object result) {
		if(result instanceof String) {
			String s = (String) result;
			Log.d(TAG, "服务端返回数据：  "+s);
			// An empty string calls neither success nor failed.
			if(!StringUtils.isEmpty(s)) {
				ResponseData<T> responseData = createResponseData(s);
				if(responseData != null) {
					responseData.toObjectFromJson(s);
					if(responseData.getResultStatus()) {
						success(responseData.getResultData());
					}else {
						failed(responseData.getResultMessage());
					}
				}else {
					// A subclass returning null here is treated as a setup error.
					throw new IllegalStateException("please implementation createResponseData()!");
				}
				
			}
		}else if(result instanceof Uri) {
			// Image and download tasks return these types directly, so they skip JSON parsing; a
			// result of any other type is ignored.
			success((T) result);
		}else if(result instanceof ResultDownload) {
			success((T) result);
		}
	}

	@Override
	public void responseEmpty() {
		LogUtils.logWarnWithTag(TAG, "服务端返回空数据");
		failed("服务端返回空数据");
	}

	@Override
	public void setContext(Context c) {
		this.context = c;
	}

	/**
	 * 更改界面UI,进度条变化
	 */
	@Override
	public void progressUpdate(Integer... values) {
		
	}

	/**
	 * 关闭未关闭UI如动画
	 */
	@Override
	public void closeUI() {
		
	}
	
}
