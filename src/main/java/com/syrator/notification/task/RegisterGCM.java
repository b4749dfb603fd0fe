/*
 * Declares an empty class with no fields or methods.
 */
package com.syrator.notification.task;

public class RegisterGCM {
}
