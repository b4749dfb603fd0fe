/*
 * Single callback asking the host to open an offer detail view for the given URL.
 */
package com.syrator.listener.fragmentcommunication;

public interface DashboardFragmentListener {

    void openOfferDetailFragment(String offerUrl);
}
