/*
 * Profile screen that shows the user's picture, name, username, email, gender and region from
 * local storage and lets the user edit them. onCreate binds the views, applies fonts, fills them
 * from LocalDB and attaches click handlers. Each onResume redraws the picture and, when online,
 * fetches the user record, lets JSONParser store it, and redraws. Edits go through dialogs, a
 * gender popup or a REST PUT. The edit paths that report back end by calling loadData, the one
 * place that copies LocalDB values into the views. Network calls run on the AsyncTask thread pool
 * and answer through listener callbacks.
 */
package com.elrevik.chatapp.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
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
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.enums.SettingActivityUpdateFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends AppCompatActivity {
  private ImageView ivBack, imageView_pic;
  /**
   * These label views only receive a font here; their text comes from the layout.
   */
  private TextView text_name, text_username, text_email, text_change_pass, text_location, text_gender, text_birthday,
      textShippingAddr;
  /**
   * The value views that loadData writes stored data into.
   */
  private TextView tv_name, tv_username, tv_email, tv_change_pass, tv_location, tv_gender, tv_birthday, tvShippingAddr;
  private RelativeLayout rl_name, rl_username, rl_email, rl_chng_pass, rl_location, rl_gender, rl_birthday,
      rl_my_address;
  /**
   * Edit icons; setListeners attaches the handler that opens each editor.
   */
  private ImageView iv_name, iv_username, iv_email, iv_change_pass, iv_location, iv_gender, ivBirthday,
      ivShippingAddress;
  /**
   * Spinner shown only while the onResume user fetch is running.
   */
  private CircleProgressBar progressBar;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile);
    initObject();
  }

  /**
   * Finds every view by id in activity_profile; the calls at the end dereference these fields, so
   * the lookups must come first.
   */
  private void initObject() {
    ivBack = (ImageView) findViewById(R.id.backButton);

    imageView_pic = (ImageView) findViewById(R.id.imageView_pic);
    progressBar = (CircleProgressBar) findViewById(R.id.progressBar);

    rl_name = (RelativeLayout) findViewById(R.id.rl_name);
    rl_username = (RelativeLayout) findViewById(R.id.rl_username);
    rl_email = (RelativeLayout) findViewById(R.id.rl_email);
    rl_chng_pass = (RelativeLayout) findViewById(R.id.rl_change_pass);
    rl_location = (RelativeLayout) findViewById(R.id.rl_location);
    rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
    rl_birthday = (RelativeLayout) findViewById(R.id.rl_bithday);
    rl_my_address = (RelativeLayout) findViewById(R.id.rl_shipping_addr);

    text_name = (TextView) findViewById(R.id.text_name);
    text_username = (TextView) findViewById(R.id.text_username);
    text_email = (TextView) findViewById(R.id.text_email);
    text_change_pass = (TextView) findViewById(R.id.text_change_pass);
    text_location = (TextView) findViewById(R.id.text_location);
    text_gender = (TextView) findViewById(R.id.text_gender);
    text_birthday = (TextView) findViewById(R.id.text_bithday);
    textShippingAddr = (TextView) findViewById(R.id.text_shipping_addr);

    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_username = (TextView) findViewById(R.id.tv_username);
    tv_email = (TextView) findViewById(R.id.tv_email);
    tv_change_pass = (TextView) findViewById(R.id.tv_password);
    tv_location = (TextView) findViewById(R.id.tv_location);
    tv_gender = (TextView) findViewById(R.id.tv_gender);
    tv_birthday = (TextView) findViewById(R.id.tv_bithday);
    tvShippingAddr = (TextView) findViewById(R.id.tv_shipping_addr);

    iv_name = (ImageView) findViewById(R.id.iv_name_edit);
    iv_email = (ImageView) findViewById(R.id.iv_email_edit);
    iv_change_pass = (ImageView) findViewById(R.id.iv_change_pass_edit);
    iv_location = (ImageView) findViewById(R.id.iv_location_edit);
    iv_gender = (ImageView) findViewById(R.id.iv_gender_edit);
    ivBirthday = (ImageView) findViewById(R.id.iv_bithday_edit);
    ivShippingAddress = (ImageView) findViewById(R.id.iv_shipping_addr_edit);

    // Order matters: fonts and stored data are applied before listeners exist, so no handler can
    // run against a half-filled screen.
    setTypeFace();
    loadData();
    setListeners();
  }

  @Override public void onResume() {
    super.onResume();
    // Draws the cached picture before the network call, so stored data is visible while the
    // request is pending; a null or empty URL falls back to the default avatar.
    String url = LocalDB.getInstance().getProfilePicUrl(MyProfileActivity.this);
    if (url != null && !url.isEmpty()) {
      AppUtils.loadUserImage(MyProfileActivity.this, imageView_pic, url);
    } else {
      imageView_pic.setImageResource(R.mipmap.avatar_contact);
    }
    // Offline, the fetch is skipped and the screen is redrawn from local storage only.
    if (AppUtils.isInternetAvailable(MyProfileActivity.this)) {
      progressBar.setVisibility(View.VISIBLE);
      // GET of the current user's record; the response is not read here but handed to
      // JSONParser.ParseUserData, which writes it into local storage.
      CallApiGet callApiGet = new CallApiGet(this, "http://203.0.113.10:8080/rest/user",
          new CallApiGet.CallApiListener() {
            // Storage is updated first and loadData runs after, so the views show the freshly
            // parsed values.
            @Override public void onFinish(String s) {
              JSONParser.ParseUserData(MyProfileActivity.this, s);
              progressBar.setVisibility(View.GONE);
              loadData();
            }

            // On failure the spinner is hidden and the screen keeps showing the previously stored
            // data, with no message to the user.
            @Override public void onException(int e, Exception e1) {
              progressBar.setVisibility(View.GONE);
              loadData();
            }
          });
      // The thread-pool executor lets this request run alongside other AsyncTasks instead of
      // waiting in the default serial queue.
      callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      loadData();
    }
  }

  /**
   * Applies the same regular font to every label and value view.
   */
  private void setTypeFace() {
    text_name.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    text_username.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    text_email.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    text_change_pass.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    text_location.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    text_gender.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    text_birthday.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    textShippingAddr.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));

    tv_name.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    tv_username.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    tv_email.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    tv_change_pass.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    tv_location.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    tv_gender.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    tv_birthday.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
    tvShippingAddr.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(MyProfileActivity.this));
  }

  /**
   * Reads everything from LocalDB, so callers change storage first and then call this to redraw.
   */
  private void loadData() {
    String url = LocalDB.getInstance().getProfilePicUrl(MyProfileActivity.this);
    if (url != null && !url.isEmpty()) {
      AppUtils.loadUserImage(MyProfileActivity.this, imageView_pic, url);
    } else {
      imageView_pic.setImageResource(R.mipmap.avatar_contact);
    }
    tv_username.setText(LocalDB.getInstance().getUserName(MyProfileActivity.this));
    tv_name.setText(LocalDB.getInstance().getUserFullName(MyProfileActivity.this));
    tv_email.setText(LocalDB.getInstance().getUserEmail(MyProfileActivity.this));
    // Only the exact string "male" shows the male label; null, empty or any other stored value
    // shows the female label.
    if ("male".equals(LocalDB.getInstance().getUserGender(MyProfileActivity.this))) {
      tv_gender.setText(getResources().getString(R.string.male));
    } else {
      tv_gender.setText(getResources().getString(R.string.female));
    }
    // With no stored region the location view keeps whatever text it already had.
    Region region = LocalDB.getInstance().getRegion(MyProfileActivity.this);
    if (region != null) {
      tv_location.setText(region.getName());
    }
  }

  private void setListeners() {
    // Opens the picture viewer in edit mode; when the user returns, onResume reloads the picture
    // from the stored URL.
    imageView_pic.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(MyProfileActivity.this, ImageViewActivity.class);
        intent.putExtra("url", LocalDB.getInstance().getProfilePicUrl(MyProfileActivity.this));
        intent.putExtra("isEdit", true);
        startActivity(intent);
      }
    });

    iv_name.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The dialog starts with the stored full name; onUpdated redraws from storage once the
        // dialog reports a change.
        AppDialogs.getInstance()
            .showEditName(MyProfileActivity.this, LocalDB.getInstance().getUserFullName(MyProfileActivity.this),
                new AppDialogs.UpdatedListener() {
                  @Override public void onUpdated() {
                    loadData();
                  }
                });
      }
    });

    iv_email.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Same pattern as the name editor, seeded with the stored email.
        AppDialogs.getInstance()
            .showEditEmail(MyProfileActivity.this, LocalDB.getInstance().getUserEmail(MyProfileActivity.this),
                new AppDialogs.UpdatedListener() {
                  @Override public void onUpdated() {
                    loadData();
                  }
                });
      }
    });

    iv_change_pass.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The password dialog takes no listener, so nothing on this screen is redrawn after it
        // closes.
        AppDialogs.getInstance().showEditPasswordDialog(MyProfileActivity.this);
      }
    });

    iv_gender.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The popup is anchored to the gender value view.
        showGenderPopupMenu(tv_gender);
      }
    });

    iv_location.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (AppUtils.isInternetAvailable(MyProfileActivity.this)) {
          final ProgressDialog progressDialog = new ProgressDialog(MyProfileActivity.this);
          // Not cancelable, so the dialog closes only from onFinish or onException below.
          progressDialog.setCancelable(false);
          progressDialog.setMessage(getResources().getString(R.string.please_wait));
          progressDialog.show();
          // The region list depends on language: the stored language's id is appended to the
          // country path.
          String urlGetRegions =
              "http://203.0.113.10:8080/rest/country/" + LocalDB.getInstance().getLanguage(MyProfileActivity.this)
                  .getId();
          CallApiGet callApiGet = new CallApiGet(MyProfileActivity.this, urlGetRegions, new CallApiGet.CallApiListener() {
            @Override public void onFinish(String s) {
              progressDialog.dismiss();
              // The parsed regions go to the shared selection dialog; onUpdated redraws so a newly
              // chosen region appears in tv_location.
              AppDialogs.getInstance()
                  .showRegionLangDialog(MyProfileActivity.this, JSONParser.parseRegions(s), false, false,
                      new AppDialogs.UpdatedListener() {
                        @Override public void onUpdated() {
                          loadData();
                        }
                      });
            }

            // On failure a short toast is shown and the dialog is dismissed; no stored data
            // changes.
            @Override public void onException(int e, Exception e1) {
              Toast.makeText(MyProfileActivity.this, getResources().getString(R.string.error_try_again),
                  Toast.LENGTH_SHORT).show();
              progressDialog.dismiss();
            }
          });
          callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
          AppDialogs.getInstance()
              .displayAlert(MyProfileActivity.this, getResources().getString(R.string.no_internet_title),
                  getResources().getString(R.string.no_internet_message));
        }
      }
    });

    ivShippingAddress.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Address editing is handled by SettingsActivity; the extra tells it which section to
        // open.
        Intent intent = new Intent(MyProfileActivity.this, com.syrator.ui.activity.SettingsActivity.class);
        intent.putExtra("setting", SettingActivityUpdateFragment.OPEN_MY_ADDRESS);
        startActivity(intent);
      }
    });
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  /**
   * Shows the menu_gender menu anchored to the given view.
   */
  private void showGenderPopupMenu(TextView textViewDisplay) {
    PopupMenu popup = new PopupMenu(this, textViewDisplay);
    //Inflating the Popup using xml file
    popup.getMenuInflater().inflate(R.menu.menu_gender, popup.getMenu());
    //registering popup with OnMenuItemClickListener
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      public boolean onMenuItemClick(MenuItem item) {
        // The choice is made by comparing the item's title with the localised male string, so it
        // holds in any language while the menu uses that same resource; any other item counts as
        // female.
        if (item.getTitle().toString().equals(getResources().getString(R.string.male))) {
          updateGender("male");
        } else {
          updateGender("female");
        }
        // Returning true marks the click as handled.
        return true;
      }
    });

    popup.show();//showing popup menu
  }

  /**
   * Sends the new gender to the server and saves it locally only after a successful response, so a
   * failed request leaves stored data unchanged.
   */
  private void updateGender(final String gender) {
    if (AppUtils.isInternetAvailable(MyProfileActivity.this)) {
      final ProgressDialog progressDialog = new ProgressDialog(MyProfileActivity.this);
      progressDialog.setCancelable(false);
      progressDialog.setMessage(getResources().getString(R.string.please_wait));
      progressDialog.show();
      // The request body is {"gender": gender}, for example {"gender":"female"}.
      JSONObject requestData = new JSONObject();
      try {
        requestData.put("gender", gender);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      CallApiPut callApiPut = new CallApiPut(this, "http://203.0.113.10:8080/rest/user", requestData.toString(),
          new CallApiPut.CallApiListener() {
            @Override public void onFinish(String s) {
              // Save, then redraw, then dismiss: loadData must see the new value, and the dialog
              // blocks input until the screen is updated.
              LocalDB.getInstance().saveUserGender(MyProfileActivity.this, gender);
              loadData();
              progressDialog.dismiss();
            }

            // On error the stored gender stays as it was, and an alert replaces the progress
            // dialog.
            @Override public void onException(int i, Exception e) {
              progressDialog.dismiss();
              AppDialogs.getInstance()
                  .displayAlert(MyProfileActivity.this, getResources().getString(R.string.no_response_title),
                      getResources().getString(R.string.no_response_message));
            }
          });
      callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      // Offline, nothing is sent and only the no-internet alert is shown.
      AppDialogs.getInstance()
          .displayAlert(MyProfileActivity.this, getResources().getString(R.string.no_internet_title),
              getResources().getString(R.string.no_internet_message));
    }
  }
}
