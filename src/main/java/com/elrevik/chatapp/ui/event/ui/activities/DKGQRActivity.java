/*
 * Shows a QR code built from the "data" intent string and, when the caller sets "haveToSave",
 * offers a menu action that writes that image to the device's gallery. onCreate encodes the bitmap
 * once and keeps it in a field. The save path runs from the menu item through a write-storage
 * permission check: it saves at once if the permission is held, otherwise it requests the
 * permission and saves from the result callback. If encoding throws, the bitmap stays null and the
 * save item does nothing.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class DKGQRActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.txtHeader)
    TextView txtHeader;

    /**
     * Read once from the intent in onCreate, then consulted by onCreateOptionsMenu. It defaults to
     * false, so callers that omit the extra get no save action.
     */
    private boolean haveToSave;
    /**
     * Null until QR encoding succeeds; shared by the menu handler and saveToGallery.
     */
    private Bitmap bitmap;
    /**
     * Only used as the suffix of the saved image title; it is 0 when the extra is absent.
     */
    private int walletType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dkgqr);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        txtHeader.setText(getResources().getString(R.string.qr_code));
        txtHeader.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Requires the launching intent to carry extras; the "data" string is exactly what gets
        // encoded.
        String data = getIntent().getExtras().getString("data");
        haveToSave = getIntent().getBooleanExtra("haveToSave", false);
        walletType = getIntent().getIntExtra("walletType",0);
        // Encoding failures are logged, not rethrown, leaving the image view empty and the bitmap
        // null.
        try {
            bitmap = QRCodeUtil.getInstance().createEventUserQrCode(data);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e("DKGQRActivity", "QR code generation failed", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the flag nothing is inflated, so the save item cannot be reached.
        if (haveToSave) {
            getMenuInflater().inflate(R.menu.menu_qr_save, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save_qr_code_to_album:
                // When encoding failed there is nothing to save, yet the item is still reported as
                // handled by returning true.
                if (bitmap != null)
                    checkPermissionAndSaveImage();
                break;
            default:
                // Items other than save, such as home navigation, fall through to the superclass.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void saveToGallery() {
        // The fixed prefix plus walletType serves as both title and description; for example,
        // walletType 2 yields a title ending in "2".
        String title = "AGWorldQRCode"+walletType;
        // insertImage returns the new image's content URI as a string, or null on failure, which
        // selects the toast or the log branch.
        String saved = MediaStore.Images.Media.insertImage(getContentResolver(),
                bitmap, title, title);
        if (saved != null) {
            Toast.makeText(DKGQRActivity.this, getResources().getString(R.string.saved_to_album), Toast.LENGTH_SHORT).show();
        } else {
            Log.e("DKGQRActivity", "Saving QR code to album failed");
        }
    }

    private void checkPermissionAndSaveImage() {
        boolean writeExtenalStorage = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (writeExtenalStorage) {
            saveToGallery();
        } else {
            // No save happens here; saving resumes in onRequestPermissionsResult if the user
            // grants access.
            addWriteStoragePermission();
        }
    }

    /**
     * Collects only permissions that are not yet granted. With a single candidate the list is
     * either that one permission or empty, and an empty list skips the request.
     */
    private void addWriteStoragePermission() {
        int hasWriteExternalStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            // Request code 4 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 4);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4: {
                // Re-checks the live permission state instead of reading grantResults, so a denial
                // ends quietly with no save and no message.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveToGallery();
                }
            }
            break;
        }
    }
}
