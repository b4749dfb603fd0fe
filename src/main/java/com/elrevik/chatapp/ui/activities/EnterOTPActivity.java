/*
 * Checks the one-time code sent during signup, then moves on to the main screen. The code is
 * either typed in or filled automatically by an SMS receiver that is active between onStart and
 * onStop. Both paths go through doVerify, which checks the length and posts the code to the
 * server. On success, getContacts starts a phone-contact sync if READ_CONTACTS is granted, or asks
 * for the permission first, and both branches end in gotoMainScreen. doResend asks the server for
 * a new code.
 */
package com.elrevik.chatapp.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.task.UpdatePhoneContacts;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnterOTPActivity extends AppCompatActivity {

    private EditText edit_otp;
    private Button btn_verify;
    private Button btn_resend;

    /**
     * Non-cancelable; shown while a verify or resend request is in flight and dismissed in each
     * request callback.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);
        init();
    }

    private void init() {
        progressDialog = new ProgressDialog(EnterOTPActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        edit_otp = (EditText) findViewById(R.id.edit_otp);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_resend = (Button) findViewById(R.id.btn_resend);

        ((TextView) findViewById(R.id.text_enter_opt_here)).setTypeface(ACWFonts.getInstance().getProximaLightFont(EnterOTPActivity.this));
        ((TextView) findViewById(R.id.txt_msg)).setTypeface(ACWFonts.getInstance().getProximaLightFont(EnterOTPActivity.this));

        btn_verify.setTypeface(ACWFonts.getInstance().getProximaLightFont(EnterOTPActivity.this));
        btn_resend.setTypeface(ACWFonts.getInstance().getProximaLightFont(EnterOTPActivity.this));
        edit_otp.setTypeface(ACWFonts.getInstance().getProximaLightFont(EnterOTPActivity.this));

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doVerify();
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doResend();
            }
        });
    }

    private void doVerify() {
        if (AppUtils.isInternetAvailable(EnterOTPActivity.this)) {
            if (validateFields()) {
                JSONObject postJson = new JSONObject();
                // Trimmed before sending, so " 1234 " is posted as "1234", the same value
                // validateFields just checked.
                String otp = edit_otp.getText().toString().trim();
                try {
                    postJson.put("otp", otp);
                } catch (Exception e) {
                }

                progressDialog.show();

                new CallApiPost(EnterOTPActivity.this, "http://203.0.113.1:8080/rest/user/verifyOTP", postJson.toString(), new CallApiPost.CallApiListener() {
                    @Override
                    public void onFinish(String jsonString) {
                        progressDialog.dismiss();
                        Log.d("doVerify", jsonString);
                        // Any successful response counts as verified; the body is only logged
                        // before the contacts step.
                        getContacts();
                    }

                    @Override
                    public void onException(int errorCode, Exception e) {
                        progressDialog.dismiss();

                        // A 403 status is shown as an invalid-code toast; every other failure
                        // shows the generic no-response alert.
                        if (errorCode == 403) {
                            Toast.makeText(EnterOTPActivity.this, getResources().getString(R.string.please_enter_valid_otp), Toast.LENGTH_SHORT).show();
                        } else {
                            AppDialogs.getInstance().displayAlert(EnterOTPActivity.this,
                                    getResources().getString(R.string.no_response_title),
                                    getResources().getString(R.string.no_response_message));
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            AppDialogs.getInstance().displayAlert(EnterOTPActivity.this, getResources().getString(R.string.no_internet_title),
                    getResources().getString(R.string.no_internet_message));
        }
    }

    private void getContacts() {
        // With READ_CONTACTS granted, the contact sync starts in the background and the screen
        // moves on at once without waiting for it to finish. Otherwise the dialog is dismissed and
        // the permission is requested with request code 2, and onRequestPermissionsResult
        // continues from there.
        if (ContextCompat.checkSelfPermission(EnterOTPActivity.this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            new UpdatePhoneContacts(EnterOTPActivity.this, new UpdatePhoneContacts.CallApiListener() {
                @Override
                public void onFinish() {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            gotoMainScreen();

        } else {

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_CONTACTS);

            ActivityCompat.requestPermissions(EnterOTPActivity.this, permissionList.toArray(
                    new String[permissionList.size()])
                    , 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Checks the permission again instead of reading grantResults. The sync starts only if the
        // permission is granted, but gotoMainScreen runs for request code 2 whether the user
        // allowed or denied.
        switch (requestCode) {
            case 2:
                if (ContextCompat.checkSelfPermission(EnterOTPActivity.this,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                    new UpdatePhoneContacts(EnterOTPActivity.this, new UpdatePhoneContacts.CallApiListener() {
                        @Override
                        public void onFinish() {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                gotoMainScreen();
                break;
        }
    }

    /**
     * finish() removes this screen, so pressing back in MainActivity does not return to code
     * entry; the fromsignup extra goes to MainActivity.
     */
    private void gotoMainScreen() {
        Intent intent = new Intent(EnterOTPActivity.this, MainActivity.class);
        intent.putExtra("fromsignup", true);
        startActivity(intent);
        finish();
    }

    private boolean validateFields() {
        // Accepts only a trimmed length of exactly 4 characters: an empty field shows the
        // enter-code toast, and "123" or "12345" shows the invalid-code toast. The characters
        // themselves are not checked.
        boolean isValid = false;

        String otp = edit_otp.getText().toString().trim();
        if (otp.isEmpty()) {
            Toast.makeText(EnterOTPActivity.this, getResources().getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
        } else if (otp.length() != 4) {
            Toast.makeText(EnterOTPActivity.this, getResources().getString(R.string.please_enter_valid_otp), Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void doResend() {
        // Requests a new code with a GET. Success only shows a toast, and any failure shows the
        // generic no-response alert.
        if (AppUtils.isInternetAvailable(EnterOTPActivity.this)) {

            progressDialog.show();

            new CallApiGet(EnterOTPActivity.this, "http://203.0.113.1:8080/rest/user/resendOTP", new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String jsonString) {
                    progressDialog.dismiss();
                    Toast.makeText(EnterOTPActivity.this, getResources().getString(R.string.otp_sent_to_registered_numbered), Toast.LENGTH_SHORT).show();
                    Log.d("doResend", jsonString);
                }

                @Override
                public void onException(int errorCode, Exception e) {
                    progressDialog.dismiss();
                    AppDialogs.getInstance().displayAlert(EnterOTPActivity.this,
                            getResources().getString(R.string.no_response_title),
                            getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppDialogs.getInstance().displayAlert(EnterOTPActivity.this, getResources().getString(R.string.no_internet_title),
                    getResources().getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onStart() {
        // Registered only while the screen is started, so codes that arrive while it is stopped
        // are not filled in.
        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // super.onStop runs first; this removes the one registration made in onStart.
        unregisterReceiver(receiver);
    }

    /**
     * Parses each PDU of an incoming SMS. A message from the fixed sender id, compared ignoring
     * case, has its code extracted, written into the field and verified at once. The first PDU
     * from any other sender returns, skipping the rest. Any exception, such as a missing pdus
     * array, is logged and dropped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();

            try {
                if (bundle != null) {
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");

                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();

                        String message = currentMessage.getDisplayMessageBody();

                        Log.e("EnterOTP", "Received SMS, Sender: " + senderNum);

                        if (senderNum.equalsIgnoreCase("AB-SENDER")) {

                            // verification code from sms
                            String verificationCode = getVerificationCode(message);

                            if (verificationCode != null) {
                                Log.e("EnterOTP", "OTP received");
                                edit_otp.setText(verificationCode);
                                doVerify();
                            }
                        } else {
                            return;
                        }
                    } // end for loop
                }

            } catch (Exception e) {
                Log.e("EnterOTP", "Exception: " + e.getMessage());
            }
        }
    };

    /*
         * Getting the OTP from sms message body
         */
    private String getVerificationCode(String message) {
        // Takes the first four characters of the body: a 4-character body is returned whole, "1234
        // is your code" gives "1234", and a body of 3 or fewer characters gives null, so the
        // receiver skips verification.
        String code = null;
        int index = message.length();
        if (index == 4) {
            code = message;
        } else if (index > 4) {
            code = message.substring(0, 4);
        } else {
            code = null;
        }


        return code;
    }
}
