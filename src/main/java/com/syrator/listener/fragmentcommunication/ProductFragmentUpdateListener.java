/*
 * Navigation contract for the product screens, where each method asks the implementer to open one
 * screen. Some methods pass the data that screen needs, such as an order id and order for payment
 * selection, or a product id, name and review for writing a review.
 */
package com.syrator.listener.fragmentcommunication;

import com.syrator.model.OrderDTO;
import com.syrator.model.ProductListingDTO;
import com.syrator.model.ProductReviewDTO;

public interface ProductFragmentUpdateListener {

    void openCartFragment();

    void openProductDetailFragment(boolean shouldAddToBackStack,  ProductListingDTO productListingDTO);

    void openUserAddressFragment();

    void openSelectPaymentMethodFragment(long orderId, OrderDTO orderDTO);

    void openWriteReview(long productId, String productName, ProductReviewDTO productReviewDTO);

    void openProductListFragment();

    void openCartReviewFragment();
}
