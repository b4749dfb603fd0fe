/*
 * Refreshes the locally stored cart item count from the server's cart. The shared instance
 * requests the cart and, on success, stores the size of the item list, or "0" when the list is
 * null, before calling listener.success(). On failure it stores "0" and calls listener.failure()
 * only when the first error code is USER_CART_NOT_EXIST.
 */
package com.syrator.tasks;

import android.app.Activity;

import com.syrator.di.error.ErrorBean;
import com.syrator.di.error.enums.ErrorCodeType;
import com.syrator.listener.ResponseListener;
import com.syrator.model.CartDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.util.EBizLocalDb;

import retrofit.client.Response;

public class UpdateCartCountTask {
    public static UpdateCartCountTask updateCartCountTask;

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static UpdateCartCountTask getInstance() {
        if (null == updateCartCountTask)
            updateCartCountTask = new UpdateCartCountTask();
        return updateCartCountTask;
    }

    public void getCartByUserIdForUpdateCountCall(final Activity activity, EBizService ebizService, final ResponseListener listener) {
        // Passing a null progress bar makes the base class skip hiding it.
        ebizService.getCart(new CallBackResponse<CartDTO>(activity, null) {
            @Override
            public void _failure(ErrorBean errorBean) {
                // Only the first error code is examined; any other code leaves the stored count
                // unchanged and the listener uncalled.
                ErrorCodeType errorCodeType = errorBean.getErrorCodes().get(0);
                if (errorCodeType.equals(ErrorCodeType.USER_CART_NOT_EXIST)) {
                    EBizLocalDb.saveCartItemCount(activity, "0");
                    listener.failure();
                }
            }

            @Override
            public void success(CartDTO cartDTO, Response response) {
                // The count is saved as a String; for example, three cart items store "3".
                if (cartDTO.getCartItemDTOs() != null)
                    EBizLocalDb.saveCartItemCount(activity, String.valueOf(cartDTO.getCartItemDTOs().size()));
                else
                    EBizLocalDb.saveCartItemCount(activity, "0");
                listener.success();
            }
        });
    }
}
