package com.belvaza.rest.entities.message;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One e-card notice row bound from JSON. activeTime is read as epoch milliseconds by
 * getActiveTimeString.
 */
public class EcardNoticeItem implements Serializable {
	private long activeTime;
	private String app;
	private String cardName;
	private String content;
	private long id;
	private String outid;
	private String param;
	private int type;
	private String typeName;
	private String url;

	public long getActiveTime() {
		return activeTime;
	}

	/**
	 * Formats activeTime with the given SimpleDateFormat pattern in the default time zone. A time
	 * of 0 or below returns "", so an unset time shows blank.
	 */
	public String getActiveTimeString(String format) {
		if (activeTime > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(activeTime);
			return new SimpleDateFormat(format).format(calendar.getTime());
		} else {
			return "";
		}
	}

	public String getApp() {
		return app;
	}

	public String getCardName() {
		return cardName;
	}

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}

	public String getOutid() {
		return outid;
	}

	public String getParam() {
		return param;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
