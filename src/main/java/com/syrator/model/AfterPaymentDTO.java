package com.syrator.model;

import java.io.Serializable;

public class AfterPaymentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long txnId;
    private Long orderId;
    private String orderStatus;

    public void setTxnId(Long txnId) {
        this.txnId = txnId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        return "AfterPaymentDTO{txnId=" + txnId + ", orderId=" + orderId + ", orderStatus='" + orderStatus + "'}";
    }
}
