package cn.drarara.nfc.ecard.fzinfolk.ble;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.ecard.TradingRecordInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Card and user data from the server. It is Serializable so that it can be passed through intents.
 */
public class UserCardInfoModel implements Serializable{
	
	/**
	 * Keep this value unchanged, or previously serialized instances will fail to deserialize.
	 */
	private static final long serialVersionUID = 798228627721239484L;
	
	
	private String asn;
	private String asnAll;
	private long cardno;
	private int cardsn;
	/**
	 * configId and customerid are boxed and may be null. The primitive numeric fields default to 0
	 * when unset.
	 */
	private Long configId;
	private Long customerid;
	private long mainFare;
	private String orgName;
	private String outid;
	private long subsidyFare;
	private String userID;
	private String userName;
	/**
	 * May be null when never set. Callers must check it before iterating.
	 */
	private List<TradingRecordInfo> tradingRecords;
    private String samNo;
    private String cardSessionId;

	/**
	 * @return the asn
	 */
	public String getAsn() {
		return asn;
	}
	/**
	 * @return the asnAll
	 */
	public String getAsnAll() {
		return asnAll;
	}
	/**
	 * @return the cardno
	 */
	public long getCardno() {
		return cardno;
	}
	/**
	 * @return the cardsn
	 */
	public int getCardsn() {
		return cardsn;
	}
	/**
	 * @return the configId
	 */
	public Long getConfigId() {
		return configId;
	}
	/**
	 * @return the customerid
	 */
	public Long getCustomerid() {
		return customerid;
	}
	/**
	 * @return the mainFare
	 */
	public long getMainFare() {
		return mainFare;
	}
	/**
	 * @return the orgName
	 */
	public String getOrgName() {
		return orgName;
	}
	/**
	 * @return the outid
	 */
	public String getOutid() {
		return outid;
	}
	/**
	 * @return the subsidyFare
	 */
	public long getSubsidyFare() {
		return subsidyFare;
	}
	/**
	 * @return the userID
	 */
	public String getUserID() {
		return userID;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * @return the tradingRecords
	 */
	public List<TradingRecordInfo> getTradingRecords() {
		return tradingRecords;
	}
	/**
	 * @param asn the asn to set
	 */
	public void setAsn(String asn) {
		this.asn = asn;
	}
	/**
	 * @param asnAll the asnAll to set
	 */
	public void setAsnAll(String asnAll) {
		this.asnAll = asnAll;
	}

	/**
	 * @param cardno the cardno to set
	 */
	public void setCardno(long cardno) {
		this.cardno = cardno;
	}
	/**
	 * @param cardsn the cardsn to set
	 */
	public void setCardsn(int cardsn) {
		this.cardsn = cardsn;
	}
	/**
	 * @param configId the configId to set
	 */
	public void setConfigId(Long configId) {
		this.configId = configId;
	}
	/**
	 * @param customerid the customerid to set
	 */
	public void setCustomerid(Long customerid) {
		this.customerid = customerid;
	}
	/**
	 * @param mainFare the mainFare to set
	 */
	public void setMainFare(long mainFare) {
		this.mainFare = mainFare;
	}
	/**
	 * @param orgName the orgName to set
	 */
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	/**
	 * @param outid the outid to set
	 */
	public void setOutid(String outid) {
		this.outid = outid;
	}
	/**
	 * @param subsidyFare the subsidyFare to set
	 */
	public void setSubsidyFare(long subsidyFare) {
		this.subsidyFare = subsidyFare;
	}
	/**
	 * @param userID the userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
    public String getSamNo() {
        return samNo;
    }
    public void setSamNo(String samNo) {
        this.samNo = samNo;
    }
    public String getCardSessionId() {
        return cardSessionId;
    }
    public void setCardSessionId(String cardSessionId) {
        this.cardSessionId = cardSessionId;
    }

    /**
	 * @param tradingRecords the tradingRecords to set
	 */
	public void setTradingRecords(List<TradingRecordInfo> tradingRecords) {
		this.tradingRecords = tradingRecords;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// fastjson builds this text from the getters, so every field with a getter appears in the
		// output, including the trading records list.
		return JSON.toJSONString(this);
	}
}
