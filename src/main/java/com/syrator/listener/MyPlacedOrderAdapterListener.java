package com.syrator.listener;

import com.syrator.model.OrderDTO;
import com.syrator.model.OrderPaymentTransactionInfoDTO;

public interface MyPlacedOrderAdapterListener {

    /**
     *
     * Called on an RTGS transaction action for an order
     *
     * @param position the position of selected item
     * @param orderPaymentTransactionInfoDTO transaction object holds payment related information
     */
    void onRTGSTransition(int position, OrderPaymentTransactionInfoDTO orderPaymentTransactionInfoDTO);

    /**
     * Receives the whole order rather than a position, unlike onRTGSTransition.
     */
    void onViewDetail(OrderDTO orderDTO);

}
