/*
 * Single callback receiving the id of an order detail line to remove.
 */
package com.syrator.listener;

public interface OrderDetailListAdapterListener {

    void reMoveItemFromOrder(Long orderDetailId);
}
