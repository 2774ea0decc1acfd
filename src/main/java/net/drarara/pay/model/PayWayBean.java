/*
 * One pay way offered by the new platform, as handed to PayWayAdapter2 and drawn by
 * PayWayItemView: id, class, name, logo, description and the accountid tied to it, all kept as
 * unchecked strings.
 */
package net.drarara.pay.model;

/**
 * 新平台支付方式
 */
public class PayWayBean {

	/**
	 * paywayid and accountid share names with PayOrderParamsInfo.ProjectPaywayListBean, so a pay
	 * way can be matched to a merchant entry.
	 */
	private String paywayid;
	private String paywayclass;
	private String paywayname;
	private String paywaylogo;
	private String paywaydesc;
	private String accountid;

	public String getPaywayid() {
		return paywayid;
	}

	public void setPaywayid(String paywayid) {
		this.paywayid = paywayid;
	}

	public String getPaywayclass() {
		return paywayclass;
	}

	public void setPaywayclass(String paywayclass) {
		this.paywayclass = paywayclass;
	}

	public String getPaywayname() {
		return paywayname;
	}

	public void setPaywayname(String paywayname) {
		this.paywayname = paywayname;
	}

	public String getPaywaylogo() {
		return paywaylogo;
	}

	public void setPaywaylogo(String paywaylogo) {
		this.paywaylogo = paywaylogo;
	}

	public String getPaywaydesc() {
		return paywaydesc;
	}

	public void setPaywaydesc(String paywaydesc) {
		this.paywaydesc = paywaydesc;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
}
