/*
 * Shows a camera QR scanner as the fragment's whole view, with the host activity set as the
 * handler for scan results. The camera runs only between onResume and onPause. The host must be a
 * QRCodeScannerActivity, or the cast in onCreateView throws a ClassCastException.
 */
package com.elrevik.chatapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrevik.chatapp.ui.activities.QRCodeScannerActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScanFragment extends Fragment {

    ZXingScannerView scannerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        scannerView = new ZXingScannerView(getActivity());   // Programmatically initialize the scanner view
        scannerView.setResultHandler((QRCodeScannerActivity) getActivity()); // Register the activity as a handler for scan results.

        // Start camera on resume

        return scannerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null checks keep the camera calls from running when no scanner view has been
        // created.
        if (scannerView != null)
            scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scannerView != null)
            scannerView.stopCamera();           // Stop camera on pause
    }
}
