/*
 * Handles the alarm broadcast scheduled by ChatConnectionSchedulerManager by starting ChatService.
 */
package com.elrevik.chatapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ChatConnectionCheckReceiver extends BroadcastReceiver {

    /**
     * The scheduler uses this code for both scheduling and cancelling, so both calls resolve to
     * the same PendingIntent.
     */
    public static final int REQUEST_CODE = 1023;
    public static final String ACTION = "com.elrevik.chatapp.alarm";

    public ChatConnectionCheckReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ChatConnection", "onReceive");
        Intent chatServiceIntent = new Intent(context, ChatService.class);
        // Each alarm tick sends another start request, and ChatService handles them one after
        // another.
        context.startService(chatServiceIntent);
    }
}
