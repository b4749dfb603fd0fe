package com.elrevik.chatapp.ui.activities;

import com.elrevik.chatapp.utils.AppUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the payment page of extra "url" in a WebView. The page ends the payment by going to a
 * URL whose path contains "paymentResult"; then this screen broadcasts "payment_result_receiver",
 * on which the checkout screens go on, and closes.
 */
public class AGPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() != null && uri.getPath().contains("paymentResult")) {
                    view.stopLoading();
                    sendBroadcast(new Intent("payment_result_receiver"));
                    finish();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        webView.loadUrl(AppUtils.serverUrl(getIntent().getStringExtra("url")));
    }
}
