/*
 * Supplies three fixed pages to a ViewPager: explore, what's hot and what's new. Each page has a
 * fragment and a title string.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.ui.fragments.ExploreFragment;
import com.elrevik.chatapp.ui.fragments.WhatsHotFragment;
import com.elrevik.chatapp.ui.fragments.WhatsNewFragment;

/**
 * It initializes the fragments which use in ViewPager.
 */
public class DMallPagerAdapter extends FragmentPagerAdapter{

    /**
     * All three fragments are created once in the constructor, and getItem hands back these same
     * instances every time.
     */
    private ExploreFragment exploreFragment;
    private WhatsHotFragment whatsHotFragment;
    private WhatsNewFragment whatsNewFragment;

    /**
     * Used only to look up page title strings.
     */
    private Context context;

    /**
     * Constructor of DMallPagerAdapter.
     * @param context android Context.
     * @param supportFragmentManager support FragmentManager
     */
    public DMallPagerAdapter(Context context, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

        //initialize fragments
        exploreFragment = new ExploreFragment();
        whatsHotFragment = new WhatsHotFragment();
        whatsNewFragment = new WhatsNewFragment();

        this.context = context;
    }

    /**
     * Positions 0 to 2 map to the three fragments. Any other position falls back to the explore
     * fragment.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        //return fragment as per returning position.
        switch (position) {
            case 0:
                fragment = exploreFragment;
                break;
            case 1:
                fragment = whatsHotFragment;
                break;
            case 2:
                fragment = whatsNewFragment;
                break;
            default:
                fragment = exploreFragment;
        }

        return fragment;
    }

    /**
     * Must match the three cases handled by getItem and getPageTitle.
     */
    @Override
    public int getCount() {
        //return number of pages in ViewPager.
        return 3;
    }

    /**
     * Titles come from string resources. An out-of-range position gets the what's new title,
     * unlike getItem, which falls back to explore.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        //return page's title at returning position.
        String title;
        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.explore);
                break;
            case 1:
                title = context.getResources().getString(R.string.whats_hot);
                break;
            case 2:
                title = context.getResources().getString(R.string.whats_new);
                break;
            default:
                title = context.getResources().getString(R.string.whats_new);
        }

        return title;
    }
}
