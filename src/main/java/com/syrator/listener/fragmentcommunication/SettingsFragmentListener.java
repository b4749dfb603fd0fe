/*
 * Navigation callbacks for the settings area; only openOrderDetail passes data, which is the order
 * to show.
 */
package com.syrator.listener.fragmentcommunication;

import com.syrator.model.OrderDTO;

public interface SettingsFragmentListener {

    void openMyAccountFragment();

    void openContactUsFragment();

    void openUserAddressFragment();

    void openMyPlacedOrderListFragment();

    void openOrderDetail(OrderDTO orderDTO);
}
