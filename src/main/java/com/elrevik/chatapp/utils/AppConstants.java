package com.elrevik.chatapp.utils;

import android.os.Environment;

public class AppConstants {

    private static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/AGWorld/";

    // chat media folders; each path ends with "/" so that callers append the file name
    public static final String REC_IMAGE_FOLDER_PATH = APP_FOLDER_PATH + "Image/";
    public static final String SENT_IMAGE_FOLDER_PATH = APP_FOLDER_PATH + "Image/Sent/";
    public static final String REC_VOICE_FOLDER_PATH = APP_FOLDER_PATH + "Voice/";
    public static final String SENT_VOICE_FOLDER_PATH = APP_FOLDER_PATH + "Voice/Sent/";

    // dates from and to the chat server (UTC)
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
