package com.elrevik.chatapp.utils;

import android.content.Context;

public class ChatSocketManager {

    public ChatSocketManager(Context context) {
    }
}
