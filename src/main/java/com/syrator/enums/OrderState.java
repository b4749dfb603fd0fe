/*
 * Order and payment status constants, each carrying an English display text read through getValue.
 * getOrderStateByName turns a constant name, in any letter case, back into its constant.
 * OrderStateZh declares the same fifteen constants in the same order with Chinese texts.
 */
package com.syrator.enums;

public enum OrderState {

    PAYMENT_PENDING("Payment is pending"),

    PAYMENT_DECLINED("Payment is not complete"),

    PAYMENT_CANCELLED("Payment cancelled"),

    SHIPPED("Shipped"),

    PENDING("Pending"),

    CANCELLED_BY_SELLER("Order cannot be completed. Payment refunded"),

    CANCELLED_BY_USER("Order cancelled by you"),

    CONFIRMED("Confirmed"),

    INITIALIZED("Initialized"),

    FAILURE("Payment failure"),

    SUCCESS("Payment successful"),

    UNKNOWN("Unknown"),

    PAYMENT_SUCCESSFUL("Payment complete."),

    DELIVERED("Job is complete"),

    PAYMENT_FAILURE("PAYMENT has failed.");

    private String value;

    OrderState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares against name(), not the display text. "payment_pending" returns PAYMENT_PENDING,
     * while "Payment is pending" throws. A null or unmatched name throws IllegalArgumentException
     * rather than returning UNKNOWN.
     */
    public static OrderState getOrderStateByName(String name) {
        for (OrderState orderState : values()) {
            if (orderState.name().equalsIgnoreCase(name)) {
                return orderState;
            }
        }
        throw new IllegalArgumentException("Invalid order status passed : " + name + ".");
    }
}
