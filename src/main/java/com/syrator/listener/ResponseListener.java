/*
 * Two argument-free callbacks that report either success or failure.
 */
package com.syrator.listener;

public interface ResponseListener {

    void success();

    void failure();
}
