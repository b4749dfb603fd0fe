// Stand-in for CleverTap's CleverTapAPI (vendor analytics, not served here): events are accepted
// and dropped; nothing is sent anywhere.
package com.clevertap.android.sdk;

import android.content.Context;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;

public class CleverTapAPI {
    private static final CleverTapAPI INSTANCE = new CleverTapAPI();
    private static int debugLevel;

    public final EventHandler event = new EventHandler();

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        return INSTANCE;
    }

    public static class EventHandler {

        public void push(String eventName) {
        }

        public void push(String eventName, Map<String, Object> eventActions) {
        }
    }
}
