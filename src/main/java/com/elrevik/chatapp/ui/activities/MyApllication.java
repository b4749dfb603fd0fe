/*
 * Boots the app's shared services once per process and exposes a process-wide Context, the
 * dependency-injection component and the stored auth token. attachBaseContext installs MultiDex
 * first, so classes in secondary dex files are loadable before onCreate runs. onCreate stores the
 * static context, starts the analytics, deep-link, Firebase and crash-reporting libraries, builds
 * the Dagger component and injects into this instance. It then calls the superclass and
 * initialises ApiClient with the application context.
 */
package com.elrevik.chatapp.ui.activities;

import android.content.Context;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.elrevik.chatapp.retrofit.ApiClient;
import com.syrator.di.component.DaggerEBizApplicationComponent;
import com.syrator.di.component.EBizApplicationComponent;
import com.syrator.di.module.ApplicationModule;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizLocalDb;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

public class MyApllication extends MultiDexApplication {
  private Thread.UncaughtExceptionHandler defaultUEH;
  /**
   * Static so getContext, getAppContext and getAuthHeader work from code without a Context of its
   * own; it is null until onCreate runs.
   */
  private static Context context;

  public static Context getContext() {
    return context;
  }

  @Override public void onCreate() {
    // Set before the other initialisers so anything they reach through getContext sees a non-null
    // value.
    context = this;
    ActivityLifecycleCallback.register(this);
    CleverTapAPI.setDebugLevel(1);
    Branch.getAutoInstance(this);
    FirebaseApp.initializeApp(this);
    Fabric.with(this, new Crashlytics());
    ActivityLifecycleCallback.register(this);
    EBizDebug.log("ActivityLifecycleCallback");
    // The component is built around an ApplicationModule holding this application; getComponent
    // returns null only if called before this line.
    mComponent = DaggerEBizApplicationComponent.builder().applicationModule(new ApplicationModule(this)).build();
    mComponent.inject(this);
    // Replaces the instance stored at the top of onCreate with the application context.
    com.elrevik.chatapp.ui.activities.MyApllication.context = getApplicationContext();

    super.onCreate();

    try {
      // Installs a VmPolicy built with no detections or penalties, replacing whatever VM policy
      // was active.
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    } catch (Exception e) {
      e.printStackTrace();
    }
    ApiClient.initService(getApplicationContext());
  }

  private EBizApplicationComponent mComponent;

  public EBizApplicationComponent getComponent() {
    return mComponent;
  }

  /**
   * Any Context in this process leads to the one Application object; the cast throws
   * ClassCastException if that object is not a MyApllication.
   */
  public static com.elrevik.chatapp.ui.activities.MyApllication from(@NonNull Context context) {
    return (com.elrevik.chatapp.ui.activities.MyApllication) context.getApplicationContext();
  }

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  public static Context getAppContext() {
    return com.elrevik.chatapp.ui.activities.MyApllication.context;
  }

  /**
   * Reads the token through whichever Context is currently stored, so it needs onCreate or
   * setAppContext to have run first.
   */
  public static String getAuthHeader() {
    return EBizLocalDb.getAuthToken(com.elrevik.chatapp.ui.activities.MyApllication.context);
  }

  /**
   * Overwrites the Context that every static accessor in this class uses.
   */
  public static void setAppContext(Context appContext) {
    com.elrevik.chatapp.ui.activities.MyApllication.context = appContext;
  }
}
