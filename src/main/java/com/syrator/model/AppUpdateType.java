/*
 * Two constants, NORMAL and FORCE, with no fields or behaviour.
 */
package com.syrator.model;

public enum AppUpdateType {

    NORMAL,

    FORCE
}
