package com.elrevik.chatapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrevik.chatapp.model.Region;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The signed-in user's session and the app settings, kept in SharedPreferences. String getters
 * return null when nothing is stored; a null user auth means nobody is signed in.
 */
public class LocalDB {

    private static LocalDB ourInstance = new LocalDB();

    public static LocalDB getInstance() {
        return ourInstance;
    }

    private LocalDB() {
    }

    interface PREF_VAR {
        String SHER_PREF = "ongraph_chatapp_user_data";
        String USER_ID = "user_id";
        String USER_FULL_NAME = "user_full_name";
        String SIGNUP_USER_TYPE = "signup_user_type";
        String USER_AUTH = "user_auth";
        String USER_NAME = "user_name";
        String IS_USER_ADMIN = "is_user_admin";
        String USER_PHONE = "user_phone";
        String USER_COUNTRY_CODE = "user_country_code";
        String USER_EMAIL = "user_email";
        String WALL_POST_PERMISSION = "wall_post_permission";
        String WALL_NOTIFICATION_COUNT = "wall_notification_count";
        String PROFILE_PIC_URL = "profile_pic_url";
        String USER_GENDER = "user_gender";
        String USER_WHATS_UP = "user_whats_up";
        String USER_OTP_VERIFIED = "user_otp_verified";
        String REGION = "region_";
        String LANGUAGE = "language_";
        String NOTIFICATION_ENABLED = "notification_enabled";
        String TIME_DIFFERENCE = "time_difference";
        String CONTACT_UPDATED_TIME = "contact_updated_time";
        String HAVE_TO_LOGOUT = "have_to_logout";
        String USER_LAT = "user_lat";
        String USER_LONG = "user_long";
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_VAR.SHER_PREF, Context.MODE_PRIVATE);
    }

    private void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public void clearSharePreference(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_VAR.SHER_PREF, Context.MODE_PRIVATE).edit();
        prefs.clear().apply();
    }

    public void saveUserId(Context context, String userId) {
        putString(context, PREF_VAR.USER_ID, userId);
    }

    public String getUserId(Context context) {
        return prefs(context).getString(PREF_VAR.USER_ID, null);
    }

    public void saveUserFullName(Context context, String name) {
        putString(context, PREF_VAR.USER_FULL_NAME, name);
    }

    public String getUserFullName(Context context) {
        return prefs(context).getString(PREF_VAR.USER_FULL_NAME, null);
    }

    public void saveSignupUserType(Context context, int userType) {
        prefs(context).edit().putInt(PREF_VAR.SIGNUP_USER_TYPE, userType).apply();
    }

    public int getSignupUserType(Context context) {
        return prefs(context).getInt(PREF_VAR.SIGNUP_USER_TYPE, 0);
    }

    /** The X-AUTH-TOKEN of the signed-in user. */
    public void saveUserAuth(Context context, String auth) {
        putString(context, PREF_VAR.USER_AUTH, auth);
    }

    public String getUserAuth(Context context) {
        return prefs(context).getString(PREF_VAR.USER_AUTH, null);
    }

    public void saveUserName(Context context, String userName) {
        putString(context, PREF_VAR.USER_NAME, userName);
    }

    public String getUserName(Context context) {
        return prefs(context).getString(PREF_VAR.USER_NAME, null);
    }

    public void saveIsUserAdmin(Context context, boolean isAdmin) {
        putBoolean(context, PREF_VAR.IS_USER_ADMIN, isAdmin);
    }

    public boolean isUserAdmin(Context context) {
        return prefs(context).getBoolean(PREF_VAR.IS_USER_ADMIN, false);
    }

    public void saveUserPhone(Context context, String phone) {
        putString(context, PREF_VAR.USER_PHONE, phone);
    }

    public String getUserPhone(Context context) {
        return prefs(context).getString(PREF_VAR.USER_PHONE, null);
    }

    public void saveUserCountryCode(Context context, String countryCode) {
        putString(context, PREF_VAR.USER_COUNTRY_CODE, countryCode);
    }

    public String getUserCountryCode(Context context) {
        return prefs(context).getString(PREF_VAR.USER_COUNTRY_CODE, null);
    }

    public void saveUserEmail(Context context, String email) {
        putString(context, PREF_VAR.USER_EMAIL, email);
    }

    public String getUserEmail(Context context) {
        return prefs(context).getString(PREF_VAR.USER_EMAIL, "");
    }

    public void saveWallPostPermission(Context context, boolean permission) {
        putBoolean(context, PREF_VAR.WALL_POST_PERMISSION, permission);
    }

    public void saveWallNotificationCount(Context context, int count) {
        prefs(context).edit().putInt(PREF_VAR.WALL_NOTIFICATION_COUNT, count).apply();
    }

    /** Adds count to the stored wall notification count. */
    public void updateWallNotificationCount(Context context, int count) {
        saveWallNotificationCount(context, getWallNotificationCount(context) + count);
    }

    public int getWallNotificationCount(Context context) {
        return prefs(context).getInt(PREF_VAR.WALL_NOTIFICATION_COUNT, 0);
    }

    public void saveProfilePicUrl(Context context, String url) {
        putString(context, PREF_VAR.PROFILE_PIC_URL, url);
    }

    public String getProfilePicUrl(Context context) {
        return prefs(context).getString(PREF_VAR.PROFILE_PIC_URL, null);
    }

    public void saveUserGender(Context context, String gender) {
        putString(context, PREF_VAR.USER_GENDER, gender);
    }

    public String getUserGender(Context context) {
        return prefs(context).getString(PREF_VAR.USER_GENDER, null);
    }

    public void saveUserWhatsUp(Context context, String status) {
        putString(context, PREF_VAR.USER_WHATS_UP, status);
    }

    public void saveUserOtpVerified(Context context, boolean verified) {
        putBoolean(context, PREF_VAR.USER_OTP_VERIFIED, verified);
    }

    public boolean getUserOtpVerified(Context context) {
        return prefs(context).getBoolean(PREF_VAR.USER_OTP_VERIFIED, false);
    }

    public void saveRegion(Context context, Region region) {
        saveRegion(context, PREF_VAR.REGION, region);
    }

    public Region getRegion(Context context) {
        return getRegion(context, PREF_VAR.REGION);
    }

    /** The language is kept as a Region: id, name and language code. */
    public void saveLanguage(Context context, Region language) {
        saveRegion(context, PREF_VAR.LANGUAGE, language);
    }

    public Region getLanguage(Context context) {
        return getRegion(context, PREF_VAR.LANGUAGE);
    }

    private void saveRegion(Context context, String prefix, Region region) {
        prefs(context).edit().putBoolean(prefix + "set", true)
                .putString(prefix + "id", region.getId())
                .putString(prefix + "name", region.getName())
                .putString(prefix + "code", region.getCode()).apply();
    }

    private Region getRegion(Context context, String prefix) {
        SharedPreferences p = prefs(context);
        if (!p.getBoolean(prefix + "set", false)) {
            return null;
        }
        return new Region(p.getString(prefix + "id", null), p.getString(prefix + "name", null),
                p.getString(prefix + "code", null));
    }

    public void saveNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, PREF_VAR.NOTIFICATION_ENABLED, enabled);
    }

    public boolean getNotificationEnabled(Context context) {
        return prefs(context).getBoolean(PREF_VAR.NOTIFICATION_ENABLED, true);
    }

    /** Device clock minus server clock, in ms. */
    public void saveTImeDifference(Context context, long difference) {
        prefs(context).edit().putLong(PREF_VAR.TIME_DIFFERENCE, difference).apply();
    }

    public long getTImeDifference(Context context) {
        return prefs(context).getLong(PREF_VAR.TIME_DIFFERENCE, 0L);
    }

    /** Stores now, in the server's date format (UTC), as the last contact sync time. */
    public void saveContactUpdatedTime(Context context) {
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        putString(context, PREF_VAR.CONTACT_UPDATED_TIME, format.format(new Date()));
    }

    /** The last contact sync time, or "" before the first sync. */
    public String getContactUpdatedTime(Context context) {
        return prefs(context).getString(PREF_VAR.CONTACT_UPDATED_TIME, "");
    }

    public void saveHaveToLogout(Context context, boolean haveToLogout) {
        putBoolean(context, PREF_VAR.HAVE_TO_LOGOUT, haveToLogout);
    }

    /** Nothing stores a location yet, so these give 0. */
    public void saveUserLocation(Context context, double lat, double lng) {
        prefs(context).edit().putFloat(PREF_VAR.USER_LAT, (float) lat).putFloat(PREF_VAR.USER_LONG, (float) lng).apply();
    }

    public double getUserLat(Context context) {
        return prefs(context).getFloat(PREF_VAR.USER_LAT, 0f);
    }

    public double getUserLong(Context context) {
        return prefs(context).getFloat(PREF_VAR.USER_LONG, 0f);
    }
}
