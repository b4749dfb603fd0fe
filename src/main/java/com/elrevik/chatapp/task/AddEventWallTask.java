/*
 * Creates or updates an entry on an event's wall from a background thread and reports the result
 * to a listener on the UI thread. doInBackground first uploads the optional image with OkHttp as a
 * multipart form and takes the reply's "data" string as the image URL. It then sends a JSON body
 * holding text and image to the event wall endpoint through HttpURLConnection: PUT when a wallId
 * is given, POST otherwise. Both requests write the last HTTP status into errorcode and any
 * failure into isException and exception. onPostExecute reads these fields to log out on a 401 or
 * to choose between onException and onFinish.
 */
package com.elrevik.chatapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEventWallTask extends AsyncTask<Void, Void, Void> {
    private CallApiListener listener;
    private String accessToken;
    private String response;
    private boolean isException;
    private Exception exception;
    /**
     * Last HTTP status from either request. It stays 0 when no request got a status, and that 0 is
     * what onException then receives.
     */
    private int errorcode;
    private String text, imagePath, wallId;
    private Event event;
    private Context context;

    public AddEventWallTask(Context context, Event event, String wallId, String text, String imagePath, CallApiListener listener) {
        this.context = context;
        this.wallId = wallId;
        this.event = event;
        this.text = text;
        this.imagePath = imagePath;
        this.listener = listener;
        this.response = null;
        this.isException = false;
        // The token is read once, on the thread that builds the task. When it is null,
        // doInBackground sends nothing and the listener gets onFinish(null).
        accessToken = LocalDB.getInstance().getUserAuth(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (accessToken != null) {
            String imageUrl = null;
            // The upload runs only for a non-empty path while the device is online. Otherwise
            // imageUrl stays null.
            if (imagePath != null && !imagePath.isEmpty() && AppUtils.isInternetAvailable(context)) {
                String imageUploadResponse = uploadImage("http://203.0.113.10:8080/rest/imageUpload", accessToken, imagePath);
                try {
                    // uploadImage returns null for any non-200 status or error, so parsing fails
                    // here and one of the catches ends the task before the wall request. A 401
                    // upload still leaves errorcode at 401, so onPostExecute logs out.
                    JSONObject object = new JSONObject(imageUploadResponse);
                    imageUrl = object.getString("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    isException = true;
                    exception = e1;
                    return null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    isException = true;
                    exception = e1;
                    return null;
                }
            }
            JSONObject object = new JSONObject();
            try {
                object.put("text", text);
                // org.json removes a key whose value is put as null, so without an image the body
                // carries only "text".
                object.put("image", imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Connectivity is checked again here. When offline, no request is sent and response
            // stays null, so the listener gets onFinish(null).
            if (AppUtils.isInternetAvailable(context)) {
                // A non-empty wallId updates that entry. For example, event 7 and wallId 3 send
                // PUT to .../eventWall/7/3, while an empty wallId sends POST to .../eventWall/7.
                if (wallId != null && !wallId.isEmpty()) {
                    response = addWall("http://203.0.113.10:8080/rest/eventWall/" + event.getId() + "/" + wallId, "PUT", object.toString());
                }else {
                    response = addWall("http://203.0.113.10:8080/rest/eventWall/" + event.getId(), "POST", object.toString());
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // A 401 from either request logs the user out and calls neither callback.
        if (errorcode == 401) {
            AppUtils.logout(context);
        } else {
            // Listeners must accept a null exception. For example, a 500 reply leaves the input
            // stream null, the read in addWall fails without storing an exception, and
            // onException(500, null) follows.
            if (isException) {
                if (listener != null)
                    listener.onException(errorcode, exception);
            } else {
                if (listener != null)
                    listener.onFinish(response);
            }

            // These references are cleared after a callback, so the finished task keeps no
            // listener or reply.
            response = null;
            listener = null;
            exception = null;
        }
        super.onPostExecute(result);
    }

    /**
     * Sends the file as the form field "image" with the file name profile.png and the PNG media
     * type, authenticated with X-Auth-Token. The call blocks on the calling thread. It returns the
     * body only for status 200 and null otherwise; exceptions are logged, not stored in exception.
     */
    public String uploadImage(String url, String accessToken, String imagePath) {
        String responseData = null;
        try {
            File imageFile = new File(imagePath);
            final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("image", "profile.png", RequestBody.create(MEDIA_TYPE_PNG, imageFile))
                    .build();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(AppUtils.serverUrl(url))
                    .addHeader("X-Auth-Token", accessToken)
                    .post(requestBody)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            // The status is saved before the 200 check, so a rejected upload's code, such as 401,
            // still reaches onPostExecute.
            errorcode = response.code();
            if (response.code() == 200) {
                responseData = response.body().string();
                Log.d("AddWallTask ImageUpload", errorcode + " >> " + responseData);
            } else {
                // Closing the unread body releases the connection.
                response.body().close();
            }
        } catch (UnknownHostException unknownHostException) {
            Log.e("AddWallTask ImageUpload", "Error: " + unknownHostException.getLocalizedMessage());
        } catch (Exception ex) {
            Log.e("AddWallTask ImageUpload", "Other Error: " + ex.getLocalizedMessage());
        }
        return responseData;
    }

    /**
     * Writes data as a UTF-8 JSON body with the given method and token. It returns the body of a
     * 200 reply with a newline after every line, or null otherwise. The status goes to errorcode
     * and failures set isException.
     */
    private String addWall(String url, String reqMethod, String data) {
        InputStream is = null;
        HttpURLConnection conn = null;
        URLConnection urlConn;
        try {
            urlConn = (new URL(AppUtils.serverUrl(url))).openConnection();
            urlConn.setDefaultUseCaches(false);
            urlConn.setUseCaches(false);
            urlConn.addRequestProperty("Cache-Control", "no-cache");
            if (!(urlConn instanceof HttpURLConnection)) {
                isException = true;
                exception = new IOException("URL is not an Http URL");
                throw new IOException("URL is not an Http URL");
            }
            conn = (HttpURLConnection) urlConn;
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            // Timeouts are in milliseconds: 45 seconds to read and 60 seconds to connect.
            conn.setReadTimeout(45000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod(reqMethod);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("X-AUTH-TOKEN", accessToken);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // getOutputStream opens the connection and sends the headers, so every request
            // property must be set above this line. The later connect() call adds nothing.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            // Waits for the server's reply to the body written above and returns its status.
            final int responseCode = conn.getResponseCode();
            errorcode = responseCode;
            Log.d("AddWallTask", url + " Response >> " + responseCode);

            // Only a 200 response is read; otherwise the stream stays null
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            isException = true;
            e.printStackTrace();
        } catch (IOException e) {
            isException = true;
            exception = e;
            e.printStackTrace();
        }

        String result = null;
        try {
            // After a non-200 reply or an earlier failure, is is null. The reader then throws, and
            // the catch marks the call failed. The 8-character buffer only sets the read chunk
            // size.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
        } catch (Exception e) {
            isException = true;
            Log.e("AddWallTask", "Error converting result" + e.toString());
        } finally {
            // Runs on every path that obtained an HttpURLConnection, after the body has been read.
            if (conn != null) {
                (conn).disconnect();
            }
        }

        Log.d("AddWallTask", "response " + result);
        return result;
    }

    /**
     * Called from onPostExecute on the UI thread. Exactly one method runs per task unless the
     * status was 401, in which case neither runs.
     */
    public interface CallApiListener {
        public void onFinish(String respose);

        public void onException(int code, Exception e);
    }
}
