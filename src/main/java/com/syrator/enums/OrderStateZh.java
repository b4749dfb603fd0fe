/*
 * Chinese counterpart of OrderState, with the same fifteen constant names in the same order, each
 * holding a Chinese display text. A name taken from an OrderState constant therefore resolves here
 * to the matching constant.
 */
package com.syrator.enums;

public enum OrderStateZh {

    PAYMENT_PENDING("付款在等待过账"),

    PAYMENT_DECLINED("付款不成功"),

    PAYMENT_CANCELLED("付款已取消"),

    SHIPPED("已运出"),

    PENDING("有待"),

    CANCELLED_BY_SELLER("订单未完成，已退款"),

    CANCELLED_BY_USER("您已取消订单"),

    CONFIRMED("确定"),

    INITIALIZED("初始化"),

    FAILURE("付款失败"),

    SUCCESS("付款成功"),

    UNKNOWN("未知"),

    PAYMENT_SUCCESSFUL("支付成功"),

    DELIVERED("完成"),

    PAYMENT_FAILURE("付款失败");

    private String value;

    OrderStateZh(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The lookup ignores case and throws IllegalArgumentException for null or unmatched names. A
     * constant added to OrderState but not here cannot be found by this lookup.
     */
    public static OrderStateZh getOrderStateByName(String name) {
        for (OrderStateZh orderState : values()) {
            if (orderState.name().equalsIgnoreCase(name)) {
                return orderState;
            }
        }
        throw new IllegalArgumentException("Invalid order status passed : " + name + ".");
    }
}
