/*
 * Shared constants for event screens: numeric privacy codes and the string keys that name the
 * parts of an event details tab.
 */
package com.elrevik.chatapp.ui.event.utils;

public interface EventConstant {

    /**
     * Event privacy types
     */
    int EVENT_PRIVACY_PUBLIC=1;
    /**
     * Privacy is an int code, where public is 1 and private is 2.
     */
    int EVENT_PRIVACY_PRIVATE=2;

    /**
     * Event details tab keys
     */
    String KEY_TEXT_INSIDE_CIRCLE="textInsideCircle";
    /**
     * The key strings are spelled as written here, and code comparing against them must match them
     * exactly.
     */
    String KEY_TEXT_INSIDE_CIRCLE_GALLERY="textInsideCircleGallary";
    String KEY_TEXT_INSIDE_CIRCLE_LOCATION="textInsideCircleLocation";
    String KEY_TEXT_ABOVE_IMAGE="textAboveImage";
    String KEY_TEXT_ABOVE_GALLERY="textAboveGallary";
    String KEY_TEXT_ABOVE_LOCATION="textAboveLocation";
    String KEY_TEXT_BELOW_QR_CODE="textBelowQrCode";
    String KEY_GALLERY_IMAGE="gallaryImage";
    String KEY_TAB_IMAGE="tabImage";
    String KEY_TAB_TITLE="tabTitle";
    String KEY_OTHER="other";

}
