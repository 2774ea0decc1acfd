package app.chat.task;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.AbstractTaskCallback;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.comman.ShareAddCreditResponseData;
import com.belvaza.rest.entities.comman.ShareAddCreditResult;
import com.belvaza.rest.entities.login.LoginUserResult;

/**
 * 分享成功后通知服务端增加积分，应答内容不读取
 */
public class ShareCreditHelper {

	/** 分享加积分的服务码。原代码未给出，在此定义一次，服务端替身也读这里 */
	public static final String SERVICE_SHARE_CREDIT = "SHARE_CREDIT";

	/**
	 * @param type	分享类型：0 分享内容（帖子、网页），1 分享应用
	 */
	public void shareCredit(int type) {
		// 未登录不加积分
		if (BeanFactoryHelper.getInstance().getBean(LoginUserResult.class) == null) {
			return;
		}
		RemoteAccessor ra = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		if (ra == null) {
			return;
		}
		ShareCreditReqData reqData = new ShareCreditReqData();
		reqData.type = type;
		ra.sendAsync(reqData.getRequestMethod(), null, reqData.toJsonString(),
				new AbstractTaskCallback<ShareAddCreditResult>() {

					@Override
					protected ResponseData<ShareAddCreditResult> createResponseData(String jsonStr) {
						return new ShareAddCreditResponseData();
					}

					@Override
					protected void failed(String resultMsg) {
						LogUtils.logDebug("分享加积分失败: " + resultMsg);
					}

					@Override
					protected void success(ShareAddCreditResult result) {
					}
				});
	}

	static class ShareCreditReqData extends BaseLoginServiceRequest {
		private int type;

		@Override
		protected JSONObject getDataValue() {
			JSONObject data = new JSONObject();
			data.put("type", type);
			return data;
		}

		@Override
		protected String getServiceData() {
			return SERVICE_SHARE_CREDIT;
		}
	}
}
