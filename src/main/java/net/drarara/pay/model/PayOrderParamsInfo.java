/*
 * Holds the merchant-supplied order parameters for the new platform as strings, plus the list of
 * pay ways the merchant enabled, each pairing a paywayid with an accountid. No field is checked or
 * converted here; txamt stays text, and projectPaywayList is null until set.
 */
package net.drarara.pay.model;

import java.util.List;

/**
 * 新平台从商家拿到的支付业务参数
 */
public class PayOrderParamsInfo {

	private String partnerid;
	private String merchantno;
	private String channelno;
	private String journo;
	private String goodsname;
	private String txamt;
	private List<ProjectPaywayListBean> projectPaywayList;

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getMerchantno() {
		return merchantno;
	}

	public void setMerchantno(String merchantno) {
		this.merchantno = merchantno;
	}

	public String getChannelno() {
		return channelno;
	}

	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}

	public String getJourno() {
		return journo;
	}

	public void setJourno(String journo) {
		this.journo = journo;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getTxamt() {
		return txamt;
	}

	public void setTxamt(String txamt) {
		this.txamt = txamt;
	}

	public List<ProjectPaywayListBean> getProjectPaywayList() {
		return projectPaywayList;
	}

	public void setProjectPaywayList(List<ProjectPaywayListBean> projectPaywayList) {
		this.projectPaywayList = projectPaywayList;
	}

	/**
	 * 商家设置的支付方式及其账户
	 */
	public static class ProjectPaywayListBean {

		/**
		 * Same field names as in PayWayBean, so a merchant entry and a listed pay way can be
		 * compared by paywayid.
		 */
		private String paywayid;
		private String accountid;

		public String getPaywayid() {
			return paywayid;
		}

		public void setPaywayid(String paywayid) {
			this.paywayid = paywayid;
		}

		public String getAccountid() {
			return accountid;
		}

		public void setAccountid(String accountid) {
			this.accountid = accountid;
		}
	}
}
