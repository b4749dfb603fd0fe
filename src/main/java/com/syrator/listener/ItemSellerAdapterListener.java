package com.syrator.listener;

import com.syrator.model.AddToCartRequestDTO;

/**
 * A single callback. Buy now passes a ready-built add-to-cart request.
 */
public interface ItemSellerAdapterListener {

    /**
     *
     * Called when the buy now action is triggered
     *
     * @param addToCartRequestDTO the item to add to the cart
     */
    void onBuyNow(AddToCartRequestDTO addToCartRequestDTO);

}
