package com.syrator.model;

import java.io.Serializable;

public class AddToQuoteRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long itemId;
    private int quantity;

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
