package com.elrevik.chatapp.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.ImagePicker;

/**
 * Base of the app's simple screens: the toolbar with the back arrow, and picking a picture
 * (permissions, pick 9162, crop 6709) for the screens that upload one.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_PICK_PERMISSIONS = 9160;

    /** Sets up the layout's `toolbar` with its `txtHeader` title and a back arrow. */
    protected void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.txtHeader)).setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private boolean hasPickPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Lets the user pick a picture; the cropped bitmap arrives in onImagePicked. */
    protected void pickImage() {
        if (hasPickPermissions()) {
            ImagePicker.pickImage(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PICK_PERMISSIONS);
        }
    }

    protected void onImagePicked(Bitmap bitmap) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PICK_PERMISSIONS && hasPickPermissions()) {
            ImagePicker.pickImage(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9162: image picked, 6709: image cropped
        if (resultCode == RESULT_OK && requestCode == ImagePicker.REQUEST_PICK) {
            ImagePicker.beginCrop(this, resultCode, data);
        } else if (requestCode == ImagePicker.REQUEST_CROP) {
            Bitmap bitmap = ImagePicker.getImageCropped(this, resultCode, data, ImagePicker.ResizeType.FIXED_SIZE, 400);
            if (bitmap != null) {
                onImagePicked(bitmap);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
