/*
 * Shows a contact's profile. initObject takes the Users object passed as the "user" extra and
 * replaces it with the local database record for the same id when that lookup succeeds. It
 * finishes the activity if no user is left. On the first pass it also starts fetchContact. That
 * call's success handler stores the server profile in the database, sets detailsFetched, reloads
 * the user and runs initObject again to rebind the views with the new data. The chat icon opens
 * ChatActivity for this contact when its contact status is "1".
 */
package com.elrevik.chatapp.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

public class UserProfileActivity extends AppCompatActivity {
    /**
     * The record being shown. It is replaced on every initObject pass and after a successful
     * fetch.
     */
    private Users user;
    /**
     * Set after a successful fetch so that the second initObject pass does not start another
     * request and refresh again.
     */
    private boolean detailsFetched=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);
        initObject();
    }
    /**
     * Returns the id of the shown user. It needs initObject to have found a user first, since user
     * is dereferenced directly.
     */
    public String getUserId_2(){
        return  user.getId();
    }
    private void initObject()
    {
        // If the extra is absent, user is null and user.getId() throws inside the try. The
        // exception is swallowed, user stays null, and the else branch finishes the activity.
        user = (Users) getIntent().getSerializableExtra("user");
        try {
            user = DataBaseHelper.getInstance(UserProfileActivity.this).getContactFromId(user.getId());
        } catch (Exception e) {
        }

        if(user!=null) {
            // The request starts before the views are bound. Its callback later re-runs initObject
            // to rebind them.
            if(!detailsFetched) {
                fetchContact(user.getId());
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            CollapsingToolbarLayout collapsingToolbar =
                    (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setTitle(user.getName());
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedWhiteAppBar);
            collapsingToolbar.setExpandedTitleTypeface(ACWFonts.getInstance().getProximaRegFont(this));
            //changing back arrow icon
            toolbar.setNavigationIcon(R.mipmap.back_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            final ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
            if(user.getProfileImageUrl()!=null && !user.getProfileImageUrl().isEmpty())
                AppUtils.loadUserImage(UserProfileActivity.this,backdrop, user.getProfileImageUrl());
            else
                backdrop.setImageResource(R.mipmap.avatar_contact);

            TextView textView_name = (TextView) findViewById(R.id.textView_name);
            TextView text_username = (TextView) findViewById(R.id.text_username);
            TextView text_status = (TextView) findViewById(R.id.text_status);

            textView_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
            text_username.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
            text_status.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
            // header
            TextView text_phone_username_header = (TextView) findViewById(R.id.text_phone_username_header);
            text_phone_username_header.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
            TextView text_status_header = (TextView) findViewById(R.id.text_status_header);
            text_status_header.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));


            textView_name.setText(user.getName());
            text_username.setText(user.getUsername());

                // With no status, the status text, its header and the view2 divider are all
                // hidden.
                if (user.getUserStatus()!=null && !user.getUserStatus().isEmpty()){
                    text_status.setText(user.getUserStatus());
                }else {
                    text_status.setVisibility(View.GONE);
                    findViewById(R.id.view2).setVisibility(View.GONE);
                    findViewById(R.id.text_status_header).setVisibility(View.GONE);
                }

            if(user.getProfileImageUrl()!=null && !user.getProfileImageUrl().isEmpty())
                AppUtils.loadUserImage(UserProfileActivity.this,backdrop, user.getProfileImageUrl());
            else
                backdrop.setImageResource(R.mipmap.avatar_contact);



            findViewById(R.id.image_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a contact status of "1" opens the chat. Any other value or null leaves
                    // the click doing nothing.
                    if(user.getContactStatus()!=null && (user.getContactStatus().equals("1") || user.getContactStatus().equals("1")))
                    //start chat activity for this user
                    {
                        Intent intent = new Intent(UserProfileActivity.this,ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("channelName", user.getName());
                        intent.putExtra("userId",user.getId());
                        // The channel id is derived from the logged-in user's id and this
                        // contact's id. FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity in
                        // the task forward and clears the activities above it.
                        intent.putExtra("channelId", AppUtils.creatChannelId(LocalDB.getInstance().getUserId(UserProfileActivity.this), user.getId()));
                        intent.putExtra("groupId","");
                        intent.putExtra("isGroupChat", false);
                        startActivity(intent);
                    }
                }
            });
        }
        else
        {
            finish();
        }
    }

    private void fetchContact(String number)
    {
        // No request is sent when offline or when the id is null or empty, so detailsFetched stays
        // false and the views keep the local data.
        if(AppUtils.isInternetAvailable(this) && number!=null && !number.isEmpty())
        {
            // The number parameter is the user id taken from initObject.
            String url = "http://203.0.113.10:8080/rest/user/" + number+"/profile";

            new CallApiGet(this, url, new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    DataBaseHelper.getInstance(UserProfileActivity.this).updateContactDetail(JSONParser.ParseContact(UserProfileActivity.this, result));
                    detailsFetched = true;
                    // The user is re-read from the database after updateContactDetail, so the
                    // views show the stored record rather than the raw parse.
                    user = DataBaseHelper.getInstance(UserProfileActivity.this).getContactFromId(user.getId());
                    initObject();// init object so re-init again with new data
                }

                @Override
                public void onException(int statusCode, Exception e) {
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
