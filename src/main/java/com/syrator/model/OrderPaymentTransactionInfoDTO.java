/*
 * Pairs an order id with an rtgsTransactionId string; both are null until set. toString prints the
 * id as is and the transaction id in single quotes.
 */
package com.syrator.model;

public class OrderPaymentTransactionInfoDTO {

	private static final long serialVersionUID = -7619285781459958280L;

	private Long orderId;
	private String rtgsTransactionId;
	
	
	public Long getOrderId() {
		return orderId;
	}
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	public String getRtgsTransactionId() {
		return rtgsTransactionId;
	}
	public void setRtgsTransactionId(String rtgsTransactionId) {
		this.rtgsTransactionId = rtgsTransactionId;
	}
	
	@Override
	public String toString() {
		String string = "OrderPaymentTransactionInfoDTO{"
				+ "orderId=" + orderId
				+ ", rtgsTransactionId='" + rtgsTransactionId + '\'' + '}';

		return string;
	}



}
