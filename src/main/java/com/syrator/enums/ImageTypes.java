/*
 * Lists five image type constants, THUMBNAIL through LARGE, with no fields or methods attached.
 */
package com.syrator.enums;

public enum ImageTypes {

    THUMBNAIL,

    TINY,

    SMALL,

    MEDIUM,

    LARGE,
    ;

}
