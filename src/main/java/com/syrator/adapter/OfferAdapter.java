/*
 * Feeds a fragment pager one page per banner, each page an OfferFragment built from the banner at
 * that position. The list is held by reference, so the page count follows its current size.
 */
package com.syrator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrator.model.BannerDTO;
import com.syrator.ui.activity.fragment.OfferFragment;

import java.util.List;

public class OfferAdapter extends FragmentPagerAdapter {

    List<BannerDTO> banners;

    public OfferAdapter(FragmentManager fm, List<BannerDTO> banners) {
        super(fm);
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Fragment getItem(int position) {

        return OfferFragment.newInstance(banners.get(position));

    }
}
