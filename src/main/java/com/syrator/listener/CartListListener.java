/*
 * Callback pair receiving either a remove request or an add-to-cart request for an item in the
 * cart list.
 */
package com.syrator.listener;

import com.syrator.model.AddToCartRequestDTO;
import com.syrator.model.RemoveFromCartRequestDTO;

public interface CartListListener {

    void removeCartItem(RemoveFromCartRequestDTO removeFromCartRequestDTO);

    void updateCartItem(final AddToCartRequestDTO addToCartRequestDTO);
}
