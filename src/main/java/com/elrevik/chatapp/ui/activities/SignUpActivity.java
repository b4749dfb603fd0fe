/*
 * Collects sign-up details for a chat account, checks them on the device, posts them as JSON to a
 * signup REST endpoint and, when the server accepts them, stores the new credentials and opens the
 * OTP screen. onCreate builds the views through initObject and, when online, prefetches the
 * language and country lists so later clicks can open the picker dialogs without another request.
 * The chosen language and region are held both in the fields lang and region and in LocalDB, and
 * each picker callback reads the choice back from LocalDB. Submitting runs doLogin, which
 * validates and asks the user to confirm the phone number, then attemptLogin, which builds the
 * request and handles the reply.
 */
package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.countrycodepicker.CountryCodePicker;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.imageloader.ImageLoader;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    /**
     * All widgets
     */
    private TextView textViewCountry,textViewGender,textViewLang;

    private EditText edit_name,edit_username,edit_mobile,edit_password,edit_repasswword;
    private Button btn_sign_up;
    private CountryCodePicker ccp;
    /**
     * Cache of the language list. An empty list means it has not been fetched yet, so the language
     * click handler fetches it before showing the dialog.
     */
    ArrayList<Region> languages = new ArrayList<>();
    /**
     * Cache of the country list, filled only by getCountries. The on-demand fetch in the country
     * click handler does not store its result here, so every country click fetches again until
     * getCountries has succeeded.
     */
    ArrayList<Region> regions = new ArrayList<>();
    /**
     * region stays null until getCountries finds a match or the user picks a country;
     * validateFields rejects a null region, and attemptLogin reads its id and name. lang is set by
     * initObject from LocalDB or the device locale.
     */
    private Region region,lang;
    /**
     * Holds the localized title of the chosen gender menu item. attemptLogin sends "male" only
     * when it equals the localized male string, and "female" for anything else.
     */
    private String gender;
    /**
     * Non-cancelable progress dialog for the signup request. It is recreated on every initObject
     * call.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, so no field grabs input on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Must run before the fetches, because their callbacks write to textViewLang and
        // textViewCountry and read ccp.
        initObject();
        // When offline, both lists stay empty and the click handlers fetch them on demand instead.
        if(AppUtils.isInternetAvailable(this)){
            getLanguage();
            getCountries();
        }

    }

    /**
     * Replaces this screen with LoginActivity; finish removes sign-up from the back stack.
     */
    public void signIn(View view) {
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    /**
     * Binds every widget, applies fonts, resolves the current language and wires the click
     * handlers. It runs again after each language change, right after setContentView, so each call
     * rebinds the fields to the new view hierarchy and also resets gender and progressDialog.
     */
    private void initObject() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        // Gender defaults to the localized male string, so a user who never opens the menu is sent
        // as male.
        gender = getResources().getString(R.string.male);
        textViewCountry = (TextView) findViewById(R.id.edit_country);
        textViewGender = (TextView) findViewById(R.id.edit_gender);
        textViewLang = (TextView) findViewById(R.id.textViewLang);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        edit_password = (EditText) findViewById(R.id.edit_passwword);
        edit_repasswword = (EditText) findViewById(R.id.edit_repasswword);
        btn_sign_up = (Button) findViewById(R.id.btn_signup);

        //Set Font
        textViewCountry.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        textViewGender.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        textViewLang.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        edit_name.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        edit_username.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        edit_mobile.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        edit_password.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        edit_repasswword.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        btn_sign_up.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));

        TextView txt_signin1 = (TextView) findViewById(R.id.txt_signin1);
        txt_signin1.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));
        TextView txt_signin = (TextView) findViewById(R.id.txt_signin);
        txt_signin.setTypeface(ACWFonts.getInstance().getProximaLightFont(this));

        // The country label starts with the picker's default country name. getCountries later
        // matches this same name against the server list when no region is stored.
        textViewCountry.setText(ccp.getDefaultCountryName());

        lang = LocalDB.getInstance().getLanguage(this);

        // With no stored language, one is built from the device locale with an empty id and saved.
        // For example, an English device yields name "English" and code "en". getLanguage may
        // later replace it with the server entry.
        if(lang==null){
            lang = new Region("",Locale.getDefault().getDisplayLanguage(),Locale.getDefault().getLanguage());
            LocalDB.getInstance().saveLanguage(this,lang);
        }
        if(lang!=null){
            textViewLang.setText(lang.getName());
        }

        // Submitting needs connectivity; without it only the no-internet alert is shown.
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isInternetAvailable(SignUpActivity.this))
                    doLogin();
                else AppDialogs.getInstance().displayAlert(SignUpActivity.this,getResources().getString(R.string.no_internet_title),getResources().getString(R.string.no_internet_message));
            }
        });
        textViewLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cache means no earlier fetch has succeeded, so the list is fetched
                // first and the dialog opens from the response.
                if (languages.size()==0) {

                    if(AppUtils.isInternetAvailable(SignUpActivity.this)) {
                        final ProgressDialog dialog = new ProgressDialog(SignUpActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage(getResources().getString(R.string.please_wait));
                        dialog.show();
                        (new CallApiGet(SignUpActivity.this, "http://203.0.113.1:8080/rest/language", new CallApiGet.CallApiListener() {
                            @Override
                            public void onFinish(String response) {
                                // Stores the result so the next click takes the cached branch
                                // below.
                                languages = JSONParser.parseLanguages(response);
                                dialog.dismiss();
                                // onUpdated reads the selection back from LocalDB rather than from
                                // the dialog, so the language label and locale follow what was
                                // stored.
                                AppDialogs.getInstance().showRegionLangDialog(SignUpActivity.this, languages, true, true, new AppDialogs.UpdatedListener() {
                                    @Override
                                    public void onUpdated() {
                                        lang = LocalDB.getInstance().getLanguage(SignUpActivity.this);
                                        // Falls back to "en" when no language is stored.
                                        String code = "en";
                                        if (lang != null) {
                                            code = lang.getCode();
                                        }

                                        textViewLang.setText(lang.getName());
                                        //Change App Language
                                        Resources res = getResources();
                                        DisplayMetrics dm = res.getDisplayMetrics();
                                        Configuration conf = res.getConfiguration();
                                        conf.locale = new Locale(code.toLowerCase());
                                        res.updateConfiguration(conf, dm);

                                        // Re-inflating the layout reloads all strings in the new
                                        // locale. initObject has to follow so the fields point at
                                        // the new views, and the countries are refetched because
                                        // the country URL carries the language id.
                                        setContentView(R.layout.activity_sign_up);
                                        initObject();
                                        if(AppUtils.isInternetAvailable(SignUpActivity.this)) {
                                            getCountries();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onException(int code, Exception e) {
                                Toast.makeText(SignUpActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        })).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else {
                        AppDialogs.getInstance().displayAlert(SignUpActivity.this,getResources().getString(R.string.no_internet_title),getResources().getString(R.string.no_internet_message));
                    }
                } else {
                    // Cached path: it does the same as the fetch path, but sets the label from the
                    // English string when nothing is stored.
                    AppDialogs.getInstance().showRegionLangDialog(SignUpActivity.this, languages, true, true, new AppDialogs.UpdatedListener() {
                        @Override
                        public void onUpdated() {
                            lang = LocalDB.getInstance().getLanguage(SignUpActivity.this);
                            String code = "en";
                            if (lang != null) {
                                code = lang.getCode();
                                textViewLang.setText(lang.getName());
                            }else {
                                textViewLang.setText(getResources().getString(R.string.english));
                            }

                            //Change App Language
                            Resources res = getResources();
                            DisplayMetrics dm = res.getDisplayMetrics();
                            Configuration conf = res.getConfiguration();
                            conf.locale = new Locale(code.toLowerCase());
                            res.updateConfiguration(conf, dm);

                            setContentView(R.layout.activity_sign_up);
                            initObject();
                            if(AppUtils.isInternetAvailable(SignUpActivity.this)) {
                                getCountries();
                            }
                        }
                    });
                }
            }
        });
        textViewGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderPopupMenu(textViewGender);
            }
        });
        textViewCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches countries on demand when getCountries has not filled the cache. The URL
                // uses the stored language's id, so the names come back in that language.
                if (regions.size()==0) {
                    if(AppUtils.isInternetAvailable(SignUpActivity.this)) {
                        final ProgressDialog dialog = new ProgressDialog(SignUpActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage(getResources().getString(R.string.please_wait));
                        dialog.show();

                        Region language = LocalDB.getInstance().getLanguage(SignUpActivity.this);
                        String langId = language.getId();

                        String apiUrl = "http://203.0.113.1:8080/rest/country/"+langId;

                        (new CallApiGet(SignUpActivity.this, apiUrl, new CallApiGet.CallApiListener() {
                            @Override
                            public void onFinish(String response) {
                                dialog.dismiss();
                                // The parsed list goes straight to the dialog without being stored
                                // in regions.
                                AppDialogs.getInstance().showRegionLangDialog(SignUpActivity.this, JSONParser.parseRegions(response), false, true, new AppDialogs.UpdatedListener() {
                                    @Override
                                    public void onUpdated() {
                                        // The dialog stores the picked region in LocalDB; it is
                                        // read back here into the field checked by validateFields.
                                        region = LocalDB.getInstance().getRegion(SignUpActivity.this);
                                        textViewCountry.setText(region.getName());
                                    }
                                });
                            }

                            @Override
                            public void onException(int code, Exception e) {
                                Toast.makeText(SignUpActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        })).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else {
                        AppDialogs.getInstance().displayAlert(SignUpActivity.this,getResources().getString(R.string.no_internet_title),getResources().getString(R.string.no_internet_message));
                    }
                } else {
                    // Cached path: it opens the same dialog with the prefetched regions.
                    AppDialogs.getInstance().showRegionLangDialog(SignUpActivity.this, regions, false, true, new AppDialogs.UpdatedListener() {
                        @Override
                        public void onUpdated() {
                            region = LocalDB.getInstance().getRegion(SignUpActivity.this);
                            textViewCountry.setText(region.getName());
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the language list, caches it, then swaps the stored language for the server entry
     * whose code matches, ignoring case. This gives lang the server id used by the country URL and
     * the signup payload; for example, a device-derived "en" matches a server entry "EN". Failures
     * are ignored and leave the list empty.
     */
    private void getLanguage() {
        (new CallApiGet(this, "http://203.0.113.1:8080/rest/language", new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {
                languages = JSONParser.parseLanguages(response);
                Region region = LocalDB.getInstance().getLanguage(SignUpActivity.this);
                for (int i = 0; i < languages.size(); i++) {
                    if (region!=null && region.getCode().equalsIgnoreCase(languages.get(i).getCode())) {
                        lang = languages.get(i);
                        LocalDB.getInstance().saveLanguage(SignUpActivity.this, lang);
                        textViewLang.setText(lang.getName());
                        break;
                    }
                }
            }

            @Override
            public void onException(int code, Exception e) {

            }
        })).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private  void getCountries(){

        // This local lang hides the field; the stored value from LocalDB decides the URL.
        Region lang = LocalDB.getInstance().getLanguage(this);

        String apiUrl = "http://203.0.113.1:8080/rest/country";

        // Adds the language id to the path only when one is available; otherwise the country list
        // comes from the plain endpoint.
        if(lang!=null && lang.getId()!=null) {
            String langId = lang.getId();
            apiUrl = "http://203.0.113.1:8080/rest/country/"+langId;
        }
        (new CallApiGet(this, apiUrl, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {
                // The match comes from the stored region by id when one with an id exists.
                // Otherwise it uses the entry whose name equals the picker's default country name,
                // ignoring case. The first match is saved and shown. With no match, region stays
                // null and validation will ask for a country.
                regions = JSONParser.parseRegions(response);
                String code = ccp.getDefaultCountryName();
                Region region = LocalDB.getInstance().getRegion(SignUpActivity.this);
                for (int i = 0; i < regions.size(); i++) {
                    if (region!=null && region.getId()!=null) {
                        if(region.getId().equals(regions.get(i).getId())){
                            // The qualified name is needed because the local region hides the
                            // field.
                            SignUpActivity.this.region = regions.get(i);
                            LocalDB.getInstance().saveRegion(SignUpActivity.this,SignUpActivity.this.region);
                            textViewCountry.setText(SignUpActivity.this.region.getName());
                            break;
                        }
                    }else {
                        if (code.equalsIgnoreCase(regions.get(i).getName())) {
                            SignUpActivity.this.region = regions.get(i);
                            LocalDB.getInstance().saveRegion(SignUpActivity.this,SignUpActivity.this.region);
                            textViewCountry.setText(SignUpActivity.this.region .getName());
                            break;
                        }
                    }
                }
            }

            // Failures are ignored; the country click handler will fetch again.
            @Override
            public void onException(int code, Exception e) {

            }
        })).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the gender menu anchored to the label. The chosen title is written both to the label
     * and to gender, which attemptLogin maps to the server value.
     */
    private void showGenderPopupMenu(final TextView textView) {
        PopupMenu popupMenu = new PopupMenu(this, textView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_gender, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                textView.setText(item.getTitle().toString());
                gender = item.getTitle().toString();
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only. It returns
     * true only when every check passes. All values are trimmed first, so input made only of
     * spaces counts as empty.
     */
    private boolean validateFields() {
        boolean valid = false;

        String fullName = edit_name.getText().toString().trim();
        String username = edit_username.getText().toString().trim();
        String mobNum = edit_mobile.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        String cPassword = edit_repasswword.getText().toString().trim();
        String country = textViewCountry.getText().toString().trim();

        if (fullName.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
        } else if (username.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
        } else if (username.length() < 4) {
            Toast.makeText(this, getResources().getString(R.string.username_too_short), Toast.LENGTH_SHORT).show();
        } else if(!AppUtils.validateUsername(username)) {
            Toast.makeText(this, getResources().getString(R.string.invalid_username), Toast.LENGTH_SHORT).show();
        }else if(country.isEmpty() || country.equals(getResources().getString(R.string.hint_region)) || region==null) {
            Toast.makeText(this, getResources().getString(R.string.please_select_region), Toast.LENGTH_SHORT).show();
        }else if(lang ==null) {
            Toast.makeText(this, getResources().getString(R.string.select_language), Toast.LENGTH_SHORT).show();
        }else if (mobNum.length() < 7 || mobNum.length() > 12 || !Patterns.PHONE.matcher(mobNum).matches()) {
            Toast.makeText(this, getResources().getString(R.string.invalid_mobile), Toast.LENGTH_SHORT).show();
        }else if (password.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.pass_too_short), Toast.LENGTH_SHORT).show();
        } else if(!password.equals(cPassword)) {
            Toast.makeText(this, getResources().getString(R.string.pass_not_matched), Toast.LENGTH_SHORT).show();
        }else {
            valid = true;
        }
        return valid;
    }

    /**
     * Shows the number as "+<code>-<number>" for confirmation; for example, code 44 and number
     * 7700900 give "+44-7700900". The request is sent only when the user confirms.
     */
    private void doLogin() {
        if(validateFields()){
            String str = "+"+ccp.getSelectedCountryCode()+"-"+edit_mobile.getText().toString().trim();
            String confirmMsg = String.format(getResources().getString(R.string.mob_confirm_message),str);
            AppDialogs.getInstance().displayAlertWithListener(SignUpActivity.this, getResources().getString(R.string.confirm), confirmMsg, new AppDialogs.AlartDialogLister() {
                @Override
                public void onClick(boolean status) {
                    if(status){
                        attemptLogin();
                    }
                }
            });
        }
    }

    /**
     * Builds the signup JSON from the form, the stored region and language, device id and push
     * token, then posts it. The reply decides between an error toast and storing the session and
     * moving to OTP entry.
     */
    private void attemptLogin() {

        final String fullName = edit_name.getText().toString().trim();
        final String username = edit_username.getText().toString().trim();
        final String password = edit_password.getText().toString().trim();
        final String phone = edit_mobile.getText().toString().trim();
        String domain = ccp.getSelectedCountryCode();

        JSONObject jObj = new JSONObject();
        try {
            // The referrer is sent only when AppUtils has a non-empty one.
            if(AppUtils.getReferrer(this)!=null && !AppUtils.getReferrer(this).isEmpty()) {
                jObj.put("referrerUser", AppUtils.getReferrer(this));
            }
            jObj.put("name", fullName);
            jObj.put("userName", username);
            jObj.put("password", password);
            // The server receives English "male"/"female" whatever the UI language, because the
            // comparison uses the localized male string.
            if(gender.equals(getResources().getString(R.string.male)))
                jObj.put("gender", "male");
            else jObj.put("gender", "female");

            jObj.put("phone",phone);
            // The dial code is sent with a leading "+", separately from the bare phone digits.
            jObj.put("countryCode","+"+domain);
            jObj.put("deviceId", AppUtils.getDeviceId(SignUpActivity.this));
            jObj.put("deviceType", "Android");
            jObj.put("notificationId", FirebaseInstanceId.getInstance().getToken());

            // Country and language are wrapped in their own try blocks, so a failure building one
            // does not skip the other. If the outer try fails, the partly built object is still
            // sent.
            try {
                JSONObject json = new JSONObject();
                json.put("id", region.getId());
                json.put("country", region.getName());
                jObj.put("country", json);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            JSONObject setting = new JSONObject();
            try {
                JSONObject json = new JSONObject();
                json.put("id", lang.getId());
                setting.put("language", json);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            jObj.put("userSetting", setting);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Failures showing the dialog are swallowed so the request still goes out.
        try {
            progressDialog.show();
        }catch (Exception e){
        }
        (new CallApiPost(this, "http://203.0.113.1:8080/rest/authenticate/signup", jObj.toString(), new CallApiPost.CallApiListener() {
            @Override
            public void onFinish(String response) {
                // The analytics event is pushed for every completed response, including ones that
                // report field errors.
                CleverTapUtils.pushEvent(SignUpActivity.this, "User Sign Up");
                try {
                    String usernameMsg = "";
                    String phoneMsg = "";
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("httpStatus");
                    JSONObject data = obj.getJSONObject("data");
                    // A messages object is treated as a rejection. userName is checked before
                    // phone with else-if, so only one message is read. Only the three known texts
                    // produce a toast; any other message closes the dialog silently.
                    if (data.has("messages")) {
                        JSONObject messages = data.getJSONObject("messages");
                        if (messages.has("userName")) {
                            usernameMsg = messages.getString("userName");

                        } else if (messages.has("phone")) {
                            phoneMsg = messages.getString("phone");
                        }

                        if (usernameMsg.equalsIgnoreCase("User already exist")) {
                            progressDialog.dismiss();
                            Toast.makeText(SignUpActivity.this, getResources().getString(R.string.username_already_exist), Toast.LENGTH_SHORT).show();
                        }else if (phoneMsg.equalsIgnoreCase("User already exist")) {
                            progressDialog.dismiss();
                            Toast.makeText(SignUpActivity.this, getResources().getString(R.string.phone_num_already_exist), Toast.LENGTH_SHORT).show();
                        }else if (phoneMsg.equalsIgnoreCase("phone number is not valid")) {
                            progressDialog.dismiss();
                            Toast.makeText(SignUpActivity.this, getResources().getString(R.string.invalid_phone_or_cc), Toast.LENGTH_SHORT).show();
                        }
                    } else if (status.equals("200")) {
                        // Clears the local database and image cache so no earlier account's data
                        // remains, then stores the new user's name, password and parsed profile.
                        LocalDB.getInstance().saveHaveToLogout(SignUpActivity.this,false);
                        DataBaseHelper.getInstance(SignUpActivity.this).clearDb();
                        ImageLoader.getInstance(SignUpActivity.this,R.mipmap.avatar_contact).clearCache();
                        LocalDB.getInstance().saveUserFullName(SignUpActivity.this,fullName);
                        EBizLocalDb.saveUserPassword(SignUpActivity.this,password);
                        JSONParser.ParseUserData(SignUpActivity.this,response);

                        // Builds a Basic auth header from the stored email and password when both
                        // are non-blank; for example, "a:b" becomes "Basic YTpi".
                        if (StringUtils.isNotBlank(EBizLocalDb.getUserEmailId(SignUpActivity.this))
                                && StringUtils.isNotBlank(EBizLocalDb.getUserPassword(SignUpActivity.this))) {
                            String credentials = EBizLocalDb.getUserEmailId(SignUpActivity.this)+ ":"
                                    + EBizLocalDb.getUserPassword(SignUpActivity.this);
                            // If UTF-8 encoding fails, the empty array yields the token "Basic ".
                            byte[] data1 = new byte[0];
                            try {
                                data1 = credentials.getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String base64 = Base64.encodeToString(data1, Base64.NO_WRAP).trim();
                            String authString = "Basic " + base64;
                            EBizLocalDb.saveAuthToken(SignUpActivity.this,authString);
                        }
                        startActivity(new Intent(SignUpActivity.this, EnterOTPActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    Log.d("CallApi signexc :",response);
                    e.printStackTrace();
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                }

                // Closes the dialog after every handled response, covering the branches that do
                // not close it themselves.
                try {
                    progressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(int code, Exception e) {
                try {
                    progressDialog.dismiss();
                }catch (Exception ex){
                }
                ImageLoader.getInstance(SignUpActivity.this,R.mipmap.avatar_contact).clearCache();
                if(code == 409) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.username_already_exist), Toast.LENGTH_SHORT).show();

                }else {
                    AppDialogs.getInstance().displayAlert(SignUpActivity.this, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                }
            }
        })).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
