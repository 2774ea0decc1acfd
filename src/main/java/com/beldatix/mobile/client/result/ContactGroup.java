/*
 * Groups contacts under a name and key, with an update time and a sort order. addContact appends
 * to an internal list, while setContacts replaces that list. After setContacts, addContact and
 * hasContacts work on the caller's list.
 */
package com.beldatix.mobile.client.result;

import java.util.ArrayList;
import java.util.List;

public class ContactGroup {

	public static final String DEFAULT_GROUP_NAME="默认";
	public static final String DEFAULT_GROUP_ID="0";
	
	private String name;
	private String groupKey; 
	/**
	 * Starts empty with an initial capacity of 8, so hasContacts is false until a contact is
	 * added.
	 */
	private List<Contact> contacts=new ArrayList<Contact>(8);
	private long updateTime;
	private int sortOrder=1;
	
	/**
	 * A null contact is dropped without error, so this method never adds a null entry.
	 */
	public void addContact(Contact contact){
		if(contact!=null){
			contacts.add(contact);	
		}
	}

	public List<Contact> getContacts() {
		return contacts;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public String getName() {
		return name;
	}
	public String getGroupKey() {
		return groupKey;
	}
	public int getSortOrder() {
		return sortOrder;
	}

	public boolean hasContacts(){
		return contacts.size()>0;
	}
	
	public ContactGroup setContacts(List<Contact> contacts) {
		this.contacts = contacts;
		return this;
	}
	public ContactGroup setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		return this;
	}
	public ContactGroup setName(String name) {
		this.name = name;
		return this;
	}
	public ContactGroup setGroupKey(String groupKey) {
		this.groupKey = groupKey;
		return this;
	}
	/**
	 * Unlike the other setters this returns void, so it cannot be chained.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
}
