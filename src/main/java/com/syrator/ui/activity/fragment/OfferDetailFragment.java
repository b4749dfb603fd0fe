package com.syrator.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rmall.rmall.R;

/**
 * Shows the web page of an offer banner.
 */
public class OfferDetailFragment extends Fragment {

    public static OfferDetailFragment newInstance(String offerUrl) {
        OfferDetailFragment fragment = new OfferDetailFragment();
        Bundle args = new Bundle();
        args.putString("offer_url", offerUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_detail, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("offer_url"));
        return view;
    }
}
