/*
 * Carries the values of one order request as a Serializable bean with plain getters and setters
 * and a toString that prints every field.
 */
package com.syrator.adapter;

import java.io.Serializable;

public class OrderRequestDTO implements Serializable {

    /**
     * A fixed serialization id; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long addressId;

    private Double orderAmount;

    private Long cartId;

    private Integer paymentOptionId;

    private String couponCode;

    /**
     * Starts as false rather than null, so the getter returns false until it is set, though
     * setPayByWallet(null) can still make it null.
     */
    private Boolean payByWallet = false;

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Long getCartId() {
        return cartId;
    }

    public void setCartId(Long cartId) {
        this.cartId = cartId;
    }

    public Integer getPaymentOptionId() {
        return paymentOptionId;
    }

    public void setPaymentOptionId(Integer paymentOptionId) {
        this.paymentOptionId = paymentOptionId;
    }


    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Boolean getPayByWallet() {
        return payByWallet;
    }

    public void setPayByWallet(Boolean payByWallet) {
        this.payByWallet = payByWallet;
    }

    /**
     * couponCode is printed in single quotes, for example couponCode='ABC', and a null prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "OrderRequestDTO{" +
                "addressId=" + addressId +
                ", orderAmount=" + orderAmount +
                ", cartId=" + cartId +
                ", paymentOptionId=" + paymentOptionId +
                ", couponCode='" + couponCode + '\'' +
                ", payByWallet=" + payByWallet +
                '}';
    }
}
