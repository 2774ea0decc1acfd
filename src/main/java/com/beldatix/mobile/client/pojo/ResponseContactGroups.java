/*
 * Turns a JSON array of groups into ContactGroup objects. Each group carries an id, a name, a
 * create_time and an optional "list" of contacts, and each contact is added to its group in order.
 * The JSONObject form is not converted and returns null.
 */
package com.beldatix.mobile.client.pojo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.result.Contact;
import com.beldatix.mobile.client.result.ContactGroup;
import com.beldatix.mobile.client.simp.AbstractResponseData;

import java.util.ArrayList;
import java.util.List;

public class ResponseContactGroups extends AbstractResponseData<List<ContactGroup>>{

	@Override
	protected List<ContactGroup> TranslateToObject(JSONObject object) {
		return null;
	}

	@Override
	protected List<ContactGroup> translateToObject(JSONArray jArray) {
		int groupSize = jArray.size();
		List<ContactGroup> groups = new ArrayList<ContactGroup>(groupSize);
		// These variables are declared once outside the loops and reassigned on every pass, so
		// none of them carries meaning between iterations.
		JSONObject json, itemJson;
		ContactGroup group;
		JSONArray contactArray;
		Contact contact;
		for (int i=0; i<groupSize; i++) {
			json = jArray.getJSONObject(i);
			group = new ContactGroup();
			group.setId(json.getString("id"));
			group.setName(json.getString("name"));
			group.setCreateTime(json.getLongValue("create_time"));
			// A group with no "list" key, or with a null list, is still added to the result, but
			// with no contacts.
			if (json.containsKey("list")) {
				contactArray = json.getJSONArray("list");
				if (contactArray != null) {
					for (int j=0; j<contactArray.size(); j++) {
						itemJson = contactArray.getJSONObject(j);
						contact = new Contact();
						// This is the same key-to-field mapping that ResponseContact uses, so a
						// change to the contact keys must be made in both places.
						contact.setCreateTime(itemJson.getLongValue("create_time"))
										.setDid(itemJson.getString("did"))
										.setId(itemJson.getString("id"))
										.setLoginId(itemJson.getString("login_id"))
										.setMobile(itemJson.getString("mobile"))
										.setName(itemJson.getString("name"))
										.setPersonSay(itemJson.getString("person_say"))
										.setPhoto(itemJson.getString("photo"))
										.setVersion(itemJson.getIntValue("version"));
						group.addContact(contact);
					}
				}
				
				
			}
			groups.add(group);
		}
		return groups;
	}

}
