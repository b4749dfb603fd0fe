/*
 * Two plain constants, PAYMENT and MY_ACCOUNT, with no fields or methods.
 */
package com.syrator.enums;

public enum OrderDetailSource {

    PAYMENT,

    MY_ACCOUNT
    ;

}
