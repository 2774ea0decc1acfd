/*
 * Supplies ResponsePager with the conversion of a single JSONObject entry into a ListDataItem.
 */
package com.beldatix.mobile.client.result;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.pojo.ResponsePager;

public class ResponseListDataItem extends ResponsePager {

	@Override
	protected Object getOneListItem(JSONObject one) {
		ListDataItem dataItem=new ListDataItem();
		dataItem.setTitle(one.getString("title"));
		dataItem.setContent(one.getString("content"));
		// getLongValue gives 0 for a missing key, matching the item's default. Summary is never
		// read here and stays null.
		dataItem.setCreateTime(one.getLongValue("createTime"));
		dataItem.setIcon(one.getString("icon"));
		return dataItem;
	}
}
