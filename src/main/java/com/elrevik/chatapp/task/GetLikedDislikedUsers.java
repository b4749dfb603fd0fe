/*
 * Fetches a list of users from the given endpoint and delivers the parsed Users list to a listener
 * on the main thread. openHttpConnection stores the status in errorCode and sets isException on
 * connection or read failure. onPostExecute uses those two fields to choose between logout,
 * onException and onFinish. A non-401 outcome clears the task's references afterward.
 */
package com.elrevik.chatapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Users;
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
import java.util.ArrayList;

public class GetLikedDislikedUsers extends AsyncTask<Void, Void, Void>{
    private Context context;
    /**
     * Holds every status, 200 included, and stays 0 when no response arrives.
     */
    private int errorCode;
    private String url;
    private CallApiListener listener;
    private Exception exception;
    /**
     * If the body is empty or missing, the listener receives this empty list.
     */
    ArrayList<Users> users = new ArrayList<>();
    /**
     * Also becomes true for any non-200 status, because in stays null and reading it throws.
     */
    private boolean isException;

    public GetLikedDislikedUsers(Context context, String url, CallApiListener listener) {
        this.url = url;
        this.listener = listener;
        this.context = context;
        this.isException = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String response = openHttpConnection(url);

        // An empty body is skipped as well as a null one, keeping the empty default list.
        if ( response != null && !response.isEmpty() ) {
            users = JSONParser.ParseLikedDislikedUsers(context, response);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The reference cleanup below does not run in this branch.
        if ( errorCode== 401 ){
            AppUtils.logout(context);
        } else {
            // For example, a 500 status leaves in null, and reading it fails. That sets
            // isException while exception stays null, so the call is onException(500, null).
            if ( isException) {
                if (listener != null)
                    listener.onException(errorCode, exception);
            } else {
                if (listener != null)
                    listener.onFinish(users);
            }
            // References are dropped so the finished task no longer holds the context or listener.
            url = null;
            listener = null;
            exception = null;
            context = null;
        }
        super.onPostExecute(result);
    }

    /*Download the url response*/
    private String openHttpConnection(String urlString) {
        InputStream in = null;
        String response = null;
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(AppUtils.serverUrl(urlString));
            URLConnection conn = url.openConnection();
            conn.setDefaultUseCaches(false);
            conn.setUseCaches(false);
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            if (!(conn instanceof HttpURLConnection))
                throw new IOException("URL is not an Http URL");

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));


            httpConn = (HttpURLConnection) conn;
            httpConn.addRequestProperty("Cache-Control", "no-cache");
            httpConn.setRequestProperty("Cache-Control", "no-cache");
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            // The read timeout is 45 seconds and the connect timeout is 60 seconds.
            httpConn.setReadTimeout(45 * 1000);
            httpConn.setConnectTimeout(60 * 1000);
            httpConn.connect();
            errorCode = httpConn.getResponseCode();

            Log.d("CallApiGet","Response >> " + errorCode+ " >> " + httpConn.toString());
            // Only 200 opens a stream. Any other status reaches the read step with in null.
            if ( errorCode == HttpURLConnection.HTTP_OK ) {
                 in = httpConn.getInputStream();
             }
        } catch (MalformedURLException exception) {
            // The exception field is not assigned here, so onException receives null for a
            // malformed URL.
            isException = true;
            exception.printStackTrace();
        } catch (IOException exception) {
            isException = true;
            this.exception = exception;
            exception.printStackTrace();
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
            response = sb.toString();

        } catch (Exception e) {
            // The read failure sets the flag but does not replace the exception, so an earlier
            // IOException, if any, is what the listener sees.
            isException = true;
            Log.e("CallApiGet", "Error converting result" + e.toString());

        } finally {
            if ( httpConn != null )
                httpConn.disconnect();
        }
        Log.d("CallApiGet", "response " + response);

        return response;
    }

    public interface CallApiListener{
        /**
         * Called only when no connection or read failure occurred. The list may be empty.
         */
        void onFinish(ArrayList<Users> users);
        void onException(int code, Exception exception);
    }
}
