/*
 * Four plain constants with no fields or methods. The trailing comma after the last constant is
 * legal Java.
 */
package com.syrator.enums;

public enum SettingActivityUpdateFragment {

    OPEN_ORDER_FRAGMENT,

    OPEN_MY_ACCOUNT,

    OPEN_MY_ADDRESS,

    OPEN_CONTACT_US,

}
