/*
 * Launch screen that prepares app state and then routes onward. onCreate applies the saved
 * language to the resources before inflating the layout, or saves the system default first. It
 * refreshes the server time offset, or stores zero when offline, loads recent chats into a shared
 * holder on a background thread, and starts the Branch referral session. A stored auth with
 * network up sends it through fetchData; otherwise showNextScreen waits two seconds. Both end in
 * moveToAllChatWorld, which opens MainActivity when a user name is stored, else LoginActivity, and
 * finishes the splash.
 */
package com.elrevik.chatapp.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.UpdateTimeFromServer;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.LocalDB;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    DataBaseHelper dataBaseHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is only logged here, not stored.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FireBase Token ", ">> "+refreshedToken);

        //here if language is not set then we set to system default
        Region language = LocalDB.getInstance().getLanguage(this);
        if(language==null)
        {
            // Built from the system default locale: an empty first field, the language's display
            // name and its language code. Only the code is used below to set the locale.
            language = new Region("",Locale.getDefault().getDisplayLanguage(),Locale.getDefault().getLanguage());
            LocalDB.getInstance().saveLanguage(this,language);
        }

        //change local settings
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // This must run before setContentView so the layout's strings resolve in the chosen
        // language. The code is lower-cased before the Locale is built.
        conf.locale = new Locale(language.getCode().toLowerCase());
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.activity_splash);

        if(AppUtils.isInternetAvailable(this)) {
            // Runs on the thread pool executor so it does not queue behind other AsyncTasks.
            new UpdateTimeFromServer(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        LocalDB.getInstance().saveTImeDifference(this,0L);

        //load recent chats from the local database into memory
        if(LocalDB.getInstance().getUserAuth(this)!=null) {
            dataBaseHelper = DataBaseHelper.getInstance(this);
            // Reading the database is kept off the UI thread. The list reaches DataHolder only
            // when the thread finishes, with no ordering against the navigation below.
            new Thread(new Runnable() {
                public void run() {
                    ArrayList<Message> recChatList;
                    recChatList = dataBaseHelper.getRecChatList(SplashActivity.this);
                    DataHolder.getInstance().setRecChatList(recChatList);
                }
            }).start();
        }

        //if user is logged in then fetch user data from server.
        if(LocalDB.getInstance().getUserAuth(this)!=null && AppUtils.isInternetAvailable(this))
        {
            // Every callback path of fetchData ends in moveToAllChatWorld, so the splash always
            // moves on once the request completes.
            fetchData();
        }
        else
        {
            showNextScreen();
        }

        // Navigation above is asynchronous, either a network call or a delayed thread, so the
        // session starts while the splash is still on screen.
        initBranchIOSDK();

    }

    private void initBranchIOSDK()
    {
        // Branch object
        final Branch branch = Branch.getInstance();
        final String userId = LocalDB.getInstance().getUserId(this);
        // The identity is set only when a non-empty user id is stored, so sessions without a
        // logged-in user carry none.
        if(userId!=null && !userId.isEmpty())
        {
            branch.setIdentity(String.valueOf(userId));
        }
        // The intent's data URI is passed so a link that launched the app can be matched. The
        // listener only logs the referring parameters or the error.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.d("branchio-referring",referringParams.toString());
                    Log.d("branchio-first",branch.getFirstReferringParams().toString());
                } else {
                    Log.e("Branch IO Error",error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onBackPressed() {
        // back is disabled on the splash screen
    }

    private void moveToAllChatWorld()
    {
        Intent intent;
        // Only the presence of a stored user name decides between the main screen and login.
        if(LocalDB.getInstance().getUserName(this)!=null)
         intent = new Intent(this,MainActivity.class);
        else
            intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void showNextScreen()
    {
        Thread splashThread = new Thread() {
            public void run() {
                try {
                    int waited = 0;
                    // Two one-second sleeps give a delay of about two seconds before moving on.
                    while(waited < 2) {
                        sleep(1000);
                        waited++;
                    }
                    moveToAllChatWorld();
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        splashThread.start();
    }
    private void fetchData()
    {
         String url = "http://203.0.113.10:8080/rest/user";

        // onFinish parses the response into local storage before navigating, so the next screen
        // reads the fresh user data.
        new CallApiGet(this, url, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String result) {
                JSONParser.ParseUserData(getApplicationContext(), result);
                moveToAllChatWorld();
            }

            @Override
            public void onException(int statusCode, Exception e) {
                // A 401 means the stored auth was rejected. The chat connection is dropped and the
                // preferences and database are cleared before routing. Any other error routes on
                // with the existing cached data.
                if (statusCode == 401)
                {
                    //logout
                    ChatClientManager.disconnect();
                    LocalDB.getInstance().clearSharePreference(SplashActivity.this);
                    DataBaseHelper.getInstance(SplashActivity.this).clearDb();
                    moveToAllChatWorld();
                }
                else
                {
                    moveToAllChatWorld();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
