package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the user name of the user's introducer, which the server requires ("Has-Introducer")
 * before it syncs contacts, and stores it on the profile as "referrerUser", the key sign-up
 * sends the referrer under (PUT /rest/user).
 */
public class AddIntroducerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_introducer);
        setToolbar();
        final EditText editUsername = (EditText) findViewById(R.id.edit_username);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = editUsername.getText().toString().trim();
                if (username.isEmpty()) {
                    Toast.makeText(AddIntroducerActivity.this, getResources().getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.validateUsername(username)) {
                    Toast.makeText(AddIntroducerActivity.this, getResources().getString(R.string.invalid_username), Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isInternetAvailable(AddIntroducerActivity.this)) {
                    AppDialogs.getInstance().displayAlert(AddIntroducerActivity.this, getResources().getString(R.string.no_internet_title),
                            getResources().getString(R.string.no_internet_message));
                } else {
                    addIntroducer(username);
                }
            }
        });
    }

    private void addIntroducer(String username) {
        JSONObject request = new JSONObject();
        try {
            request.put("referrerUser", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        new CallApiPut(this, "http://203.0.113.10:8080/rest/user", request.toString(), new CallApiPut.CallApiListener() {
            @Override
            public void onFinish(String response) {
                progressDialog.dismiss();
                Toast.makeText(AddIntroducerActivity.this, getResources().getString(R.string.introducer_added), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                progressDialog.dismiss();
                if (errorCode == 404) {
                    Toast.makeText(AddIntroducerActivity.this, getResources().getString(R.string.user_not_exist), Toast.LENGTH_SHORT).show();
                } else {
                    AppDialogs.getInstance().displayAlert(AddIntroducerActivity.this, getResources().getString(R.string.no_response_title),
                            getResources().getString(R.string.no_response_message));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
