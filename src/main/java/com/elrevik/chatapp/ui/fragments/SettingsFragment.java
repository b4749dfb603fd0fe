/*
 * Shows and edits the signed-in user's profile settings: name, email, gender, region, and the
 * profile picture held by MainActivity. On view creation it binds the views, sets fonts, fills the
 * value fields from LocalDB and wires the edit icons. On every resume it refreshes the picture
 * and, when online, fetches the user from the server, hands the response to JSONParser and then
 * reloads the fields. Edits go through AppDialogs, a gender popup or another activity, and most
 * edit paths end in loadData so the screen rereads what was stored locally. The host must be
 * MainActivity, because the code casts getActivity() and uses its imageView_pic field.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.ui.activities.ImageViewActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.enums.SettingActivityUpdateFragment;
import com.syrator.ui.activity.SettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView and passed to every helper, dialog and network task
     * in this fragment.
     */
    private Context context;

    private RelativeLayout rl_name, rl_email, rl_chng_pass, rl_location, rl_gender, rl_birthday, rl_my_address;

    private ImageView iv_name, iv_email, iv_change_pass, iv_location, iv_gender, ivBirthday, ivShippingAddress;

    /**
     * The text_ views are labels that only get a font; the tv_ views show values, and loadData
     * writes the name, email, gender and location ones.
     */
    private TextView text_name, text_email, text_change_pass, text_location, text_gender, text_birthday, textShippingAddr, tv_name, tv_email, tv_change_pass, tv_location, tv_gender, tv_birthday, tvShippingAddr;

    /**
     * Shown while the resume-time user fetch runs and hidden again in both of its callbacks.
     */
    CircleProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(context).inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onResume in the fragment lifecycle, so progressBar and the other views are
        // bound before the resume fetch uses them.
        initObject(view);
    }

    private void initObject(View view) {
        // imageView_pic is looked up in the activity's layout rather than this fragment's view and
        // stored back on MainActivity; onResume, loadData and setListeners all depend on it being
        // set first.
        progressBar = view.findViewById(R.id.progressBar);
        ((MainActivity) getActivity()).imageView_pic = ((MainActivity) getActivity()).findViewById(R.id.imageView_pic);

        rl_name = view.findViewById(R.id.rl_name);
        rl_email = view.findViewById(R.id.rl_email);
        rl_chng_pass = view.findViewById(R.id.rl_change_pass);
        rl_location = view.findViewById(R.id.rl_location);
        rl_gender = view.findViewById(R.id.rl_gender);
        rl_birthday = view.findViewById(R.id.rl_bithday);
        rl_my_address = view.findViewById(R.id.rl_shipping_addr);

        text_name = view.findViewById(R.id.text_name);
        text_email = view.findViewById(R.id.text_email);
        text_change_pass = view.findViewById(R.id.text_change_pass);
        text_location = view.findViewById(R.id.text_location);
        text_gender = view.findViewById(R.id.text_gender);
        text_birthday = view.findViewById(R.id.text_bithday);
        textShippingAddr = view.findViewById(R.id.text_shipping_addr);

        tv_name = view.findViewById(R.id.tv_name);
        tv_email = view.findViewById(R.id.tv_email);

        tv_change_pass = view.findViewById(R.id.tv_password);

        tv_location = view.findViewById(R.id.tv_location);
        tv_gender = view.findViewById(R.id.tv_gender);
        tv_birthday = view.findViewById(R.id.tv_bithday);
        tvShippingAddr = view.findViewById(R.id.tv_shipping_addr);

        iv_name = view.findViewById(R.id.iv_name_edit);
        iv_email =  view.findViewById(R.id.iv_email_edit);
        iv_change_pass = view.findViewById(R.id.iv_change_pass_edit);
        iv_location = view.findViewById(R.id.iv_location_edit);
        iv_gender = view.findViewById(R.id.iv_gender_edit);
        ivBirthday = view.findViewById(R.id.iv_bithday_edit);
        ivShippingAddress = view.findViewById(R.id.iv_shipping_addr_edit);

        // Order matters: fonts and loadData need every field bound, and listeners come last so no
        // click can reach a half-initialised screen.
        setTypeFace(view);
        loadData();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // set profile picture
        String image = LocalDB.getInstance().getProfilePicUrl(context);
        // A null or empty stored URL falls back to the bundled avatar instead of attempting a
        // load.
        if (image != null && !image.isEmpty()) {
            AppUtils.loadUserImage(context, ((MainActivity) getActivity()).imageView_pic, image);
        } else {
            ((MainActivity) getActivity()).imageView_pic.setImageResource(R.mipmap.avatar_contact);
        }
        // Offline, no request is made and the screen just shows the values already in LocalDB.
        if (AppUtils.isInternetAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // After parsing, loadData rereads LocalDB, so the fields show whatever the parser
            // stored.
            new CallApiGet(context, "http://203.0.113.10:8080/rest/user", new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    JSONParser.ParseUserData(context, result);
                    progressBar.setVisibility(View.GONE);
                    loadData();
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    progressBar.setVisibility(View.GONE);
                    loadData();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadData();
        }
    }

    /**
     * Labels and values all use the same Raleway regular face.
     */
    private void setTypeFace(View view) {
        text_name.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        text_email.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        text_change_pass.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        text_location.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        text_gender.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        text_birthday.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        textShippingAddr.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        tv_name.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        tv_email.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        tv_change_pass.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        tv_location.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        tv_gender.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        tv_birthday.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        tvShippingAddr.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
    }

    private void loadData() {
        // Network and dialog callbacks can arrive after the fragment is detached; getResources()
        // throws in that state, so loadData returns early.
        if (!isAdded()) {
            return;
        }
        // set profile picture
        String image = LocalDB.getInstance().getProfilePicUrl(context);
        if (image != null && !image.isEmpty()) {
            AppUtils.loadUserImage(context, ((MainActivity) getActivity()).imageView_pic, image);
        } else {
            ((MainActivity) getActivity()).imageView_pic.setImageResource(R.mipmap.avatar_contact);
        }
        // set user full name
        tv_name.setText(LocalDB.getInstance().getUserFullName(context));
        // set user email
        tv_email.setText(LocalDB.getInstance().getUserEmail(context));
        // set gender
        if ("male".equals(LocalDB.getInstance().getUserGender(context))) {
            // "male".equals tolerates a null stored gender; any value other than exactly "male",
            // null included, is shown as female.
            tv_gender.setText(getResources().getString(R.string.male));
        } else {
            tv_gender.setText(getResources().getString(R.string.female));
        }
        // set region
        Region region = LocalDB.getInstance().getRegion(context);
        // With no stored region, tv_location keeps whatever text it had before.
        if (region != null) {
            tv_location.setText(region.getName());
        }
    }

    private void setListeners() {
        ((MainActivity) getActivity()).imageView_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                // The URL is read at click time, so the viewer gets the latest picture even if it
                // changed after binding; isEdit is true.
                intent.putExtra("url", LocalDB.getInstance().getProfilePicUrl(context));
                intent.putExtra("isEdit",true);
                startActivity(intent);
            }
        });

        iv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog starts with the current stored name, and onUpdated reloads the screen
                // so the new name appears.
                AppDialogs.getInstance().showEditName(context, LocalDB.getInstance().getUserFullName(context), new AppDialogs.UpdatedListener() {
                    @Override
                    public void onUpdated() {
                        loadData();
                    }
                });
            }
        });

        iv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogs.getInstance().showEditEmail(context, LocalDB.getInstance().getUserEmail(context), new AppDialogs.UpdatedListener() {
                    @Override
                    public void onUpdated() {
                        loadData();
                    }
                });
            }
        });

        iv_change_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No callback is passed, and the password is not shown on this screen, so nothing
                // is refreshed afterwards.
                AppDialogs.getInstance().showEditPasswordDialog(context);
            }
        });

        iv_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderPopupMenu(tv_gender);
            }
        });

        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isInternetAvailable(context)) {
                    // The dialog cannot be cancelled, so input is blocked until one of the two
                    // callbacks dismisses it.
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.show();
                    // Regions are fetched for the stored language, e.g. a language id of 2
                    // requests .../rest/country/2.
                    String url = "http://203.0.113.10:8080/rest/country/" + LocalDB.getInstance().getLanguage(context).getId();
                    new CallApiGet(context, url, new CallApiGet.CallApiListener() {
                        @Override
                        public void onFinish(String result) {
                            progressDialog.dismiss();
                            // The parsed region list is shown with both flags false; onUpdated
                            // reloads so tv_location reflects the chosen region.
                            AppDialogs.getInstance().showRegionLangDialog(context, JSONParser.parseRegions(result), false, false, new AppDialogs.UpdatedListener() {
                                @Override
                                public void onUpdated() {
                                    loadData();
                                }
                            });
                        }

                        @Override
                        public void onException(int statusCode, Exception e) {
                            // On failure the user only gets a short toast, and no region dialog is
                            // shown.
                            Toast.makeText(context, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                }
            }
        });

        ivShippingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SettingsActivity.class);
                // Address editing happens in SettingsActivity; the OPEN_MY_ADDRESS value is passed
                // under the "setting" extra.
                intent.putExtra("setting", SettingActivityUpdateFragment.OPEN_MY_ADDRESS);
                startActivity(intent);
            }
        });
    }

    private void showGenderPopupMenu(TextView view) {
        // Anchored to tv_gender so the menu opens at the displayed value.
        PopupMenu popup = new PopupMenu(context, view);
        // Inflating the menu from the XML resource
        popup.getMenuInflater().inflate(R.menu.menu_gender, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Matching is done on the localized title, so the male entry in menu_gender must
                // use R.string.male; any other item maps to "female". Returning true consumes the
                // click.
                if (item.getTitle().toString().equals(getResources().getString(R.string.male))) {
                    updateGender("male");
                } else {
                    updateGender("female");
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Sends a PUT to /rest/user with a body such as {"gender":"female"}; the local copy changes
     * only after the server answers, so the screen never shows an unsaved gender.
     */
    private void updateGender(final String gender) {
        if (AppUtils.isInternetAvailable(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
            JSONObject data = new JSONObject();
            try {
                data.put("gender", gender);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new CallApiPut(context, "http://203.0.113.10:8080/rest/user", data.toString(), new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    // Saving before loadData is required, since loadData rereads the gender from
                    // LocalDB.
                    LocalDB.getInstance().saveUserGender(context, gender);
                    loadData();
                    progressDialog.dismiss();
                }

                @Override
                public void onException(int statusCode, Exception e) {
                    progressDialog.dismiss();
                    // On failure LocalDB is left unchanged, so the previous gender stays
                    // displayed.
                    AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline, nothing is sent and the displayed gender stays as it was.
            AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }
}
