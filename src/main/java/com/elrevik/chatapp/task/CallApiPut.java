/*
 * Sends an authenticated PUT, optionally with a JSON body, and reports the outcome through a
 * listener on the UI thread. openHttpConnection sets errorcode and the isException flag as it
 * goes. onPostExecute logs out on 401 and otherwise calls onException or onFinish according to
 * that flag. Only a 2xx reply's body is read, so any other status is reported as an exception
 * rather than as a response.
 */
package com.elrevik.chatapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CallApiPut extends AsyncTask<Void, Void, Void> {

    private String url;
    private String param;
    private String response;
    private CallApiListener listener;
    private Exception exception;
    /**
     * Holds the HTTP status despite its name, 2xx included; stays 0 when no status was received.
     */
    private int errorcode;
    private Context context;

    /**
     * Raised by any failure in opening, sending or reading, including a non-2xx status; this flag
     * alone decides which callback fires.
     */
    private boolean isException;

    public CallApiPut(Context context, String url, String param, CallApiListener listener) {
        this.context = context;
        this.url = url;
        this.param = param;
        this.listener = listener;
        this.response = null;
        this.isException = false;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        response = openHttpConnection(url,param);
        return null;
    }

    protected void onPostExecute(Void unused) {
        // On 401 the listener is not called at all.
        if(errorcode == 401 ){
            AppUtils.logout(context);
        }
        else {
            // For a non-2xx status without an IOException, exception is still null here, so
            // onException gets only the code.
            if (isException) {
                if (listener != null) {
                    listener.onException(errorcode, exception);
                }
            }
            if (!isException) {
                if (listener != null) {
                    listener.onFinish(response);
                }
            }
            url = null;
            response = null;
            listener = null;
            exception = null;
            context =null;
        }
        super.onPostExecute(unused);
    }

    private String openHttpConnection(String urlString,String param) {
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
            // Timeouts are far shorter than the POST task's: 10 s to read and 15 s to connect.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("PUT");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            // Set through urlConnection, which is the same object as conn, so the header still
            // applies.
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // A null param sends the PUT with no body; otherwise writing the body opens the
            // connection, so all headers must be set before this point.
            if (param != null) {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(param);
                writer.flush();
                writer.close();
                os.close();
            }

            conn.connect();
            errorcode = conn.getResponseCode();
            Log.d("CallApiPut", urlString + " Response >> " + errorcode);
            // Only 2xx bodies are read; the error body of any other status is never fetched, so
            // callers get no server message.
            if (200 <= errorcode && errorcode <= 299) {
                in = conn.getInputStream();
            }
        }
        catch (MalformedURLException e) {
            // Flags failure but leaves exception unset, so onException then gets errorcode 0 and a
            // null exception.
            isException = true;
            e.printStackTrace();
        }
        catch (IOException e) {
            isException = true;
            exception = e;
            e.printStackTrace();
        }
        String response = null;
        try {
            // without a 2xx stream this fails and is reported as an exception
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing \n, so a non-empty response ends with a newline.
                builder.append(line + "\n");
            }
            in.close();
            response = builder.toString();
        }

        catch (Exception e) {
            isException = true;
            Log.e("CallApiPost", "Error converting result" + e.toString());
        }

        finally {
            if (conn != null) {
                // Runs on every path once a connection object exists, whether reading succeeded or
                // not.
                conn.disconnect();
            }
        }
        Log.d("CallApiPost","response "+response);
        return response;
    }


    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
    /**
     * Each task class nests its own listener type, so callers must implement the one in
     * CallApiPut.
     */
    public interface CallApiListener {
        public void onFinish(String response);
        public void onException(int errorCode, Exception exception);
    }
}
