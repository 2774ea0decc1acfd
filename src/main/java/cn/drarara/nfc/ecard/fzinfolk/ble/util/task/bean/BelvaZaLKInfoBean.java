/*
 * A serializable holder for card details (type, number, balances, customer and order identifiers)
 * plus a list of linked entries, built one entry at a time by addChild from ResReplacementBean
 * response items. The list starts empty and is owned by this object unless setLkMoneys replaces
 * it. toString first copies the list size into lkCount and then renders the whole object as JSON
 * with fastjson, so the JSON count always matches the list at that moment.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResReplacementBean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>外部维护联科信息Bean对象</h1>
 */
public class BelvaZaLKInfoBean implements Serializable {
	private static final long serialVersionUID = 8283484931410353501L;
	private String cardType;// 卡类型
	private long cardNo;// 卡号
	private String icno;// icno
	private int oddfare;// 钱包余额
	private int subOddfare;// 成本余额
	private long customerId;// 客户号
	private int cardSn;// 脱机交易序号
	private String asn;// 应用序列号
	private String uid;// 唯一标识
	private String outId;// 订单号
	private String userId;// 用户号
	private int lkCount;// 联科笔数
	/**
	 * Holds the entries added by addChild; it is never null after construction unless setLkMoneys
	 * passes null.
	 */
	private List<BelvaZaLKInfoChildBean> lkMoneys;

	/**
	 * <h6>方法名称: BelvaZaLKInfoBean * </h6>
	 * <h6>功能：构造函数 </h6>
	 */
	public BelvaZaLKInfoBean() {
		super();
		// New objects report card type "2" until setCardType overrides it.
		cardType = "2";
		lkMoneys = new ArrayList<BelvaZaLKInfoChildBean>();
	}

	/**
	 * <h6>方法名称: addChild * </h6>
	 * <h6>功能：添加联科信息项 </h6>
	 */
	public void addChild(final ResReplacementBean lkMoney) {
		// A null item is skipped silently, so the list and the later lkCount only count real
		// items.
		if (null != lkMoney)
			lkMoneys.add(new BelvaZaLKInfoChildBean(lkMoney.OPFARE, lkMoney.ACCDESCRP, lkMoney.NOTECASE,
					lkMoney.BUSINESSTYPE, lkMoney.RESETDT));
	}

	public String getAsn() {
		return asn;
	}

	public long getCardNo() {
		return cardNo;
	}

	public int getCardSn() {
		return cardSn;
	}

	public String getCardType() {
		return cardType;
	}

	public long getCustomerId() {
		return customerId;
	}

	public String getIcno() {
		return icno;
	}

	public int getLkCount() {
		return lkCount;
	}

	public List<BelvaZaLKInfoChildBean> getLkMoneys() {
		return lkMoneys;
	}

	public int getOddfare() {
		return oddfare;
	}

	public String getOutId() {
		return outId;
	}

	public int getSubOddfare() {
		return subOddfare;
	}

	public String getUid() {
		return uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setAsn(final String asn) {
		this.asn = asn;
	}

	public void setCardNo(final long cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardSn(final int cardSn) {
		this.cardSn = cardSn;
	}

	public void setCardType(final String cardType) {
		this.cardType = cardType;
	}

	public void setCustomerId(final long customerId) {
		this.customerId = customerId;
	}

	public void setIcno(final String icno) {
		this.icno = icno;
	}

	public void setLkCount(final int lkCount) {
		// Any value set here is overwritten by toString with the list size, so it only lasts until
		// the next toString call.
		this.lkCount = lkCount;
	}

	/**
	 * The given list is stored as is, not copied; toString calls size() on it, so it must not be
	 * null when toString runs.
	 */
	public void setLkMoneys(final List<BelvaZaLKInfoChildBean> lkMoneys) {
		this.lkMoneys = lkMoneys;
	}

	public void setOddfare(final int oddfare) {
		this.oddfare = oddfare;
	}

	public void setOutId(final String outId) {
		this.outId = outId;
	}

	public void setSubOddfare(final int subOddfare) {
		this.subOddfare = subOddfare;
	}

	public void setUid(final String uid) {
		this.uid = uid;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// toString has a side effect: with two children added, lkCount becomes 2 before the JSON
		// is built, even if setLkCount had stored 5.
		setLkCount(lkMoneys.size());
		// fastjson by default leaves fields that are null out of the output, such as an unset asn
		// or uid.
		return JSON.toJSONString(this);
	}
}
