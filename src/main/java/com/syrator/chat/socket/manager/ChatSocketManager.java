package com.syrator.chat.socket.manager;

import android.content.Context;

public class ChatSocketManager {

    public ChatSocketManager(Context context) {
    }
}
