package com.syrator.model;

import java.io.Serializable;

public class BasicOrderResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long orderId;
    private Double orderAmount;
    private AddressDTO addressDTO;

    public Long getOrderId() {
        return orderId;
    }

    public Double getOrderAmount() {
        return orderAmount;
    }

    public AddressDTO getAddressDTO() {
        return addressDTO;
    }
}
