/*
 * Sends analytics events to CleverTap from any Context, with or without a property map, looking up
 * the SDK instance from the application context on every call. Both overloads catch the SDK's
 * missing-metadata and unsatisfied-permission exceptions and only print their stack traces, so a
 * failed push never reaches the caller.
 */
package com.elrevik.chatapp.utils;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;

public class CleverTapUtils {

    public static void pushEvent(Context context, String eventName, Map<String, Object> properties) {
        try {
            // The instance is fetched through the application context rather than the caller's
            // context, so every screen reaches the same app-wide SDK instance.
            CleverTapAPI.getInstance(context.getApplicationContext()).event.push(eventName, properties);
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
    }

    public static void pushEvent(Context context, String eventName) {
        try {
            CleverTapAPI.getInstance(context.getApplicationContext()).event.push(eventName);
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
    }
}
