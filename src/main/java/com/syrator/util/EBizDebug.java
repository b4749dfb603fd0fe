/*
 * Prints messages to standard output while the static isDebug flag is true.
 */
package com.syrator.util;

public class EBizDebug {

    public static void log(String message) {
        if (isDebug == true){
            System.out.println("" + message);
        }
    }

    public static boolean isDebug = true;
}
