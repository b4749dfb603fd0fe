package com.elrevik.chatapp.utils;

import android.content.Context;
import android.getvee.com.xmpplib.java.com.getvee.listeners.XmppConnectionListner;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.util.Log;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Groups;
import com.syrator.util.EBizLocalDb;

/**
 * Makes sure the chat is connected: when a user is signed in and the XMPP client is not
 * connected (nor connecting), it signs in to the XMPP server as the user (user id and password)
 * and then joins the rooms of the user's groups (all of them: the library still counts rooms of a
 * lost connection as joined). When already connected, it joins the rooms not yet joined. The work
 * runs off the calling thread.
 */
public class ChatSocketManager {

    private static final int XMPP_PORT = 5222;
    private static final String MESSAGE_ACTION = "com.elrevik.chatapp.CHAT_MESSAGE";
    private static final String MESSAGE_UPDATE_ACTION = "com.elrevik.chatapp.CHAT_MESSAGE_UPDATE";
    private static volatile boolean connecting;

    public ChatSocketManager(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(appContext);
            }
        }).start();
    }

    private static void connect(final Context context) {
        String userId = LocalDB.getInstance().getUserId(context);
        if (LocalDB.getInstance().getUserAuth(context) == null || userId == null) {
            return;
        }
        if (ChatClientManager.isConnected()) {
            joinGroups(context, false);
            return;
        }
        synchronized (ChatSocketManager.class) {
            if (connecting) {
                return;
            }
            connecting = true;
        }
        String domain = context.getString(R.string.server_host);
        try {
            // no admin chat in this app: an admin JID that no sender has
            ChatClientManager.initChatClient(userId, domain, EBizLocalDb.getUserPassword(context), XMPP_PORT,
                    context, MESSAGE_ACTION, MESSAGE_UPDATE_ACTION, "admin@" + domain, new XmppConnectionListner() {
                        @Override
                        public void onConnected() {
                            connecting = false;
                            joinGroups(context, true);
                        }

                        @Override
                        public void onError(String connectionError) {
                            connecting = false;
                            ChatClientManager.disconnect();     // not signed in: the next check tries again
                            Log.e("ChatSocketManager", "XMPP connection failed: " + connectionError);
                        }
                    });
        } catch (RuntimeException e) {
            connecting = false;
            Log.e("ChatSocketManager", "XMPP connection failed", e);
        }
    }

    /** Joins (with the history since the user's joined date) all group rooms, or those not joined yet. */
    private static void joinGroups(Context context, boolean all) {
        for (Groups group : DataBaseHelper.getInstance(context).getAllGroups()) {
            if (group.getGroupId() != null && (all || !ChatClientManager.isJoined(group.getGroupId()))) {
                ChatClientManager.joinAndFetchDiscussionHistory(group.getGroupId(),
                        AppUtils.getDateForGroup(group.getGroupJoinedDate()));
            }
        }
    }
}
