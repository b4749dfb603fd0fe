/*
 * Two callbacks, one for a confirm click and one for a cancel click.
 */
package com.syrator.listener;

public interface UserPermissionListener {

    void onConfirmClick();

    void onCancelClick();
}
