/*
 * Shows banners, new products and hot products taken from its parent fragment, which must be a
 * DMallFragment. The lists are read from the parent when the view is created, and again whenever a
 * "DMallFragmentUpdated" broadcast arrives while the fragment is resumed. Each time, they are
 * passed to the adapter through changeData. No network work happens here; all data comes from the
 * parent fragment.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.WhatsNewAdapter;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.syrator.model.BannerDTO;
import com.syrator.model.ProductListingDTO;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends Fragment {

    private Context context;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    private WhatsNewAdapter whatsNewAdapter;
    /**
     * These start empty so the adapter can be built before refreshData replaces them with the
     * parent's lists.
     */
    private List<BannerDTO> bannerDTOs = new ArrayList<>();
    private List<ProductListingDTO> newProductListingDTOs = new ArrayList<>();
    private List<ProductListingDTO> hotProductListingDTOs = new ArrayList<>();
    MainActivity mainActivity;
    Unbinder unbinder;


    /**
     * Registered in onResume and removed in onPause, so updates broadcast while the fragment is
     * paused are not picked up.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ExploreFragment.this.refreshData();

        }
    };

    private void refreshData() {
        getBannerDTOs();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_explore, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        whatsNewAdapter = new WhatsNewAdapter(context, this, bannerDTOs, hotProductListingDTOs, newProductListingDTOs);
        recyclerView.setAdapter(whatsNewAdapter);

        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            context.registerReceiver(refreshReceiver, new IntentFilter("DMallFragmentUpdated"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Pairs with the registration in onResume; a failure here is printed and otherwise
            // ignored.
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs a parent fragment whose activity is a MainActivity. Without a parent this throws a
        // NullPointerException, and with another activity type a ClassCastException.
        mainActivity = (MainActivity) getParentFragment().getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound recycler view field is null, while the adapter field still holds
        // the old adapter.
        unbinder.unbind();
    }

    private void getBannerDTOs() {

        // The fields are reassigned to whatever the parent returns instead of being filled in
        // place.
        bannerDTOs = ((DMallFragment) getParentFragment()).getBannersList();
        newProductListingDTOs = ((DMallFragment) getParentFragment()).getNewProductList();
        hotProductListingDTOs = ((DMallFragment) getParentFragment()).getHotProductList();

        whatsNewAdapter.changeData(bannerDTOs, newProductListingDTOs, hotProductListingDTOs);
    }

}
