/*
 * Lists the hot products supplied by the parent DMallFragment and opens a product detail screen
 * when one is clicked. refreshData takes the list from the parent and binds a new
 * ProductListAdapter to it. It runs once after the view is created and again on each
 * DMallFragmentUpdated broadcast. The receiver is registered in onResume and unregistered in
 * onPause, so updates reach the list only while the fragment is resumed. ButterKnife binds
 * listView in onCreateView and releases it in onDestroyView.
 */
package com.elrevik.chatapp.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrevik.chatapp.R;
import com.syrator.adapter.ProductListAdapter;
import com.syrator.model.ProductListingDTO;
import com.syrator.ui.activity.ProductActivity;

import java.util.ArrayList;
import java.util.List;

public class WhatsHotFragment extends Fragment implements ProductListAdapter.Click {
    Unbinder unbinder;
    ProductListAdapter adapter;
    private Context context;
    @BindView(R.id.listView)
    ListView listView;


    /**
     * Replaced by the parent's list on every refresh; onClick indexes into it.
     */
    List<ProductListingDTO> productList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_whats_hot_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    private void refreshData(){
        // The cast requires this fragment to be hosted inside a DMallFragment. Reassigning
        // productList to the list handed to the adapter keeps click positions and adapter rows
        // aligned.
        productList = ((DMallFragment) getParentFragment()).getHotProductList();
        adapter = new ProductListAdapter(getActivity(), productList, this);
        listView.setAdapter(adapter);

    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registration failures are only logged, so a failed registration means no refreshes
            // until the next resume.
            context.registerReceiver(refreshReceiver, new IntentFilter("DMallFragmentUpdated"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound listView; a second unbind throws.
        unbinder.unbind();
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("isProductDetail", true);
        // position comes from the adapter's Click callback and indexes the same list the adapter
        // was built with.
        intent.putExtra("product_id", productList.get(position).getProductId());
        context.startActivity(intent);
    }
}
