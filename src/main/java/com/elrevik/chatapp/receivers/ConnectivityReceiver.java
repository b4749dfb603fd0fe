/*
 * On a broadcast, creates a ChatSocketManager, but only when AppUtils reports that the internet is
 * reachable.
 */
package com.elrevik.chatapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ChatSocketManager;

public class ConnectivityReceiver extends BroadcastReceiver {

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When no connection is reported, the broadcast is ignored and no manager is created.
        if (AppUtils.isInternetAvailable(context)) {
            new ChatSocketManager(context);
        }
    }

}
