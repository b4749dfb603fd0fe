package com.elrevik.chatapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.MyWalletResponse;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.ui.activities.MyApllication;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.branch.referral.Branch;

public class AppUtils {

    public interface GetUserWallets {
        void getWallets(ArrayList<MyWalletResponse.Wallets> wallets);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Loads a user's or group's picture; without a url the default avatar is shown. */
    public static void loadUserImage(Context context, ImageView imageView, String url) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(R.mipmap.user_default);
        } else {
            Picasso.with(context).load(url).placeholder(R.mipmap.user_default)
                    .error(R.mipmap.user_default).into(imageView);
        }
    }

    private static final Pattern FIXED_SERVER = Pattern.compile("https?://(203\\.0\\.113\\.10?|pubsub\\.pubnub\\.com)(:\\d+)?");

    /**
     * A URL of the servers the code names (the backend's fixed addresses, the clock), pointed at
     * the machine this install uses (R.string.server_host); the port stays, 8080 when none.
     */
    public static String serverUrl(String url) {
        Matcher m = url == null ? null : FIXED_SERVER.matcher(url);
        if (m == null || !m.lookingAt()) {
            return url;
        }
        String host = MyApllication.getContext().getString(R.string.server_host);
        return "http://" + host + (m.group(2) != null ? m.group(2) : ":8080") + url.substring(m.end());
    }

    /**
     * Stores the device's last known position, which the event lists are ordered by; the location
     * permission is asked first.
     */
    public static void updateLocation(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return;
        }
        Location location = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            LocalDB.getInstance().saveUserLocation(activity, location.getLatitude(), location.getLongitude());
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(R.mipmap.placeholder_icon);
        } else {
            Picasso.with(context).load(url).placeholder(R.mipmap.placeholder_icon)
                    .error(R.mipmap.placeholder_icon).into(imageView);
        }
    }

    /**
     * The one-to-one chat channel of two users: both ids in sorted order, so that each side
     * computes the same id.
     */
    public static String creatChannelId(String userId, String otherUserId) {
        String first = userId == null ? "" : userId;
        String second = otherUserId == null ? "" : otherUserId;
        return first.compareTo(second) <= 0 ? first + "_" + second : second + "_" + first;
    }

    private static Date parseServerDate(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A server date (UTC) as a Date, or null if it does not parse. */
    public static Date serverToLocalDate(String date) {
        return parseServerDate(date);
    }

    /** A group's joined (chat cleared) date, or null if there is none. */
    public static Date getDateForGroup(String date) {
        return parseServerDate(date);
    }

    public static String convertTOStringDateTime(Date date) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
    }

    /** "5 minutes ago" style text for a server date; "" if it does not parse. */
    public static String getTimeAgo(Context context, String date) {
        Date parsed = parseServerDate(date);
        return parsed == null ? "" : getTimeAgo(context, parsed.getTime());
    }

    public static String getTimeAgo(Context context, long time) {
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(Math.min(time, now), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Signs the user out after the server refused the token (401): chat disconnected, stored
     * session and local database cleared, then the login screen.
     */
    public static void logout(Context context) {
        ChatClientManager.disconnect();
        LocalDB.getInstance().clearSharePreference(context);
        DataBaseHelper.getInstance(context).clearDb();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Fetches the user's wallets; the listener gets them, or null when the call or its parsing
     * failed. The progress dialog is shown meanwhile.
     */
    public static void getUserWallets(Context context, final ProgressDialog progressDialog, final GetUserWallets listener) {
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
        new CallApiGet(context, "http://203.0.113.10:8080/rest/user/walletAmount", new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {
                dismiss(progressDialog);
                ArrayList<MyWalletResponse.Wallets> wallets = null;
                try {
                    wallets = new Gson().fromJson(response, MyWalletResponse.class).getData().getWallets();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.getWallets(wallets);
            }

            @Override
            public void onException(int errorCode, Exception exception) {
                dismiss(progressDialog);
                listener.getWallets(null);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void dismiss(ProgressDialog progressDialog) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /** Wallet types: 1 cash, 2 company, 3 dark pool. */
    public static String getWalletName(Context context, int walletType) {
        switch (walletType) {
            case 1:
                return context.getString(R.string.cash_wallet);
            case 2:
                return context.getString(R.string.company_wallet);
            case 3:
                return context.getString(R.string.dark_pool);
            default:
                return context.getString(R.string.wallet);
        }
    }

    public static int getColorForWallet(Context context, int walletType) {
        switch (walletType) {
            case 1:
                return ContextCompat.getColor(context, R.color.colorPrimary);
            case 2:
                return ContextCompat.getColor(context, R.color.wallet_blue_color);
            case 3:
                return ContextCompat.getColor(context, R.color.golden);
            default:
                return ContextCompat.getColor(context, R.color.colorAccent);
        }
    }

    /** Letters, digits, dots and underscores only. */
    public static boolean validateUsername(String userName) {
        return userName != null && userName.matches("[A-Za-z0-9._]+");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The user name of whoever invited this install (the "referrerUser" of the opening link), or null. */
    public static String getReferrer(Context context) {
        Branch branch = Branch.getInstance();
        if (branch == null) {
            return null;
        }
        String referrer = branch.getFirstReferringParams().optString("referrerUser", "");
        return referrer.isEmpty() ? null : referrer;
    }

    public static boolean isAppIsInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /** True when the given activity is the only one in its task. */
    public static boolean isLastActivityInStack(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities == 1
                && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().equals(context.getClass().getName());
    }

    public static void hideSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void removeFocus(Context context, EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Opens the SMS app with an invitation to the given number. */
    public static void sendSMS(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", context.getString(R.string.sms_invite_text, context.getString(R.string.app_name)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMap(Context context, double latitude, double longitude, String label) {
        startMap(context, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + "(" + Uri.encode(label == null ? "" : label) + ")"));
    }

    public static void openMap(Context context, String address) {
        startMap(context, Uri.parse("geo:0,0?q=" + Uri.encode(address == null ? "" : address)));
    }

    private static void startMap(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A blurred copy of the bitmap (shrunk and enlarged again with filtering). */
    public static Bitmap fastblur(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / 16);
        int height = Math.max(1, bitmap.getHeight() / 16);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** Replaces the last occurrence of target in text. */
    public static String replaceLast(String text, String target, String replacement) {
        int index = text.lastIndexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }
}
