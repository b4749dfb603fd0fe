/*
 * Shows an event's login screen and posts the entered credentials to a sign-in endpoint. onCreate
 * inflates the layout and calls init. init reads the Event passed in the intent under "event",
 * loads its banner image and wires the login button. A tap hides the keyboard and checks
 * connectivity, then doLogin validates the two fields. It sends a JSON body with the user name,
 * password, device id, device type and event id on a thread-pool AsyncTask. A non-cancelable
 * progress dialog stays up until the listener reports back.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLoginActivity extends AppCompatActivity {

    /**
     * Both fields are set in init and read again in validateFields and doLogin.
     */
    private EditText edit_username, edit_password;
    /**
     * Read from the intent in init and used for the banner path and the event id sent with the
     * request.
     */
    Event event;

    private void init() {
        edit_username = findViewById(R.id.edit_username);
        edit_password = findViewById(R.id.edit_password);
        Button withoutSignIn = findViewById(R.id.imageLogin);
        ImageView loginBanner = findViewById(R.id.loginBanner);
        ImageView loginBg = findViewById(R.id.loginBg);
        edit_username.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        edit_password.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        event = (Event) getIntent().getSerializableExtra("event");

        // Any exception thrown while starting the banner load only prints a stack trace, so init
        // still goes on to wire the button.
        try {
            Picasso.with(this).load(event.getLoginBannerImagePath())
                    .placeholder(R.mipmap.placeholder_icon)
                    .error(R.mipmap.placeholder_icon)
                    .into(loginBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }

        withoutSignIn.setOnClickListener(view -> {
            // hide the soft keyboard before logging in
            try {
                // getCurrentFocus returns null when no view has focus; there is then no window
                // token to pass, and hiding is skipped.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }

            // When offline, a tap shows an alert and never reaches validation.
            if (AppUtils.isInternetAvailable(EventLoginActivity.this)) {
                doLogin();
            } else {
                AppDialogs.getInstance().displayAlert(EventLoginActivity.this, getResources().getString(R.string.no_internet_title),
                        getResources().getString(R.string.no_internet_message));
            }
        });
    }

    /**
     * Checks the user name first, then the password, both after trimming. Only the first empty
     * field gets a toast, so a blank user name is reported even when the password is blank too.
     * Returns true only when both fields are non-empty.
     */
    private boolean validateFields() {
        String username = edit_username.getText().toString().trim();
        String password = edit_password.getText().toString().trim();

        if (username.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    private void doLogin() {

        // Invalid input returns without showing the dialog or sending anything.
        if (validateFields()) {
            ProgressDialog progressDialog = new ProgressDialog(EventLoginActivity.this);
            // Non-cancelable, so it stays up while the request runs; only the listener's two
            // callbacks dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            // The values are read and trimmed again, which matches what validateFields checked.
            String username = edit_username.getText().toString().trim();
            String password = edit_password.getText().toString().trim();

            JSONObject params = new JSONObject();
            try {
                params.put("userName", username);
                params.put("password", password);
                params.put("deviceId", AppUtils.getDeviceId(this));
                params.put("deviceType", "Android");

                // The event is sent as a nested object that carries only its id, as in
                // {"event":{"id":...}}.
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("id", event.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("event", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Both callbacks dismiss the progress dialog first. The dismiss is wrapped because
            // dismissing a dialog whose window has gone throws.
            CallApiPost.CallApiListener signUpApiListener = new CallApiPost.CallApiListener() {
                @Override
                public void onFinish(String json) {
                    Log.d("Event signup:", json);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(int statusCode, Exception e) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }

                    // A 401 means the credentials were rejected and is shown as a short toast; any
                    // other status gets the generic no-response alert.
                    if (statusCode == 401) {
                        Toast.makeText(EventLoginActivity.this,
                                getResources().getString(R.string.invalid_cred), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        AppDialogs.getInstance().displayAlert(EventLoginActivity.this,
                                getResources().getString(R.string.no_response_title),
                                getResources().getString(R.string.no_response_message));
                    }
                }
            };

            String url = "http://203.0.113.10:8080/rest/authenticate/eventSignIn";

            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing on the default serial executor.
            new CallApiPost(EventLoginActivity.this, url,
                    params.toString(), signUpApiListener).executeOnExecutor(AsyncTask
                    .THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init has to run after setContentView because it finds views by id in this layout.
        setContentView(R.layout.activity_dkglogin);
        init();
    }
}
