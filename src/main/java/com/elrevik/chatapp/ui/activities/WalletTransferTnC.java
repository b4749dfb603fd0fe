package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a credit transfer: shows the terms and the transfer (extras "userName",
 * "userFullName", "walletType", "remarks", "amount") and, once the user accepts
 * the terms, transfers the credits as WalletTransferActivity does.
 */
public class WalletTransferTnC extends BaseActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transfer_tnc);
        setToolbar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        final Intent intent = getIntent();
        String summary = String.format(getResources().getString(R.string.transfer_confirm_alert),
                intent.getStringExtra("amount") + " " + AppUtils.getWalletName(this, intent.getIntExtra("walletType", 0)),
                intent.getStringExtra("userFullName"));
        ((TextView) findViewById(R.id.text_summary)).setText(summary);

        final CheckBox checkBox = (CheckBox) findViewById(R.id.check_agree);
        findViewById(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {
                    Toast.makeText(WalletTransferTnC.this, getResources().getString(R.string.please_accept_terms), Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isInternetAvailable(WalletTransferTnC.this)) {
                    AppDialogs.getInstance().displayAlert(WalletTransferTnC.this, getResources().getString(R.string.no_internet_title),
                            getResources().getString(R.string.no_internet_message));
                } else {
                    transfer(intent);
                }
            }
        });
    }

    private void transfer(Intent intent) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("userNameOrPhoneNumber", intent.getStringExtra("userName"));
            jData.put("walletType", intent.getIntExtra("walletType", 0));
            jData.put("remarks", intent.getStringExtra("remarks"));
            jData.put("credits", Double.parseDouble(intent.getStringExtra("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        new CallApiPost(this, "http://203.0.113.10:8080/rest/user/transferCredits", jData.toString(), new CallApiPost.CallApiListener() {
            @Override
            public void onFinish(String response) {
                progressDialog.dismiss();
                WalletActivity.refresh = true;
                Toast.makeText(WalletTransferTnC.this, getResources().getString(R.string.credits_point_transferred), Toast.LENGTH_SHORT).show();
                Intent tabChanged = new Intent("tabChanged");
                tabChanged.putExtra("page", String.valueOf(2));
                sendBroadcast(tabChanged);
                finish();
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                progressDialog.dismiss();
                int message = R.string.no_response_message;
                if (errorCode == 400) {
                    message = R.string.insuficiant_balance_in_wallet;
                } else if (errorCode == 403) {
                    message = R.string.you_cant_transfer_credits_to_this_user;
                } else if (errorCode == 404) {
                    message = R.string.user_not_exist;
                }
                AppDialogs.getInstance().displayAlert(WalletTransferTnC.this, getResources().getString(R.string.error),
                        getResources().getString(message));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
