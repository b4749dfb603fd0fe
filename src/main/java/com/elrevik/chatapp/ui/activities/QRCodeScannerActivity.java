package com.elrevik.chatapp.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.elrevik.chatapp.ui.fragments.QRScanFragment;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans one QR code with the camera (QRScanFragment) and returns what it read. The app's codes
 * are '#'-separated after "com.elrevik.rmall": a user's code carries the user name, a wallet's
 * code also the full name, wallet type and user type. Result extras: "userName",
 * "userFullName", "walletType" (int), "userType" (int); none for any other code.
 */
public class QRCodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (savedInstanceState == null) {
                showScanner();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private void showScanner() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new QRScanFragment()).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showScanner();
        } else {
            finish();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent data = new Intent();
        String[] parts = rawResult.getText().split("#");
        if (parts.length > 1 && "com.elrevik.rmall".equals(parts[0])) {
            data.putExtra("userName", parts[1]);
            if (parts.length > 4) {
                data.putExtra("userFullName", parts[2]);
                try {
                    data.putExtra("walletType", Integer.parseInt(parts[3]));
                    data.putExtra("userType", Integer.parseInt(parts[4]));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
