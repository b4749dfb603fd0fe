package com.elrevik.chatapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class UploadImageForChat extends AsyncTask<Void, Void, Void> {

    private String param, response, messageId;
    private int errorCode;
    private boolean isException;
    Context context;
    private Exception exception;
    private CallApiListener listener;

    public interface CallApiListener {
        void onFinish(String messageId, String responseContent);

        void onException(int statusCode, Exception exception);
    }

    public UploadImageForChat(Context context, String param,String messageId, CallApiListener listener) {

        this.context = context;
        this.param = param;
        this.messageId = messageId;
        this.listener = listener;
        this.response = null;
        this.isException = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        response = uploadImage("http://203.0.113.10:8080/rest/imageUpload/upload?resize=true", LocalDB.getInstance().getUserAuth(context), param);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (errorCode == 401) {
            AppUtils.logout(context);
        } else {
            if (isException) {
                if (listener != null) {
                    listener.onException(errorCode, exception);
                }
            } else {
                if (listener != null) {
                    listener.onFinish(messageId, response);
                }
            }

            response = null;
            listener = null;
            exception = null;
        }

        super.onPostExecute(aVoid);
    }


    public String uploadImage(String url, String token, String filePaths) {
        try {

            File file = new File(filePaths);

            MediaType mediaType = MediaType.parse("image/png");

            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("image", "profile.png",
                            RequestBody.create(mediaType, file))
                    .build();

            Request request = new Request.Builder()
                    .url(AppUtils.serverUrl(url))
                    .addHeader("X-Auth-Token", token)
                    .post(requestBody)
                    .build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            errorCode = response.code();

            if (response.code() == 200) {
                String responseString = response.body().string();

                DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
                dataBaseHelper.updateMediaStatus(messageId, "media_status_uploaded");

                try {
                    JSONObject jsonDataObject = new JSONObject(responseString).getJSONObject("data");
                    dataBaseHelper.updateAudioUrl(messageId, jsonDataObject.getString("image"));
                } catch (Exception ignored) {

                }
                Log.d("Upload Image >> ", errorCode + " >> " + responseString);
                return responseString;
            } else {
                response.body().close();
            }
        } catch (UnknownHostException e) {
            exception = e;
            Log.e("ImageUpload", "Error: " + e.getLocalizedMessage());
        } catch (Exception e) {
            exception = e;
            Log.e("ImageUpload", "Other Error: " + e.getLocalizedMessage());
        }
        isException = true;
        return null;
    }
}
