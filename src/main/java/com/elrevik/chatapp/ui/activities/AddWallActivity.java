package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.task.AddWallTask;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ImagePicker;

/**
 * Writes a new wall post, or edits the one passed as extra "wall": a text and an optional
 * picture. On success the wall lists hear "newwalladded" (and "wallupdated" after an edit).
 */
public class AddWallActivity extends BaseActivity {

    protected Walls wall;
    private EditText editText;
    private ImageView imageView;
    private String imagePath;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wall);
        setToolbar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        editText = (EditText) findViewById(R.id.edit_wall_text);
        imageView = (ImageView) findViewById(R.id.image_wall);
        wall = (Walls) getIntent().getSerializableExtra("wall");
        if (wall != null) {
            ((TextView) findViewById(R.id.txtHeader)).setText(getResources().getString(R.string.edit));
            editText.setText(wall.getText());
            if (wall.getImage() != null && !wall.getImage().isEmpty()) {
                imageView.setVisibility(View.VISIBLE);
                AppUtils.loadImage(this, imageView, wall.getImage());
            }
        }

        findViewById(R.id.btn_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                if (text.isEmpty() && imagePath == null) {
                    Toast.makeText(AddWallActivity.this, getResources().getString(R.string.please_write_some_text), Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isInternetAvailable(AddWallActivity.this)) {
                    AppDialogs.getInstance().displayAlert(AddWallActivity.this, getResources().getString(R.string.no_internet_title),
                            getResources().getString(R.string.no_internet_message));
                } else {
                    progressDialog.show();
                    save(wall != null ? wall.getId() : null, text, imagePath);
                }
            }
        });
    }

    @Override
    protected void onImagePicked(Bitmap bitmap) {
        imagePath = ImagePicker.getFilePath(this, bitmap);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    /** Posts (wallId null) or updates the wall post, then calls onSaved. */
    protected void save(String wallId, String text, String imagePath) {
        new AddWallTask(this, wallId, text, imagePath, new AddWallTask.CallApiListener() {
            @Override
            public void onFinish(String response) {
                onSaved(response, "newwalladded", "wallupdated");
            }

            @Override
            public void onException(int code, Exception e) {
                onSaved(null, null, null);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void onSaved(String response, String addedAction, String updatedAction) {
        progressDialog.dismiss();
        if (response == null) {
            AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_response_title),
                    getResources().getString(R.string.no_response_message));
            return;
        }
        sendBroadcast(new Intent(addedAction));
        if (wall != null) {
            sendBroadcast(new Intent(updatedAction));
        }
        finish();
    }
}
