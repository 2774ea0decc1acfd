/*
 * Holds one contact record as a mutable bean. Each setter returns the same instance, so a record
 * can be built in one chain such as new Contact().setName(n).setPhone(p).
 */
package com.beldatix.mobile.client.result;

public class Contact {

	/**
	 * Stays 0 until setCreateTime is called; the value is stored as given, with no unit conversion
	 * or check.
	 */
	private long createTime;
	private String photo;
	private String name;
	private String company;
	private String email;
	private String phone;
	private String address;
	private String remark;
	private String fax;
	/**
	 * Defaults to 1 when setKind is never called, and nothing in this class checks which values
	 * are allowed.
	 */
	private int kind=1;

	public long getCreateTime() {
		return createTime;
	}
	public String getPhoto() {
		return photo;
	}
	
	public String getName() {
		return name;
	}
	public String getCompany() {
		return company;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getRemark() {
		return remark;
	}
	public String getFax() {
		return fax;
	}
	public int getKind() {
		return kind;
	}
	
	public Contact setCreateTime(long createTime) {
		this.createTime = createTime;
		return this;
	}
	public Contact setPhoto(String photo) {
		this.photo = photo;
		return this;
	}
	public Contact setName(String name) {
		this.name = name;
		return this;
	}
	public Contact setCompany(String company) {
		this.company = company;
		return this;
	}
	public Contact setEmail(String email) {
		this.email = email;
		return this;
	}
	public Contact setPhone(String phone) {
		this.phone = phone;
		return this;
	}
	public Contact setAddress(String address) {
		this.address = address;
		return this;
	}
	public Contact setRemark(String remark) {
		this.remark = remark;
		return this;
	}
	public Contact setFax(String fax) {
		this.fax = fax;
		return this;
	}
	public Contact setKind(int kind) {
		this.kind = kind;
		return this;
	}
	
}
