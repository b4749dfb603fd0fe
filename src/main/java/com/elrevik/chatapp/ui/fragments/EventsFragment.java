/*
 * Hosts two event lists in a pager, upcoming at position 0 and past at position 1, with two text
 * tabs above it. selectedPos records the chosen position. A tab tap or a "selectPastEvent"
 * broadcast changes it, moves the pager and restyles the tabs through setTabLayout. The position
 * is saved in the instance state and restored before the tabs are first styled. The broadcast
 * receiver is registered with the activity in onStart and removed in onDestroy.
 */
package com.elrevik.chatapp.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.customwidgets.CustomViewPager;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends Fragment {

    private Context context;

    @BindView(R.id.text_leftTab)
    TextView textLeftTab;

    @BindView(R.id.text_rightTab)
    TextView textRightTab;

    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    /**
     * 0 means upcoming and 1 means past. It must match the order in which pages are added to the
     * pager adapter.
     */
    private int selectedPos = 0;
    TabChangedRec tabChangedReceiver = new TabChangedRec();
    IntentFilter selectPastEventFilter = new IntentFilter("selectPastEvent");


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        AppUtils.updateLocation(getActivity());

        // Called before the pager has an adapter. selectedPos starts at 0 unless restored, so the
        // upcoming tab is highlighted first.
        if (savedInstanceState != null) {
            selectedPos = savedInstanceState.getInt("selectedPos", selectedPos);
        }
        setTabLayout();

        // Uses the child fragment manager because the pages are nested inside this fragment.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFragment(EventListingFragment.newInstance(0)); // Upcoming Events
        viewPagerAdapter.addFragment(EventListingFragment.newInstance(1)); // Past Events
        viewPager.setAdapter(viewPagerAdapter);

        textLeftTab.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textRightTab.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back.
        outState.putInt("selectedPos", selectedPos);
    }

    /**
     * Highlights the selected tab (upcoming or past events).
     */
    private void setTabLayout() {

        // Any value other than 1 styles the left tab as the selected one.
        if (selectedPos == 1){
            textLeftTab.setBackground(null);
            textLeftTab.setTextColor(ContextCompat.getColor(context, R.color.gray_b8));
            textRightTab.setBackground(ContextCompat.getDrawable(context, R.mipmap.past_selected));
            textRightTab.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            textLeftTab.setBackground(ContextCompat.getDrawable(context, R.mipmap.upcoming_selected));
            textLeftTab.setTextColor(ContextCompat.getColor(context, R.color.white));
            textRightTab.setBackground(null);
            textRightTab.setTextColor(ContextCompat.getColor(context, R.color.gray_b8));
        }
    }

    @OnClick({R.id.text_leftTab, R.id.text_rightTab})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.text_leftTab:
                // Tapping the tab that is already selected does nothing, so the pager is not moved
                // and the drawables are not applied again.
                if(selectedPos != 0) {
                    selectedPos = 0;
                    viewPager.setCurrentItem(0);
                    setTabLayout();
                }
                break;
            case R.id.text_rightTab:
                if(selectedPos != 1) {
                    selectedPos = 1;
                    viewPager.setCurrentItem(1);
                    setTabLayout();
                }
                break;
        }
    }


    @Override
    public void onStart() {
        try {
            // A failure to register is silently ignored, and the past-tab broadcast then has no
            // effect.
            getActivity().registerReceiver(tabChangedReceiver, selectPastEventFilter);
        } catch (Exception e) {
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        try {
            // Removed in onDestroy rather than onStop, so the receiver can still switch tabs while
            // the fragment is stopped. The empty catch absorbs the exception thrown when the
            // receiver was never registered.
            getActivity().unregisterReceiver(tabChangedReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    // Switches to the past events tab
    public class TabChangedRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Takes the same guarded steps as tapping the right tab, so a repeated broadcast is
            // ignored.
            if(selectedPos != 1) {
                selectedPos = 1;
                viewPager.setCurrentItem(1);
                setTabLayout();
            }
        }
    }

    /**
     * Serves prebuilt fragments from a list in the order they were added, and getItem returns the
     * stored instance instead of creating a new one.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }
}
