package app.chat.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.entities.ApiUrls;
import com.belvaza.rest.entities.regist.SchoolResponseData;
import com.belvaza.rest.entities.regist.SchoolResult;

import app.bbs.SchoolRegisterDbHelper;

/**
 * 同步注册学校列表: asks for the schools added or changed since the stored time and writes them
 * into the local school table.
 */
public class SchoolSyncThread extends Thread {

	private Context context;

	public SchoolSyncThread(Context context) {
		this.context = context.getApplicationContext();
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
			if (remoteAccessor == null) {
				return;
			}
			SchoolRegisterDbHelper helper = new SchoolRegisterDbHelper(context);
			JSONObject request = new JSONObject();
			request.put("lastTime", helper.getLastTime());
			String data = remoteAccessor.execute(ApiUrls.RISE_SCHOOL_LIST, null, request.toJSONString(),
					new SchoolResponseData());
			if (data == null) {
				return;
			}
			SchoolResult result = JSON.parseObject(data, SchoolResult.class);
			if (result.add != null && result.add.length > 0) {
				helper.insertSchools(result.add);
			}
			if (result.update != null && result.update.length > 0) {
				helper.updateSchools(result.update);
			}
			if (result.maxTime > 0) {
				helper.saveLastTime(result.maxTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
