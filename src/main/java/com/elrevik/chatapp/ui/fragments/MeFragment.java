/*
 * Renders the user's "me" screen, with settings rows for notifications, language, profile, payment
 * history and logout, and fills header views that live in the hosting MainActivity. When the view
 * is created, initObject finds the views, starts fetching the language list, sets fonts and
 * attaches listeners. Each resume refreshes the user record from the server, or goes straight to
 * local data when offline, and then loadData copies the values stored in LocalDB into the views.
 * Notification toggles go through updateNoti, which sends the new setting and stores it locally
 * only on success. Picking a language applies the new locale and restarts MainActivity on tab 3.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.ui.activities.ImageViewActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.MyProfileActivity;
import com.elrevik.chatapp.ui.activities.PaymentHistoryActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment {
    /**
     * Set from getActivity in onCreateView and used by every later call in this fragment, so it is
     * null until the view has been inflated.
     */
    private Context context;
    private RelativeLayout langLayout;
    /**
     * Visible only while the user fetch started in onResume is in flight; both of its callbacks
     * hide it again.
     */
    CircleProgressBar profileProgressBar;
    /**
     * Starts empty and is replaced as a whole when the language fetch succeeds; if the language
     * row is tapped before that, or after a failed fetch, the dialog receives the empty list.
     */
    private ArrayList<Region> langList = new ArrayList<>();
    private boolean hasUserChangedLanguage = false;
    /**
     * True from the start of a notification request until either of its callbacks runs; while it
     * is set, updateNoti returns at once, so a second toggle during a request is dropped.
     */
    private boolean isUpdatingNoti = false;
    private CheckBox checkBoxNotifiaction;
    private RelativeLayout rlLanguage, rlMyProfile, rlPaymentHistory,rlLogout;
    private TextView textView_lang,tvPaymentHistory,tvLogout;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        return LayoutInflater.from(context).inflate(com.elrevik.chatapp.R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation because every lookup in initObject searches the view returned by
        // onCreateView.
        initObject(view);
    }

    private void initObject(View view) {

        profileProgressBar = (CircleProgressBar) view.findViewById(com.elrevik.chatapp.R.id.progressBar);
        ((MainActivity) getActivity()).imageView_pic = (ImageView)
                getActivity().findViewById(com.elrevik.chatapp.R.id.imageView_pic);
        checkBoxNotifiaction = (CheckBox) view.findViewById(com.elrevik.chatapp.R.id.checkBoxNotification);
        textView_lang = (TextView) view.findViewById(com.elrevik.chatapp.R.id.tv_lang);
        tvPaymentHistory= (TextView) view.findViewById(com.elrevik.chatapp.R.id.text_payment_history);
        tvLogout= (TextView) view.findViewById(com.elrevik.chatapp.R.id.text_logout);
        rlPaymentHistory = (RelativeLayout) view.findViewById(com.elrevik.chatapp.R.id.rl_payment_history);
        rlLanguage = (RelativeLayout) view.findViewById(com.elrevik.chatapp.R.id.rl_language);
        rlLogout = (RelativeLayout) view.findViewById(com.elrevik.chatapp.R.id.rl_logout);
        rlMyProfile = (RelativeLayout) view.findViewById(com.elrevik.chatapp.R.id.rl_my_profile);
        // Same id as rlLanguage, so both fields point to one row; the language click listener is
        // attached through this one.
        langLayout = (RelativeLayout) view.findViewById(com.elrevik.chatapp.R.id.rl_language);

        ((MainActivity) getActivity()).imageView_pic = (ImageView)
                getActivity().findViewById(com.elrevik.chatapp.R.id.imageView_pic);
        ((MainActivity) getActivity()).tvWelcomeMsg = (TextView)
                getActivity().findViewById(com.elrevik.chatapp.R.id.tv_welcome_msg);
        ((MainActivity) getActivity()).tvName = (TextView)
                getActivity().findViewById(com.elrevik.chatapp.R.id.tv_name);
        ((MainActivity) getActivity()).tvLocation = (TextView)
                getActivity().findViewById(com.elrevik.chatapp.R.id.tv_location);
        ((MainActivity) getActivity()).img_qrcode = (ImageView)
                getActivity().findViewById(com.elrevik.chatapp.R.id.img_qrcode);
        // Header fields on MainActivity are looked up on the activity's own view tree just above,
        // and they must be assigned before setTypeFcae and setListeners run, because both methods
        // dereference them.
        getLanguage();
        setTypeFcae(view);
        setListeners();

    }
    /**
     * Applies one regular font to the fragment's labels and to the activity header text views
     * assigned in initObject.
     */
    private void setTypeFcae(View view) {
        ((TextView) view.findViewById(com.elrevik.chatapp.R.id.text_my_profile)).setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        ((TextView) view.findViewById(com.elrevik.chatapp.R.id.text_notification)).setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        ((TextView) view.findViewById(com.elrevik.chatapp.R.id.text_lang)).setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        textView_lang.setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        tvPaymentHistory.setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        tvLogout.setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        ((MainActivity) getActivity()).tvWelcomeMsg.setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        ((MainActivity) getActivity()).tvName.setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));
        ((MainActivity) getActivity()).tvLocation.setTypeface(ACWFonts
                .getInstance().getProximaRegFont(context));

    }
    @Override
    public void onResume() {
        super.onResume();

        // Online, the user record is fetched and loadData runs on both success and failure, so the
        // screen always shows what LocalDB holds; offline, loadData runs straight away.
        if (AppUtils.isInternetAvailable(context)) {
            profileProgressBar.setVisibility(View.VISIBLE);
            new CallApiGet(context,
                    "http://203.0.113.10:8080/rest/user", new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    // Parsing comes before loadData so that the views show the values just stored
                    // rather than the previous ones.
                    JSONParser.ParseUserData(context, result);
                    profileProgressBar.setVisibility(View.GONE);
                    loadData();
                }

                @Override
                public void onException(int responseCode, Exception ex) {
                    profileProgressBar.setVisibility(View.GONE);
                    loadData();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadData();
        }
    }

    private void setListeners() {
        // Calls updateNoti only when the new state differs from the stored flag; loadData calls
        // setChecked with the stored value, so its programmatic updates never start a request.
        checkBoxNotifiaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked != LocalDB.getInstance().getNotificationEnabled(context)) {
                    updateNoti(isChecked);
                }
            }
        });
        // On a tap, CompoundButton toggles itself before click listeners run, so the
        // checked-change listener calls updateNoti first; this call then asks for the same
        // inverted value and, while that request is in flight, returns at the isUpdatingNoti
        // guard.
        checkBoxNotifiaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalDB.getInstance().getNotificationEnabled(context)) {
                    updateNoti(false);
                } else {
                    updateNoti(true);
                }
            }
        });

        langLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isInternetAvailable(context)) {
                    // The callback reads the chosen language back from LocalDB and falls back to
                    // "en" when none is stored.
                    AppDialogs.getInstance().showRegionLangDialog(context, langList, true, false, new AppDialogs.UpdatedListener() {
                        @Override
                        public void onUpdated() {
                            hasUserChangedLanguage = true;
                            Region region = LocalDB.getInstance().getLanguage(context);
                            String lang = "en";
                            if (region != null) {
                                lang = region.getCode();
                            }
                            Resources res = getResources();
                            DisplayMetrics dm = res.getDisplayMetrics();
                            Configuration conf = res.getConfiguration();
                            // The region code is lower-cased before building the Locale, so "EN"
                            // becomes "en", and updateConfiguration applies the change to this
                            // resources object.
                            conf.locale = new Locale(lang.toLowerCase());
                            res.updateConfiguration(conf, dm);
                            // Starting MainActivity with the clear-task and new-task flags
                            // discards the current task so every screen is rebuilt in the new
                            // locale; tabPosition 3 is passed as an extra to the new activity.
                            Intent i = new Intent(context, MainActivity.class);
                            i.putExtra("tabPosition",3);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    });
                } else {
                    AppDialogs.getInstance().displayAlert(context,
                            getResources().getString(com.elrevik.chatapp.R.string.no_internet_title),
                            getResources().getString(com.elrevik.chatapp.R.string.no_internet_message));
                }
            }
        });
        rlLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout handling is left entirely to the dialog shown here.
                AppDialogs.getInstance().displayLogoutAlert(context);
            }
        });
        rlPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,PaymentHistoryActivity.class);
                startActivity(i);
            }
        });
        rlMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,MyProfileActivity.class);
                MeFragment.this.startActivity(i);
            }
        });
        ((MainActivity) getActivity()).img_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image viewer in QR-code mode, with editing turned off.
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.putExtra("isEdit", false);
                intent.putExtra("isQrCode", true);
                MeFragment.this.startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Network callbacks can arrive after the fragment has been detached; getResources and the
        // MainActivity casts below need an attached fragment, so the method stops here.
        if (!isAdded()) {
            return;
        }
        // Syncs the box to the stored flag; this also undoes a tap whose request failed, because
        // the flag was not saved.
        if (LocalDB.getInstance().getNotificationEnabled(context)) {
            checkBoxNotifiaction.setChecked(true);
        } else {
            checkBoxNotifiaction.setChecked(false);
        }
        String path = LocalDB.getInstance().getProfilePicUrl(context);
        // A null or empty stored URL shows the default avatar; otherwise AppUtils loads the
        // picture into the activity's image view.
        if (path != null && !path.isEmpty()) {
            AppUtils.loadUserImage(context, ((MainActivity) getActivity()).imageView_pic, path);
        } else {
            ((MainActivity) getActivity()).imageView_pic.setImageResource(com.elrevik.chatapp.R.mipmap.avatar_contact);
        }
        // Shows the stored language name, or the English string when no language has been stored.
        Region lang = LocalDB.getInstance().getLanguage(context);
        if (lang != null) {
            textView_lang.setText(lang.getName());
        } else {
            textView_lang.setText(getResources().getString(com.elrevik.chatapp.R.string.english));
        }
        ((MainActivity) getActivity()).tvWelcomeMsg.setText(String.format(getResources().
                        getString(com.elrevik.chatapp.R.string.hi_welcome_back_msg),
                LocalDB.getInstance()
                        .getUserFullName(context)));
        ((MainActivity) getActivity()).tvName.setText(LocalDB.getInstance().getUserFullName(context));
        // A missing region clears the location text instead of leaving the previous value.
        if (LocalDB.getInstance().getRegion(context) != null)
            ((MainActivity) getActivity()).tvLocation.setText(LocalDB.getInstance().getRegion(context).getName());
        else
            ((MainActivity) getActivity()).tvLocation.setText("");
    }

    private void updateNoti(final boolean enabled) {
        // Ignores calls while a request is pending; the flag is reset in both callbacks.
        if (isUpdatingNoti) {
            return;
        }
        // Offline, nothing is sent and the checkbox keeps its toggled state until the next
        // loadData.
        if (AppUtils.isInternetAvailable(context)) {
            isUpdatingNoti = true;
            final ProgressDialog progressDialog = new ProgressDialog(context);
            // A non-cancelable dialog blocks further input until one of the callbacks dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(com.elrevik.chatapp.R.string.please_wait));
            progressDialog.show();

            JSONObject jsonObject = new JSONObject();
            try {
                // The request body is a single field, for example {"notificationEnabled":true}
                // when enabling.
                jsonObject.put("notificationEnabled", enabled);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new CallApiPut(context, "http://203.0.113.10:8080/rest/userSettings", jsonObject.toString(), new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    isUpdatingNoti = false;
                    // The flag is saved only after the server replies, and loadData then redraws
                    // the checkbox from it.
                    LocalDB.getInstance().saveNotificationEnabled(context, enabled);
                    progressDialog.dismiss();
                    loadData();
                }

                @Override
                public void onException(int code, Exception ex) {
                    isUpdatingNoti = false;
                    // On failure nothing is saved, so loadData resets the checkbox to the old
                    // stored value before the error alert appears.
                    loadData();
                    progressDialog.dismiss();
                    AppDialogs.getInstance().displayAlert(context,
                            getResources().getString(com.elrevik.chatapp.R.string.no_response_title),
                            getResources().getString(com.elrevik.chatapp.R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppDialogs.getInstance().displayAlert(context,
                    getResources().getString(com.elrevik.chatapp.R.string.no_internet_title),
                    getResources().getString(com.elrevik.chatapp.R.string.no_internet_message));
        }
    }

    /**
     * Fetches the selectable languages once per view creation, showing a blocking progress dialog
     * while the request runs.
     */
    private void getLanguage() {
        if (AppUtils.isInternetAvailable(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(com.elrevik.chatapp.R.string.please_wait));
            progressDialog.show();
            new CallApiGet(context,
                    "http://203.0.113.10:8080/rest/language", new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    // Replaces the list used by the language dialog; a failed fetch leaves it as
                    // it was.
                    langList = JSONParser.parseLanguages(result);
                    progressDialog.dismiss();
                }

                @Override
                public void onException(int responseCode, Exception ex) {
                    progressDialog.dismiss();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline, only an alert is shown and langList stays empty for this view.
            AppDialogs.getInstance().displayAlert(context,
                    getResources().getString(com.elrevik.chatapp.R.string.no_internet_title),
                    getResources().getString(com.elrevik.chatapp.R.string.no_internet_message));
        }
    }
}
