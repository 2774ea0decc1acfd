/*
 * Turns a JSON array of contact objects into a list of Contact objects, one for each element, in
 * array order. Only the array form is converted: the object form returns null.
 */
package com.beldatix.mobile.client.pojo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.result.Contact;
import com.beldatix.mobile.client.simp.AbstractResponseData;

import java.util.ArrayList;
import java.util.List;

public class ResponseContact extends AbstractResponseData<List<Contact>>{

	@Override
	protected List<Contact> TranslateToObject(JSONObject json) {
		//不支持
		return null;
	}
	
	@Override
	protected List<Contact> translateToObject(JSONArray jArray) {
		// The list is presized to the array length. An empty array gives an empty list, not null.
		int size = jArray.size();
		List<Contact> contacts = new ArrayList<Contact>(size);
		for (int i=0; i<size; i++) {
			JSONObject json = jArray.getJSONObject(i);
			Contact contact = new Contact();
			// Reads snake_case keys into the Contact fields. Through fastjson's primitive getters,
			// a missing create_time or version becomes 0, while a missing string key leaves that
			// field null.
			contact.setCreateTime(json.getLongValue("create_time"))
									.setDid(json.getString("did"))
									.setId(json.getString("id"))
									.setLoginId(json.getString("login_id"))
									.setMobile(json.getString("mobile"))
									.setName(json.getString("name"))
									.setPersonSay(json.getString("person_say"))
									.setPhoto(json.getString("photo"))
									.setVersion(json.getIntValue("version"));
			contacts.add(contact);
		}
		return contacts;
	}

}
