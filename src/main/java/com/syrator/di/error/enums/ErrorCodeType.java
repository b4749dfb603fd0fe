package com.syrator.di.error.enums;

/**
 * Constants are matched by name against the text ErrorCodeDeserializer reads.
 */
public enum ErrorCodeType {

    INVALID_OTP, 
    INVALID_CONTACT_NUMBER_DTO, 
    SHOP_NAME_ALREADY_EXISTS, 
    FILE_CONTENT_ARE_NOT_SUPPORTED, 
    USER_CART_NOT_EXIST, 
    INTERNAL_SERVICE_ERROR, INVALID_ACCESS_TOKEN, 
    REVIEW_YOUR_CART, 
    INVALID_TRANSACTION_ID;

    public static ErrorCodeType getMessageTypeByValue(String value) {

        ErrorCodeType[] errorTypes = ErrorCodeType.values();

        ErrorCodeType targetErrotType = null;

        for (ErrorCodeType type : errorTypes) {

            // The comparison is case-sensitive against the constant name: "REVIEW_YOUR_CART"
            // matches, "review_your_cart" does not. A null value throws NullPointerException here.
            if (value.equals(type.name())) {
                targetErrotType = type;
                break;
            }
        }

        // Still null only when no constant matched, so an unknown code throws instead of returning
        // null.
        if (targetErrotType == null) {
            throw new IllegalArgumentException("Invalid value passed.");
        }

        return targetErrotType;
    }
}
