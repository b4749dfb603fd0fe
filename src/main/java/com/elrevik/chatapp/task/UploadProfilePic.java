package com.elrevik.chatapp.task;

import com.elrevik.chatapp.utils.AppUtils;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a picture file (multipart field "image") to the given URL and answers the response
 * body, which holds the updated user or group with its new picture URL.
 */
public class UploadProfilePic extends AsyncTask<Void, Void, String> {

    private String authToken, url, filePath;
    private CallApiListener listener;
    private int errorCode;
    private Exception exception;

    public interface CallApiListener {
        void onFinish(String response);

        void onException(int status, Exception e);
    }

    public UploadProfilePic(String authToken, String url, String filePath, CallApiListener listener) {
        this.authToken = authToken;
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("image", "profile.png",
                            RequestBody.create(MediaType.parse("image/png"), new File(filePath)))
                    .build();
            Request request = new Request.Builder()
                    .url(AppUtils.serverUrl(url))
                    .addHeader("X-Auth-Token", authToken)
                    .post(requestBody)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            errorCode = response.code();
            String body = response.body().string();
            Log.d("UploadProfilePic", errorCode + " >> " + body);
            if (response.isSuccessful()) {
                return body;
            }
            exception = new IOException(body);
        } catch (Exception e) {
            Log.e("UploadProfilePic", "Error: " + e.getLocalizedMessage());
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null) {
            if (response != null) {
                listener.onFinish(response);
            } else {
                listener.onException(errorCode, exception);
            }
        }
        listener = null;
    }
}
