package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.imageloader.ImageLoader;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.task.UploadProfilePic;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ImagePicker;
import com.elrevik.chatapp.utils.LocalDB;
import com.elrevik.chatapp.utils.QRCodeUtil;

/**
 * Shows the own profile picture (extra "url"; with "isEdit" the user can pick and upload a new
 * one, POST /rest/user/image) or, with "isQrCode", the own QR code that others scan to find
 * the user.
 */
public class ImageViewActivity extends BaseActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        setToolbar();
        imageView = (ImageView) findViewById(R.id.image);
        TextView header = (TextView) findViewById(R.id.txtHeader);

        if (getIntent().getBooleanExtra("isQrCode", false)) {
            header.setText(getResources().getString(R.string.qr_code));
            try {
                // same payload as QRCodeUtil.createQrCode: app id and user name, '#'-separated
                imageView.setImageBitmap(QRCodeUtil.getInstance().createEventUserQrCode(
                        "com.elrevik.rmall#" + LocalDB.getInstance().getUserName(this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            header.setText(getResources().getString(R.string.title_activity_profile));
            showPicture(getIntent().getStringExtra("url"));
        }

        View uploadButton = findViewById(R.id.btn_change_picture);
        uploadButton.setVisibility(getIntent().getBooleanExtra("isEdit", false) ? View.VISIBLE : View.GONE);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
    }

    private void showPicture(String url) {
        if (url != null && !url.isEmpty()) {
            ImageLoader.getInstance(this, R.mipmap.avatar_contact).displayImage(url, imageView);
        } else {
            imageView.setImageResource(R.mipmap.avatar_contact);
        }
    }

    @Override
    protected void onImagePicked(Bitmap bitmap) {
        if (!AppUtils.isInternetAvailable(this)) {
            AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title),
                    getResources().getString(R.string.no_internet_message));
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        new UploadProfilePic(LocalDB.getInstance().getUserAuth(this), "http://203.0.113.10:8080/rest/user/image",
                ImagePicker.getFilePath(this, bitmap), new UploadProfilePic.CallApiListener() {
            @Override
            public void onFinish(String response) {
                progressDialog.dismiss();
                // stores the user's new profileImageUrl
                JSONParser.ParseUserData(ImageViewActivity.this, response);
                showPicture(LocalDB.getInstance().getProfilePicUrl(ImageViewActivity.this));
            }

            @Override
            public void onException(int status, Exception e) {
                progressDialog.dismiss();
                if (status == 401) {
                    AppUtils.logout(ImageViewActivity.this);
                } else {
                    AppDialogs.getInstance().displayAlert(ImageViewActivity.this, getResources().getString(R.string.no_response_title),
                            getResources().getString(R.string.no_response_message));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
