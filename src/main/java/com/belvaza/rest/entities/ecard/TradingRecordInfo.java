/*
 * Represents one trading record: a date-time string, a money amount as a long and a type code as
 * an int. Records sort in descending string order of tradingDateTime.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;

public class TradingRecordInfo implements Serializable, Comparable<TradingRecordInfo> {
	private static final long serialVersionUID = -6533154177080647539L;

	private String tradingDateTime;
	private long tradingMoney;
	private int tradingType;

	@Override
	public int compareTo(TradingRecordInfo another) {
		// The operands are swapped, which reverses natural String order. With this "b" and another
		// "a", "a".compareTo("b") is negative, so this sorts first. A null date-time on either
		// side throws NullPointerException.
		return another.getTradingDateTime().compareTo(tradingDateTime);
	}

	public String getTradingDateTime() {
		return tradingDateTime;
	}

	public long getTradingMoney() {
		return tradingMoney;
	}

	public int getTradingType() {
		return tradingType;
	}

	public void setTradingDateTime(String tradingDateTime) {
		this.tradingDateTime = tradingDateTime;
	}

	public void setTradingMoney(long tradingMoney) {
		this.tradingMoney = tradingMoney;
	}

	public void setTradingType(int tradingType) {
		this.tradingType = tradingType;
	}

}
