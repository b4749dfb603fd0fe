/*
 * Starts the app: it sets the splash layout and status bar, injects the REST service, records the
 * installed version code on first launch, then asks the server for splash data keyed by this
 * device's unique id. On success it stores the chat user id, password and admin user id locally
 * and then opens either the update screen or, after a short delay, the dashboard. Both paths
 * finish this activity. On failure it shows the error message as a toast and stays here.
 */
package com.syrator.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrevik.chatapp.ui.activities.MyApllication;
import com.syrator.di.error.ErrorBean;
import com.syrator.model.DeviceType;
import com.syrator.model.SplashScreenData;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.GlobalUsesMethod;
import com.rmall.rmall.R;

import javax.inject.Inject;

import retrofit.client.Response;

public class SplashActivity extends Activity {

  private ImageView imgSplash;

  @Inject
  EBizService eBizService;

  private static final int READ_PHONE_STATE = 0;
  private static String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE };

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);
    GlobalUsesMethod.getInstance(this).setStatusBar(this);
    // Injection must come before getSplashScreenData, which calls the injected eBizService field.
    MyApllication.from(this).getComponent().inject(this);
    int appVersion = 0;
    try {
      appVersion = getPackageManager().getPackageInfo(
          getPackageName(), 0).versionCode;
      // A stored value of 0 means no version was saved yet, so only the first launch records its
      // version code and later launches keep it.
      if(EBizLocalDb.getAppVersion(this) == 0) {
        EBizLocalDb.saveAppVersion(this, appVersion);
      }
    } catch (PackageManager.NameNotFoundException e) {
      // If the package lookup fails, appVersion stays 0 and nothing is saved, but the splash
      // request still runs.
      e.printStackTrace();
    }

    getSplashScreenData();
  }

  private void handlerAnimation() {
    // Waits 500 ms before opening the dashboard; finish() takes the splash off the back stack, so
    // Back from the dashboard does not return here.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        Intent intent = new Intent(SplashActivity.this, DashBoardActivity.class);
        startActivity(intent);
        finish();
      }
    }, 500);
  }

  private void getSplashScreenData() {
    String deviceUniqueId = GlobalUsesMethod.getInstance(this)
        .getDeviceUniqueId();
    DeviceType deviceType = DeviceType.AD;
    eBizService.getSplashScreenData(deviceUniqueId, deviceType,
        new CallBackResponse<SplashScreenData>(this, null) {
          @Override public void success(SplashScreenData splashScreenData, Response response) {
            // A null body skips saving credentials and falls through to the dashboard path below.
            if (splashScreenData != null) {
              EBizLocalDb.saveXMPPUserId(SplashActivity.this,
                  splashScreenData.getXmppUserName());
              EBizLocalDb.saveXMPPPassword(SplashActivity.this,
                  splashScreenData.getXmppPassword());
              EBizLocalDb.saveXMPPAdminUserId(SplashActivity.this,
                  splashScreenData.getAdminChatUserId());
            }
            // A non-null update type wins over the dashboard, and it is passed as its toString()
            // under the "__update__" extra.
            if (splashScreenData != null && splashScreenData.getAppUpdateType() != null) {
              Intent intent = new Intent(SplashActivity.this,
                  UpdateAppActivity.class);
              intent.putExtra("__update__", splashScreenData.getAppUpdateType().toString());
              startActivity(intent);
              finish();
            } else {
              handlerAnimation();
            }
          }

          @Override public void _failure(ErrorBean errorObject) {
            // The base class handling runs first, then the message is shown to the user.
            super._failure(errorObject);
            Toast.makeText(SplashActivity.this, errorObject.getMessage(),
                Toast.LENGTH_SHORT).show();
          }
        });
  }
}
