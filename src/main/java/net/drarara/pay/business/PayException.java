/*
 * Checked exception pairing a message with the NCPPayResultStatus to report, which getStatus reads
 * back.
 */
package net.drarara.pay.business;

import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 支付业务异常，带上要返回给调用方的状态
 */
public class PayException extends Exception {

	private final NCPPayResultStatus status;

	public PayException(NCPPayResultStatus status, String message) {
		super(message);
		this.status = status;
	}

	public NCPPayResultStatus getStatus() {
		return status;
	}
}
