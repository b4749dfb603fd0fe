/*
 * Eager singleton that names one private SharedPreferences file for event user data, along with
 * its keys; its only operation empties that whole file.
 */
package com.elrevik.chatapp.ui.event.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class EventPref {

    private static EventPref ourInstance = new EventPref();

    public static EventPref getInstance() {
        return ourInstance;
    }

    private EventPref() {
    }

    /**
     * Only the file name is used in this class; the two keys are not read here.
     */
    interface PREF_VAR {
        String SHER_PREF = "ongraph_chatapp_event_user_data";
        String USER_DETAIL = "event_user_detail";
        String EVENT_ID = "event_id";
    }

    public void clearSharePreference(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_VAR.SHER_PREF, Context.MODE_PRIVATE).edit();
        // apply() clears the in-memory preferences at once and writes the change to disk in the
        // background.
        prefs.clear().apply();
    }

}
