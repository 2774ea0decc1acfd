/*
 * Takes the schoolList array out of the result payload and turns it into a list of SchoolResult
 * objects.
 */
package com.belvaza.rest.entities.regist;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.AbstractResponseData;

import java.util.List;

public class RegistGetSchoolListByPositionResData extends AbstractResponseData<List<SchoolResult>>{

	@Override
	protected List<SchoolResult> translateToObject(String resultData) {
		Log.i(resultData,"收到数据："+resultData);
		JSONObject object = JSON.parseObject(resultData);
		List<SchoolResult> results = null;
		// Only a ClassCastException is caught here: it marks the response as failed, keeps the
		// exception message and leaves the returned list null.
		try {
			results = JSON.parseArray(object.getString("schoolList"), SchoolResult.class);
		} catch (ClassCastException e) {
			e.printStackTrace();
			resultStatus = false;
			resultMessage = e.getMessage();
		}
		return results;
	}

}
