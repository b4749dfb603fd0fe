/*
 * Single callback carrying an address plus two flags: one for whether to refresh and one for
 * whether to show progress.
 */
package com.syrator.listener;

import com.syrator.model.AddressDTO;

public interface RefreshUserAddressListListener {

    void onRefreshAction(final AddressDTO addressDTO, final boolean shouldRefresh, final boolean isShowProgress);
}
