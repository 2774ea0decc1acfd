/*
 * Handles getChat from the page. It reads toId, fromId, sign and flag, sends sign and flag to a
 * remote validation request through RemoteAccessor, and returns the server's raw reply. Only when
 * the reply and its nested data both report result_ true does it post a task to a Handler. That
 * task opens a chat screen if toId is a friend, or otherwise that user's home page.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.rest.web.api.JsDefaultResponseData;
import com.belvaza.rest.web.api.ValidatePluginReqData;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;

import app.campus.net.CampusApi;

/**
 * <p>
 * 描述：聊天接口插件
 * </p>
 */
public class ChatJsExecutor extends AbstractJsExecutor {

	public static final String METHOD_GET_GETCHAT = "getChat";


	private CampusApi chatHelper;
	/**
	 * Created with the no-arg constructor, it is bound to the looper of the thread that builds the
	 * executor; posting to it moves the activity start onto that thread.
	 */
	private Handler handler = new Handler();

	public ChatJsExecutor(WebView webView) {
		super(webView);
	}


	/**
	 * Captures the parsed ids and flag so the screen can be opened later on the handler's thread.
	 */
	class ChatRunnable implements Runnable{
		long toId;
		long fromId;
		String flag;

		public ChatRunnable(long toId, long fromId, String flag) {
			this.toId = toId;
			this.fromId = fromId;
			this.flag = flag;
		}

		@Override public void run() {
			openChat(toId,fromId,flag);
		}
	}


	/**
	 * Friendship is checked by toId as a string. If toId is not a friend, the home page is started
	 * with R.id.my_top as "flag" and toId as a long "user_id".
	 */
	private void openChat(long toId,long fromId,String flag) {

		if (FriendshipManager.getInstance().isFriend(String.valueOf(toId))){
			WXChatActivity.startChat(getContext(),String.valueOf(toId));
		}else {
			Intent intent =  new Intent(getContext(),BbsHomePageActivity.class);
			intent.putExtra("flag", R.id.my_top);
			intent.putExtra("user_id", toId);
			getContext().startActivity(intent);
		}
	}

	private String validatePlugin(String params) {
		try {
			JSONObject obj = JSON.parseObject(params);
			// fastjson's getLongValue yields 0 when a key is absent.
			final long toId = obj.getLongValue("toId");
			final long fromId = obj.getLongValue("fromId");
			String sign = obj.getString("sign");
			final String flag = obj.getString("flag");

			// The request carries only sign and flag; neither id is sent to the server.
			ValidatePluginReqData reqData = new ValidatePluginReqData();
			reqData.setSign(sign);
			reqData.setFlag(flag);

			RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
			String data = remoteAccessor.execute(reqData.getRequestMethod(), null,
					reqData.toJsonString(), new JsDefaultResponseData());

			System.out.println("----校验插件返回结果 --------" + data);

			JSONObject resultJson = JSON.parseObject(data);
			// Two levels must pass. Example: {"result_":true,"data":"{\"result_\":true}"} posts
			// the task; if the outer result_ is false, the reply is returned and no screen opens.
			if (resultJson.getBoolean("result_")) {

				String dataObj = resultJson.getString("data");
				JSONObject dataJsonObj = JSON.parseObject(dataObj);
				boolean check = dataJsonObj.getBoolean("result_");
				if (check){

					handler.post(new ChatRunnable(toId,fromId,flag));

				}

			}

			// The raw server reply goes back to JS whether or not a screen was opened.
			return data;
		} catch (Exception e) {
			// Any failure, from parsing or from the remote call, reaches the caller wrapped in
			// IllegalArgumentException.
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
	}



	@Override
	protected String getMethodValue(Context context, String methodName, String params) {
		if (methodName.equals(METHOD_GET_GETCHAT)) {
			chatHelper = new CampusApi(context);

			return validatePlugin(params);
		}
		// Any method name other than getChat throws.
		throw new UnsupportedOperationException("not found method: " + methodName);
	}

	@Override
	public String getBinderName() {
		return "belvaza_chat";
	}

}
