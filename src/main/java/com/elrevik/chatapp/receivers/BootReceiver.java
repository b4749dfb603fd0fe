/*
 * Reacts to any broadcast it is registered for by creating a ChatSocketManager from the given
 * context.
 */
package com.elrevik.chatapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrevik.chatapp.utils.ChatSocketManager;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constructor does all the work; no reference to the new instance is kept.
        new ChatSocketManager(context);
    }
}
