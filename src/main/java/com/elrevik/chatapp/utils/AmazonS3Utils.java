package com.elrevik.chatapp.utils;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.elrevik.chatapp.R;

/**
 * The TransferUtility for the voice messages, talking to the S3 endpoint of the backend machine.
 */
public class AmazonS3Utils {

    private static TransferUtility transferUtility;

    public static synchronized TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            String endpoint = "http://" + context.getString(R.string.server_host) + ":8080/s3";
            transferUtility = new TransferUtility(context.getApplicationContext(), endpoint);
        }
        return transferUtility;
    }
}
