/*
 * Posts a JSON body to the app server in the background and hands the result to a listener on the
 * UI thread, with per-endpoint rules for non-2xx replies. doInBackground calls openHttpConnection,
 * which writes param, records resCode and returns the success or error body. onPostExecute then
 * walks an ordered chain of URL and status checks to choose between onFinish, onException, logout
 * and an OTP redirect. The url it compares is the raw string given to the constructor, before
 * AppUtils.serverUrl is applied.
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
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class CallApiPost extends AsyncTask<Void, Void, Void> {

    private String url;
    private String param;
    private String response;
    private CallApiListener listener;
    private Exception exception;
    private int resCode;
    /**
     * Package-private, unlike the other fields; it supplies the auth token, the logout call and
     * the OTP activity launch.
     */
    Context context;

    public CallApiPost(Context context,String url, String param, CallApiListener listener) {
        this.context = context;
        this.url = url;
        this.param = param;
        this.listener = listener;
        this.response = null;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        response = openHttpConnection(url, param);
        return null;
    }

    protected void onPostExecute(Void unused) {
        // Branches are tested top to bottom and the first match wins; for example a 401 from the
        // signup URL is taken by the signup branch and never reaches the logout branch.
        if (200 <= resCode && resCode <= 299) {
            if (listener != null) {
                listener.onFinish(response);
            }
        }
        // for the signup calls the response goes to onFinish whatever the response code
        else if (url.equals("http://203.0.113.1:8080/rest/authenticate/signup")) {
            if (listener != null) {
                listener.onFinish(response);
            }
        }
        else if (url.equals("http://203.0.113.1:8080/rest/authenticate/eventSignup")) {
            if (listener != null) {
                listener.onFinish(response);
            }
        }
        else if (resCode == 403 && url.equals("http://203.0.113.1:8080/rest/user/verifyOTP")) {
            if (listener != null) {
                listener.onException(resCode, exception);
            }
        }
        else if (resCode == 400 && url.equals("http://203.0.113.1:8080/rest/user/subscribe")){
            if (listener != null) {
                // The body text is wrapped in an Exception so the caller can read the server's
                // message through getMessage.
                listener.onException(resCode, new Exception(response));
            }
        }
        else if (resCode == 409 && url.equals("http://203.0.113.1:8080/rest/seller")){
            // A 409 from the seller endpoint is handed over as a normal result.
            if (listener != null) {
                listener.onFinish(response);
            }
        }
        else if(401 == resCode && !url.contains("authenticate") && !url.contains("/rest/event/")){
            AppUtils.logout(context);
        }
        else {
            if (listener != null) {
                listener.onException(resCode, new Exception(response));
            }
            try {
                // Same OTP redirect as the GET task: a data.messages.otp entry in the error body
                // opens EnterOTPActivity and finishes the current Activity, and parse failures are
                // only printed.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // References are dropped after delivery; context stays referenced.
        url = null;
        response = null;
        listener = null;
        exception = null;
        super.onPostExecute(unused);
    }

    private String openHttpConnection(String urlString, String param) {

        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(AppUtils.serverUrl(urlString));
            URLConnection urlConnection = url.openConnection();
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            if (!(urlConnection instanceof HttpURLConnection)) {
                exception = new IOException("URL is not an Http URL");
                throw new IOException("URL is not an Http URL");
            }
            conn = (HttpURLConnection) urlConnection;
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            //For nearly 2 min time for bad connection
            conn.setReadTimeout(120000);
            // Connecting may take up to 150 s, longer than the read timeout.
            conn.setConnectTimeout(150000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The token is read on the background thread at request time, so it reflects the value
            // stored when the POST starts.
            conn.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Getting the output stream opens the connection, so every header must already be set;
            // param must not be null, since it is written without a check.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(param);
            writer.flush();
            writer.close();
            os.close();
            // The connection is already open from the body write, so this call has no further
            // effect.
            conn.connect();
            resCode = conn.getResponseCode();
            Log.d("CallApiPost", urlString+ " Response >> " + resCode);
            // Non-2xx bodies are read from getErrorStream so the branches in onPostExecute can
            // pass on the server's error text.
            if (200 <= resCode && resCode <= 299) {
                in = conn.getInputStream();
            }
            else{
                in = conn.getErrorStream();
            }
        }
        catch (MalformedURLException e) {
            // Unlike the GET task, caught exceptions are not stored; the failure shows up only as
            // a null response and resCode left at 0 if no status arrived.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        String response = null;
        try {
            // a missing stream fails here and is logged below
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing \n, so a non-empty body always comes back ending in a
                // newline.
                builder.append(line + "\n");
            }
            in.close();
            response = builder.toString();
        }

        catch (Exception e) {
            Log.e("CallApiPost", "Error converting result" + e.toString());
        }

        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        Log.d("CallApiPost","response "+response);
        return response;
    }

    /**
     * A separate type from the GET task's listener of the same shape, so callers implement the one
     * nested in the task they run.
     */
    public interface CallApiListener {
        public void onFinish(String response);
        public void onException(int errorCode, Exception exception);
    }
}
