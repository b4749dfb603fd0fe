package com.syrator.model;

import com.syrator.enums.OrderState;

import java.io.Serializable;

public class SubOrderStateChangeRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderState orderState;
    private String comment;

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
