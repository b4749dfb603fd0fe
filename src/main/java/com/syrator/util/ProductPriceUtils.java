/*
 * Joins s and text with " + " between them when addSpace is true; a null addSpace throws on
 * unboxing.
 */
package com.syrator.util;

public class ProductPriceUtils {


    public static String AddSpaceAndText(String s, Boolean addSpace, String text) {
        return addSpace ? s + " + " + text : s + text;
    }
}
