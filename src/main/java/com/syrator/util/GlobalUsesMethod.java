/*
 * Gathers Android helpers for screens and views: blocking and restoring touch on a window, hiding
 * the soft keyboard, summing a view's offsets up to its root, sizing a ListView to fit every row,
 * logging the user out, and setting the status bar colour. The device id and screen size helpers
 * read the static context that only getInstance sets. Call getInstance at least once before using
 * them.
 */
package com.syrator.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.model.DeviceSize;

public class GlobalUsesMethod {

	public GlobalUsesMethod() {
		super();
	}
	
	/**
	 * Replaced with the application context on every getInstance call, so it holds no reference to
	 * a short-lived activity.
	 */
	private static Context ctx;

	public static GlobalUsesMethod globalUsesMethod;

	/**
	 * Creates the shared instance on first use but refreshes ctx on every call; a null context
	 * throws here.
	 */
	public static synchronized GlobalUsesMethod getInstance(Context context) {
		if (globalUsesMethod == null) {
			globalUsesMethod = new GlobalUsesMethod();
		}
		ctx = context.getApplicationContext();
		return globalUsesMethod;
	}
	
	/**
	 * Once this flag is set the window ignores all touches until enableUserToTouch clears it, so
	 * each call needs a matching enable call. A null activity is ignored.
	 */
	public void disableUserToTouch(Activity activity){
		if (activity!=null) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE , WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
		}
	}

	public void enableUserToTouch(Activity activity){
		if (activity!=null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
		}
	}

	/**
	 * Upper-cases one char at a time and only where Character.isLowerCase is true, so "abC1"
	 * becomes "ABC1"; a null str throws in the StringBuilder constructor.
	 */
	public static String convertToUpperCase(String str) {
		StringBuilder sb = new StringBuilder(str);
		for (int i = 0; i < sb.length(); i++) {
			char current = sb.charAt(i);
			if (Character.isLowerCase(current)) {
				sb.setCharAt(i, Character.toUpperCase(current));
			}
		}
		return sb.toString();
	}

    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // check if no view has focus:
            View v = activity.getCurrentFocus();
            // With nothing focused there is no window token to pass, so the method just returns;
            // any exception, such as a null activity, is swallowed.
            if (v == null) return;

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }
	
	/**
	 * Adds this view's left to each ancestor's left until the parent is the root view, giving the
	 * x offset within the root; a view at 10 inside a parent at 20 yields 30.
	 */
	public int getRelativeLeft(View myView) {
	    if (myView.getParent() == myView.getRootView())
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	/**
	 * Same recursion as getRelativeLeft, summing top offsets.
	 */
	public int getRelativeTop(View myView) {
	    if (myView.getParent() == myView.getRootView())
	        return myView.getTop();
	    else
	        return myView.getTop() + getRelativeTop((View) myView.getParent());
	}
	
	/**
	 * Measures every row at most the list's current width, so it should run after the list is laid
	 * out; before that the width is 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter(); 
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    for (int i = 0; i < listAdapter.getCount() ; i++) {
	        View listItem = listAdapter.getView(i, null, listView);
	        // A height spec of 0 is UNSPECIFIED mode, so each row takes its natural height.
	        listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Adds one divider between each pair of rows: three rows of 50px with 2px dividers give
	    // 150 + 2*2 = 154.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	    listView.requestLayout();
	}




	/**
	 * Disconnects chat and wipes stored preferences and the local database before opening the
	 * login screen; finish drops the current screen from the back stack.
	 */
	public static void userAuthenticationCall(Activity activity){
		//logging off here............
		ChatClientManager.disconnect();
		LocalDB.getInstance().clearSharePreference(activity);
		DataBaseHelper.getInstance(activity).clearDb();
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}

	
	public String getDeviceUniqueId(){
		// Uses ctx, so it throws if getInstance was never called.
		return Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);  
		 
	}
	
	public DeviceSize getDeviceSize(){
		DeviceSize deviceSize = new DeviceSize();
		
		// Returns the default display's size in pixels, via the context ctx holds.
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displaymetricsm = new DisplayMetrics();
		display.getMetrics(displaymetricsm);
		int height = displaymetricsm.heightPixels;
		int width = displaymetricsm.widthPixels;
		deviceSize.setWidth(width);
		deviceSize.setHeight(height);
		
		return deviceSize;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBar(Activity activity){
		// Runs only on API levels above KITKAT_WATCH. The window must draw system bar backgrounds
		// and not be translucent for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && activity!=null ) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
	}
	
	
	
}
