/*
 * Signs a user in and prepares the app session. The username and password are posted with the
 * device id, notification token and language id to an authenticate endpoint. On success it stores
 * the session data and a Basic auth token, then routes to OTP entry or to the main screen. A
 * language picker loads a language list, saves the choice, switches the app locale and rebuilds
 * the screen by running initObject again. Storage permission is asked before login (request code
 * 4) and contacts permission after it (code 2), and both resume in onRequestPermissionsResult; a
 * forgot-password dialog posts a reset request.
 */
package com.elrevik.chatapp.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.imageloader.ImageLoader;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.task.UpdatePhoneContacts;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity handles the login of the user.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * These view fields are bound again on each initObject call, because the layout is inflated
     * again after a language change.
     */
    private EditText edit_username, edit_password;
    private Button btn_login;
    private TextView textViewLang;
    /**
     * Current language. It is set in initObject from LocalDB or the default locale, may be
     * replaced by the server entry in getLanguage, and its id is sent with the login request.
     */
    private Region lang;
    /**
     * Cached language list from the server. An empty list means it has not been loaded or the load
     * failed, so the language click handler fetches it again.
     */
    ArrayList<Region> languages = new ArrayList<>();
    /**
     * Shared non-cancelable progress dialog used by login, the contacts permission result and
     * forgot password.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Resources.getSystem() gives the device locale, not the app's overridden configuration. A
        // language is seeded only when none is stored and the device language is zh or en, both
        // with id "1". Any other device language falls through to the fallback in initObject.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        if (LocalDB.getInstance().getLanguage(this) == null && locale.getLanguage().equalsIgnoreCase("zh")) {
            LocalDB.getInstance().saveLanguage(this,new Region("1",locale.getDisplayName(),"zh"));
        } else if (LocalDB.getInstance().getLanguage(this) == null && locale.getLanguage().equalsIgnoreCase("en")) {
            LocalDB.getInstance().saveLanguage(this,new Region("1",locale.getDisplayName(),"en"));
        }

        // Must run before getLanguage, whose callback writes to textViewLang.
        initObject();

        // Background load with no retry. On failure languages stays empty, and the language click
        // handler tries again.
        if (AppUtils.isInternetAvailable(LoginActivity.this))
            getLanguage();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
    }

    public void signUp(View view) {
        startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
        finish();
    }

    /**
     * Here used for-
     * 1. To initial object
     * 2. Assign string
     * 3. Assign font style
     * 4. On click listener on textView & button
     */
    private void initObject() {

        // Also called after a language change re-inflates the layout, so every view lookup, font
        // and listener has to be set again here.
        textViewLang = (TextView) findViewById(R.id.textViewLang);
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_password = (EditText) findViewById(R.id.edit_passwword);
        btn_login = (Button) findViewById(R.id.btn_login);
        TextView txtForgetPwd = (TextView) findViewById(R.id.txt_forget_pwd);

        textViewLang.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        TextView txtSignUp = (TextView) findViewById(R.id.txt_signup1);
        txtSignUp.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        // The same variable is reused for the second sign-up label.
        txtSignUp = (TextView) findViewById(R.id.txt_signup);
        txtSignUp.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        txtForgetPwd.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));

        edit_username.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        edit_password.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        btn_login.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));

        lang = LocalDB.getInstance().getLanguage(this);
        if (lang == null) {
            // Fallback with an empty id built from the default locale, e.g. a device set to German
            // gives code "de". getLanguage may later swap this for the server entry with a real
            // id.
            lang = new Region("", Locale.getDefault().getDisplayLanguage(), Locale.getDefault().getLanguage());
            LocalDB.getInstance().saveLanguage(this, lang);
        }

        // lang cannot be null here after the fallback above.
        if (lang != null) {
            textViewLang.setText(lang.getName());
        }

        txtForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPwdDialog();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the permission, so an offline user gets the alert
                // and no permission prompt.
                if (AppUtils.isInternetAvailable(LoginActivity.this)) {
                    checkStoragePermissionAndLogin();
                } else {
                    AppDialogs.getInstance().displayAlert(LoginActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                }
            }
        });

        textViewLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched only when the cache is empty. Once filled, the picker opens
                // from the cache without a network call.
                if (languages.size() == 0) {
                    if (AppUtils.isInternetAvailable(LoginActivity.this)) {
                        final ProgressDialog progress = new ProgressDialog(LoginActivity.this);
                        progress.setCancelable(false);
                        progress.setMessage(getResources().getString(R.string.please_wait));
                        progress.show();
                        new CallApiGet(LoginActivity.this, "http://203.0.113.10:8080/rest/language", new CallApiGet.CallApiListener() {
                            @Override
                            public void onFinish(String s) {
                                // The cache is replaced with the parsed list before the picker is
                                // shown, so later clicks skip the network.
                                languages = JSONParser.parseLanguages(s);
                                progress.dismiss();
                                AppDialogs.getInstance().showRegionLangDialog(LoginActivity.this, languages, true, true, new AppDialogs.UpdatedListener() {
                                    @Override
                                    public void onUpdated() {
                                        // The listener gets no argument and rereads the selection
                                        // from LocalDB, where the picker dialog is expected to
                                        // have stored it.
                                        lang = LocalDB.getInstance().getLanguage(LoginActivity.this);
                                        String langCode = "en";
                                        if (lang != null) {
                                            langCode = lang.getCode();
                                        }

                                        textViewLang.setText(lang.getName());
                                        Resources res = getResources();
                                        DisplayMetrics dm = res.getDisplayMetrics();
                                        android.content.res.Configuration conf = res.getConfiguration();
                                        // The code is lower-cased before building the Locale, e.g.
                                        // "ZH" becomes "zh". updateConfiguration makes later
                                        // getString calls on these Resources use that language.
                                        conf.locale = new Locale(langCode.toLowerCase());
                                        res.updateConfiguration(conf, dm);

                                        // Inflating the layout again shows the new strings but
                                        // clears any typed username and password. initObject
                                        // rebinds the fresh views.
                                        setContentView(R.layout.activity_login);
                                        initObject();
                                    }
                                });
                            }

                            @Override
                            public void onException(int statusCode, Exception e) {
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        AppDialogs.getInstance().displayAlert(LoginActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                    }
                } else {
                    // Cached path: same flow as above, but a null selection labels the view with
                    // the English string and keeps "en" as the locale.
                    AppDialogs.getInstance().showRegionLangDialog(LoginActivity.this, languages, true, true, new AppDialogs.UpdatedListener() {
                        @Override
                        public void onUpdated() {
                            lang = LocalDB.getInstance().getLanguage(LoginActivity.this);
                            String langCode = "en";
                            if (lang != null) {
                                langCode = lang.getCode();
                                textViewLang.setText(lang.getName());
                            } else
                                textViewLang.setText(getResources().getString(R.string.english));

                            Resources res = getResources();
                            DisplayMetrics dm = res.getDisplayMetrics();
                            android.content.res.Configuration conf = res.getConfiguration();
                            conf.locale = new Locale(langCode.toLowerCase());
                            res.updateConfiguration(conf, dm);

                            setContentView(R.layout.activity_login);
                            initObject();
                        }
                    });
                }
            }
        });
    }

    /**
     * Aligns the stored language with the server list by a case-insensitive code match and saves
     * the server entry in its place. For example, a stored Region with empty id and code "en"
     * becomes the server's "en" Region with its id, which the login request then sends.
     */
    private void getLanguage() {
        new CallApiGet(LoginActivity.this, "http://203.0.113.10:8080/rest/language", new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String s) {
                languages = JSONParser.parseLanguages(s);

                Region temp = LocalDB.getInstance().getLanguage(LoginActivity.this);

                // The first match wins. With no match, or nothing stored, lang keeps the value set
                // in initObject.
                for (int i = 0; i < languages.size(); i++) {
                    if (temp != null && temp.getCode().equalsIgnoreCase(languages.get(i).getCode())) {
                        lang = languages.get(i);
                        LocalDB.getInstance().saveLanguage(LoginActivity.this, lang);
                        textViewLang.setText(lang.getName());
                        break;
                    }
                }
            }

            @Override
            public void onException(int statusCode, Exception exception) {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks in order: username empty, password empty, password shorter than 6. Only the first
     * failing check shows a toast. Input is trimmed first, so "  12345  " counts as 5 characters
     * and gets pass_too_short.
     */
    private boolean validateFields() {
        boolean result = false;

        String userName = edit_username.getText().toString().trim();
        String password = edit_password.getText().toString().trim();

        if (userName.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.pass_too_short), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    private void attemptLogin() {
        if (!validateFields())
            return;

        // Reads the same trimmed values that validateFields just checked.
        final String userName = edit_username.getText().toString().trim();
        final String password = edit_password.getText().toString().trim();

        JSONObject authenticationRequestModel = new JSONObject();
        try {
            authenticationRequestModel.put("userName", userName);
            authenticationRequestModel.put("password", password);
            authenticationRequestModel.put("deviceId", AppUtils.getDeviceId(LoginActivity.this));
            authenticationRequestModel.put("deviceType", "Android");
            // If no token exists yet, getToken returns null and JSONObject.put with a null value
            // leaves the key out.
            authenticationRequestModel.put("notificationId", FirebaseInstanceId.getInstance().getToken());
            JSONObject userSettingDTO = new JSONObject();
            // The inner try lets the outer fields still be sent if building the language part
            // fails. lang.getId() may be the empty id from the fallback.
            try {
                JSONObject languageDTO = new JSONObject();
                languageDTO.put("id", lang.getId());
                userSettingDTO.put("language", languageDTO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            authenticationRequestModel.put("userSetting", userSettingDTO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any exception from showing the dialog is swallowed so the request still starts.
        try {
            progressDialog.show();
        } catch (Exception ignored) {

        }

        new CallApiPost(LoginActivity.this, "http://203.0.113.10:8080/rest/authenticate", authenticationRequestModel.toString(), new CallApiPost.CallApiListener() {
            @Override
            public void onFinish(String s) {
                // Success order: reset the logout flag, clear the local database, log the
                // analytics event and clear the image cache before parsing the new user data. This
                // keeps data of a previous user from mixing with the new login.
                LocalDB.getInstance().saveHaveToLogout(LoginActivity.this, false);
                DataBaseHelper.getInstance(LoginActivity.this).clearDb();

                CleverTapUtils.pushEvent(LoginActivity.this, "User Log In");
                ImageLoader.getInstance(LoginActivity.this, R.mipmap.avatar_contact).clearCache();

                JSONParser.ParseUserData(LoginActivity.this, s);

                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {

                }

                // Saved before the token block below, which reads the password back from storage.
                EBizLocalDb.saveUserPassword(LoginActivity.this, password);

                // An unverified user goes to EnterOTPActivity. Otherwise getContacts either starts
                // the contact sync and opens the main screen or asks for contacts permission.
                if (!LocalDB.getInstance().getUserOtpVerified(LoginActivity.this)) {
                    Intent intent = new Intent(LoginActivity.this, EnterOTPActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    getContacts();
                }

                // Runs after the navigation call, since finish() does not stop this callback. The
                // token is "Basic " plus Base64 of UTF-8 "email:password" with NO_WRAP, e.g. "a:b"
                // gives "Basic YTpi". It is skipped if either stored value is blank.
                if (StringUtils.isNotBlank(EBizLocalDb.getUserEmailId(LoginActivity.this)) && StringUtils.isNotBlank(EBizLocalDb.getUserPassword(LoginActivity.this))) {
                    String loginDetails = EBizLocalDb.getUserEmailId(LoginActivity.this) + ":" + EBizLocalDb.getUserPassword(LoginActivity.this);
                    // Starts as an empty array, so if encoding failed the token would be "Basic "
                    // with an empty payload.
                    byte[] authEncBytes = new byte[0];
                    try {
                        authEncBytes = loginDetails.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String authStringEnc = Base64.encodeToString(authEncBytes, Base64.NO_WRAP).trim();
                    authStringEnc = "Basic " + authStringEnc;
                    EBizLocalDb.saveAuthToken(LoginActivity.this, authStringEnc);
                }
            }

            @Override
            public void onException(int statusCode, Exception exception) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {

                }

                // The image cache is cleared on failure as well as on success.
                ImageLoader.getInstance(LoginActivity.this, R.mipmap.avatar_contact).clearCache();

                // 401 means wrong credentials and gets a short toast. Any other status, including
                // network failures, shows the no-response alert.
                if (statusCode == 401) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.invalid_cred), Toast.LENGTH_SHORT).show();
                } else {
                    AppDialogs.getInstance().displayAlert(LoginActivity.this, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                }

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Logs in if storage permission is granted, otherwise requests it.
     */
    private void checkStoragePermissionAndLogin() {
        // Request code 4 links the permission result back to attemptLogin in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            attemptLogin();
        } else {
            List<String> permissions = new ArrayList<>();
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(LoginActivity.this, permissions.toArray(new String[permissions.size()]), 4);
        }
    }

    /**
     * The contact sync runs in the background and the main screen opens at once, without waiting
     * for it. Without permission, request code 2 defers both to onRequestPermissionsResult.
     */
    private void getContacts() {
        if (ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            new UpdatePhoneContacts(LoginActivity.this, new UpdatePhoneContacts.CallApiListener() {
                @Override
                public void onFinish() {

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            gotoMainScrenn();
        } else {
            List<String> permissions = new ArrayList<>();
            permissions.add(android.Manifest.permission.READ_CONTACTS);
            ActivityCompat.requestPermissions(LoginActivity.this, permissions.toArray(new String[permissions.size()]), 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2: the main screen opens whether or not contacts permission was granted. The sync
        // and the progress dialog dismissal happen only when it was granted.
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {

                }
                new UpdatePhoneContacts(LoginActivity.this, new UpdatePhoneContacts.CallApiListener() {
                    @Override
                    public void onFinish() {

                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            gotoMainScrenn();
        } else if (requestCode == 4) {
            attemptLogin();
        }
    }

    /**
     * The fromLogin extra is set to true. finish() removes the login screen from the back stack.
     */
    private void gotoMainScrenn() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("fromLogin", true);
        startActivity(intent);
        finish();
    }

    private void showForgetPwdDialog() {
        // Reuses the introducer-username layout only for its edit_username field, inflated with no
        // parent.
        View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_add_introducer_username, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_username);
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(getResources().getString(R.string.forget_password));
        builder.setMessage(getResources().getString(R.string.enter_your_username));
        builder.setView(dialogView);
        // The positive button needs a listener here to be created. Its click handling is replaced
        // after show.
        builder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        final AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown, so show must come before the
        // listener swap below.
        dialog.show();
        // Replaces the default handler so the dialog stays open until the request succeeds
        Button posBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgetPassword(editText.getText().toString().trim(), dialog);
            }
        });
    }

    /**
     * Checks in order: connectivity, empty username, then AppUtils.validateUsername. Each failure
     * shows its own message and sends nothing.
     */
    private void forgetPassword(String username, final AlertDialog dialog) {
        if (AppUtils.isInternetAvailable(LoginActivity.this)) {
            if (username.isEmpty()) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
            } else if (!AppUtils.validateUsername(username)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.invalid_username), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject request = new JSONObject();
                try {
                    request.put("userName", username);

                    // Shown before the request starts and dismissed in both callbacks.
                    progressDialog.show();
                    new CallApiPost(this, "http://203.0.113.10:8080/rest/user/forgotPassword", request.toString(), new CallApiPost.CallApiListener() {
                        @Override
                        public void onFinish(String s) {
                            // The response is passed to ParseUserData with the application context
                            // before the confirmation toast.
                            JSONParser.ParseUserData(getApplicationContext(), s);
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_sent_to_registered_mob_no), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // The username dialog closes only on success, so after a failure the
                            // user can edit and submit again.
                            if (dialog != null)
                                dialog.dismiss();
                        }

                        @Override
                        public void onException(int statusCode, Exception exception) {
                            progressDialog.dismiss();
                            // 404 means no such user. Other statuses show the generic no-response
                            // alert.
                            if (statusCode == 404) {
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.user_not_exist), Toast.LENGTH_SHORT).show();
                            } else {
                                AppDialogs.getInstance().displayAlert(LoginActivity.this, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }
}
