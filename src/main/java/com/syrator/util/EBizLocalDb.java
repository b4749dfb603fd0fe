/*
 * Persists signed-in user data in one private SharedPreferences file named by SHARED_PREF, with a
 * save and a get method per value. The values are the auth token, email, password, names, mobile
 * number, cart count, chat credentials, push registration id and app version. Getters return ""
 * (or 0 for the version) when the context is null or the key was never written, and savers do
 * nothing for a null context. Writes use commit, which finishes writing before returning; its
 * result is ignored. saveLastMessage instead writes to a separate file per chat user.
 */
package com.syrator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class EBizLocalDb {


    /**
     * A null auth is not filtered here. putString with null removes the key, after which
     * getAuthToken returns "".
     */
    public static void saveAuthToken(Context context, String auth) {
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE, so the file is created for this app's use only.
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.AUTH, auth);
            editor.commit();
        }
    }

    /**
     * Returns "" both for a null context and for a token never saved, so callers cannot tell the
     * two cases apart.
     */
    public static String getAuthToken(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.AUTH, "");
        }
        return "";
    }

    public static void saveUserEmailId(Context context, String emailId) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.EMAIL_ID, emailId);
            editor.commit();
        }
    }

    public static String getUserEmailId(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.EMAIL_ID, "");
        }
        return "";
    }

    /**
     * Like the auth and email savers, a null value here removes the stored key rather than being
     * skipped.
     */
    public static void saveUserPassword(Context context, String password) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.PASSWORD, password);
            editor.commit();
        }
    }

    public static String getUserPassword(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.PASSWORD, "");
        }
        return "";
    }

    public static void saveFirstName(Context context, String firstName) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.FIRST_NAME, firstName);
            editor.commit();
        }
    }

    public static String getFirstName(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.FIRST_NAME, "");
        }
        return "";
    }


    public static void saveLastName(Context context, String lastName) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.LAST_NAME, lastName);
            editor.commit();
        }
    }

    public static String getLastName(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.LAST_NAME, "");
        }
        return "";
    }


    /**
     * Unlike the savers above, a null number is ignored, so the previously stored number stays in
     * place.
     */
    public static void saveMobileNumber(Context context, String mobileNumber) {
        if (context != null && mobileNumber != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.MOBILE_NUMBER, mobileNumber);
            editor.commit();
        }

    }

    public static String getMobileNumber(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.MOBILE_NUMBER, "");
        }
        return "";
    }


    /**
     * The count is kept as text, and a null count leaves the old value. getCartItemCount returns
     * "" before any count is saved, and Integer.parseInt("") throws, so numeric callers must
     * handle the empty case.
     */
    public static void saveCartItemCount(Context context, String cart_count_string) {
        if (context != null && cart_count_string != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.CART_ITEM_COUNT, cart_count_string);
            editor.commit();
        }
    }

    public static String getCartItemCount(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.CART_ITEM_COUNT, "");
        }
        return "";
    }


    /**
     * Stores the message under "last_message" in a file named after the user id plus "_last"; for
     * example, id "42" gives file "42_last". There is no null check on the context here.
     */
    public static void saveLastMessage(Context context, String userJabberId, String lastMessage) {
        SharedPreferences lastSettings = context.getSharedPreferences(userJabberId + "_last", 0);
        SharedPreferences.Editor editor = lastSettings.edit();
        editor.putString("last_message", lastMessage);
        // apply exists from API level 9 and writes to disk in the background without blocking.
        // Below that level, commit is the only way to save.
        if (Build.VERSION.SDK_INT < 9) {
            editor.commit();
        } else {
            editor.apply();
        }
    }


    public static void saveXMPPUserId(Context context, String userId) {
        if (context != null && userId != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.XMPP_USER_ID, userId);
            editor.commit();
        }
    }

    public static String getXMPPUserId(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.XMPP_USER_ID, "");
        }
        return "";
    }

    public static void saveXMPPPassword(Context context, String xmppPass) {
        if (context != null && xmppPass != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.XMPP_PASS, xmppPass);
            editor.commit();
        }
    }

    public static String getXMPPPassword(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.XMPP_PASS, "");
        }
        return "";
    }

    public static void saveXMPPAdminUserId(Context context, String adminUserId) {
        if (context != null && adminUserId != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.XMPP_ADMIN_CHAT, adminUserId);
            editor.commit();
        }
    }

    public static String getXMPPAdminUserId(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            return settings.getString(EBizConstant.SharedPreferenceKeys.XMPP_ADMIN_CHAT, "");
        }
        return "";
    }

    /**
     * Any exception while reading is swallowed and "" is returned, the same value as when no id
     * was stored.
     */
    public static String getRegistrationId(Context context) {
        String registrationId = "";

        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
                registrationId = settings.getString(EBizConstant.SharedPreferenceKeys.GCM_REG_ID, "");
            } catch (Exception exp) {

            }

        }

        return registrationId;
    }

    /**
     * There is no context check. A null context raises NullPointerException inside the try, which
     * is swallowed, so nothing is saved and the caller is not told.
     */
    public static void storeRegistrationId(Context context, String regId) {
        try {

            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(EBizConstant.SharedPreferenceKeys.GCM_REG_ID, regId);
            editor.commit();


        } catch (Exception exp) {

        }
    }

    /**
     * Returns 0 when nothing is stored, when the context is null, or when the read fails. For
     * instance, a non-int value under this key makes getInt throw ClassCastException, which the
     * catch absorbs.
     */
    public static int getAppVersion(Context context) {
        int versionNumber = 0;

        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
                versionNumber = settings.getInt(EBizConstant.SharedPreferenceKeys.APP_VERSION, 0);
            } catch (Exception exp) {

            }
        }

        return versionNumber;
    }

    /**
     * Failures are swallowed as in storeRegistrationId, so a failed write silently leaves the old
     * version in place.
     */
    public static void saveAppVersion(Context context, int versionNumber) {
        try {
            SharedPreferences settings = context.getSharedPreferences(EBizConstant.SharedPreferenceKeys.SHARED_PREF, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(EBizConstant.SharedPreferenceKeys.APP_VERSION, versionNumber);
            editor.commit();

        } catch (Exception exp) {

        }
    }
}
