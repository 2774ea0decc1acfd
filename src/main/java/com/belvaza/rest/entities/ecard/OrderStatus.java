/*
 * Serializable order-status entry with a time string, a numeric status and its description,
 * ordered by status number.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;

/**
 * 订单状态
 */
public class OrderStatus implements Serializable,Comparable<OrderStatus> {
	private static final long serialVersionUID = 1L;
	private String order_opdt;
	private int order_status;
	private String order_status_dscrp;
	
	public String getOrder_opdt() {
		return order_opdt;
	}
	public int getOrder_status() {
		return order_status;
	}
	public String getOrder_status_dscrp() {
		return order_status_dscrp;
	}
	public void setOrder_opdt(String order_opdt) {
		this.order_opdt = order_opdt;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	public void setOrder_status_dscrp(String order_status_dscrp) {
		this.order_status_dscrp = order_status_dscrp;
	}
	
	/**
	 * Orders by order_status, ascending: status 2 against 5 gives -1, 5 against 2 gives 1, and
	 * equal statuses give 0 whatever their times or descriptions. A null argument throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(OrderStatus another) {
		if (this.getOrder_status() > another.getOrder_status()) {
			return 1;
		}
		return this.getOrder_status() == another.getOrder_status() ? 0 : -1;
	}
}
