/*
 * Runs on IntentService's worker thread and handles each start request by creating a
 * ChatSocketManager.
 */
package com.elrevik.chatapp.service;

import android.app.IntentService;
import android.content.Intent;

import com.elrevik.chatapp.utils.ChatSocketManager;

public class ChatService extends IntentService {

    public ChatService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor is the one the system can use to create the service.
     */
    public ChatService() {
        super("ChatService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new ChatSocketManager(this);
    }
}
