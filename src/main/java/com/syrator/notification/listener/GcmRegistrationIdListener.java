/*
 * Callback contract reporting either a GCM registration id or a failure.
 */
package com.syrator.notification.listener;

public interface GcmRegistrationIdListener {
    public void success(String gcmRegistrationId);

    public void failure();
}
