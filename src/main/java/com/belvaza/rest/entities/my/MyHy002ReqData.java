/*
 * Paged request for service code WD_HY002 that sends name, currPage and pageSize as its data
 * object.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class MyHy002ReqData extends BaseLoginServiceRequest {
	
	private String name;		//名称
	/**
	 * These are boxed and have no default, so an unset page number or page size goes into the data
	 * as null, unlike the int-based list requests.
	 */
	private Integer currPage;	//当前页
	private Integer pageSize;	//每页显示条数
	
	public Integer getCurrPage() {
		return currPage;
	}

	@Override
	protected JSONObject getDataValue() {
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("name", name);
		jsonObject.put("currPage", currPage);
		jsonObject.put("pageSize", pageSize);
		return jsonObject;
	}

	/**
	 * Overrides the base class accessor, so any call to getName on this object, including calls
	 * from base code, reads this class's name field.
	 */
	@Override
	public String getName() {
		return name;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setCurrPage(Integer currPage) {
		this.currPage = currPage;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceData() {
		return "WD_HY002";
	}
}
