package com.belvaza.rest.entities.message;

import java.io.Serializable;
import java.util.List;

/**
 * The rows bind to EcardNoticeInfoResult. rows stays null if the response has no rows key.
 */
public class XXXYKTZ001Result implements Serializable {
	private static final long serialVersionUID = -3569590045890860303L;
	private List<EcardNoticeInfoResult> rows;

	public List<EcardNoticeInfoResult> getRows() {
		return rows;
	}

	public void setRows(List<EcardNoticeInfoResult> rows) {
		this.rows = rows;
	}

}
