/*
 * Abstract base for paged responses. It copies the paging counters from a JSON object into a
 * ResultPager, then hands each row of "datas" to getOneListItem, which a subclass implements, and
 * collects the results as the pager's items.
 */
package com.beldatix.mobile.client.pojo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.result.ResultPager;
import com.beldatix.mobile.client.simp.AbstractResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据的响应封装辅助类
 */
public abstract class ResponsePager extends AbstractResponseData<ResultPager<Object>>{

	@Override
	protected ResultPager<Object> TranslateToObject(JSONObject json){
		ResultPager<Object> pager = new ResultPager<Object>();
		// The server names differ from the pager's: totalRows maps to totalCount, pageIndex to
		// pageNo and startIndex to startRow. A missing key reads as 0.
		pager.setTotalCount(json.getIntValue("totalRows"));
		pager.setPageSize(json.getIntValue("pageSize"));
		pager.setPageCount(json.getIntValue("pageCount"));
		pager.setPageNo(json.getIntValue("pageIndex"));
		pager.setStartRow(json.getIntValue("startIndex"));
		// dataSize alone decides whether rows are read. If it is 0 or missing, the pager is
		// returned without setItems being called.
		int size = json.getIntValue("dataSize");
		if (size > 0) {
			List<Object> datas = new ArrayList<Object>(size);
			JSONArray jArray = json.getJSONArray("datas");
			if (jArray != null && jArray.size() > 0) {
				for (int i=0; i<size; i++) {
					datas.add(getOneListItem(jArray.getJSONObject(i)));
				}
				pager.setItems(datas);
			} else {
				throw new IllegalArgumentException("未接收到分页数据");
			}
			
		}
		return pager;
	}
	
	/**
	 * 子类实现: 转换分页数据列表中的一项
	 */
	protected abstract Object getOneListItem(JSONObject json);
}
