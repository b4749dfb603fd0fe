/*
 * Runs an authenticated GET against the app server off the main thread and routes the outcome back
 * on the UI thread. The constructor captures the stored auth token. doInBackground runs the
 * request, storing the body in response while openHttpConnection records resCode and any
 * exception. onPostExecute then dispatches on resCode: 2xx goes to onFinish, 401 to logout, and
 * anything else to onException followed by an OTP redirect check. An AsyncTask instance executes
 * once, and after delivery its fields are cleared.
 */
package com.elrevik.chatapp.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.ui.activities.EnterOTPActivity;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class CallApiGet extends AsyncTask<Void, Void, Void>  {

    private String url;
    private String response;
    private CallApiListener listener;
    private Exception exception;
    private Context context;
    private int resCode;
    /**
     * Token read once here, on the thread that builds the task, and sent unchanged as
     * X-AUTH-TOKEN, so a token stored later is not used by this instance.
     */
    private String auth;

    public CallApiGet(Context context,String url, CallApiListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.response = null;
        this.auth = LocalDB.getInstance().getUserAuth(context);
    }

    @Override
    protected Void doInBackground(Void... unused) {
        // Runs on the background thread; resCode and exception are filled in as side effects and
        // read afterwards by onPostExecute on the UI thread.
        response = openHttpConnection(url);
        return null;
    }

    protected void onPostExecute(Void unused) {
        // resCode stays 0 when the connection failed before any status arrived, so such failures
        // land in the final else branch with code 0.
        if (200 <= resCode && resCode <= 299) {
            if (listener != null) {
                listener.onFinish(response);
            }
        }
        else if(401 == resCode ){
            // A 401 logs out without calling the listener, so the caller gets neither onFinish nor
            // onException.
            AppUtils.logout(context);
        }
        else {
            if (listener != null) {
                listener.onException(resCode, exception);
            }

            try {
                // An error body with a data object holding messages with an otp entry sends the
                // user to EnterOTPActivity; a null or non-JSON body, a missing data object, or a
                // context that is not an Activity throws and is only printed below.
                JSONObject jsonObject = new JSONObject(response);
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.has("messages")) {
                    JSONObject jsonObject2 = jsonObject.getJSONObject("messages");
                    if (jsonObject2.has("otp")) {
                        Intent otpIntent = new Intent(context, EnterOTPActivity.class);
                        context.startActivity(otpIntent);
                        ((Activity) context).finish();
                    }
                }
                Log.d("jsonObject",response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clearing these drops the listener and strings once the result is delivered; context
        // stays referenced.
        url = null;
        response = null;
        listener = null;
        exception = null;
        super.onPostExecute(unused);
    }

    private String openHttpConnection(String urlString) {
        InputStream in = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(AppUtils.serverUrl(urlString));
            URLConnection urlConnection = url.openConnection();
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            // Cache-Control is added here and on conn, then set, and setRequestProperty replaces
            // earlier values, so the request carries a single no-cache header.
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            // A non-HTTP scheme throws before any request is made, and the catch below records it
            // in exception.
            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("X-AUTH-TOKEN", auth);
            conn = (HttpURLConnection) urlConnection;
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            // Reads may stall up to 45 s and connecting up to 60 s before an IOException ends up
            // in exception.
            conn.setReadTimeout(45000);
            conn.setConnectTimeout(60000);
            conn.connect();
            resCode = conn.getResponseCode();
            Log.d("CallApiGet", "Response >> " + resCode+" >> "+conn.toString());
            // Error statuses carry their body on getErrorStream, which can be null when the server
            // sent no body.
            if (HttpURLConnection.HTTP_OK <= resCode && resCode <= 299) {
                in = conn.getInputStream();
            }
            else{
                in = conn.getErrorStream();
            }
        }
        catch (MalformedURLException e) {
            exception = e;
            e.printStackTrace();
        }
        catch (IOException e) {
            exception = e;
            e.printStackTrace();
        }

        String response = null;
        try {
            // a missing stream fails here and is logged below
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();

            String line = null;
            // readLine drops line terminators and each line is re-joined with \n, so a body a\r\nb
            // comes back as a\nb\n.
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            in.close();
            response = builder.toString();
        }
        catch (Exception e) {
            Log.e("CallApiGet", "Error converting result" + e.toString());
        }
        finally {
            if (conn != null) {
                // Runs whether reading succeeded or failed, releasing the connection once it
                // exists.
                conn.disconnect();
            }
        }
        Log.d("CallApiGet","response "+response);
        return response;
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute; onException receives the HTTP code
     * (0 if none) and the caught exception, which is null for a plain error status.
     */
    public interface CallApiListener {
        public void onFinish(String response);
        public void onException(int errorCode, Exception exception);
    }
}
