/*
 * Sends an authenticated DELETE to a given URL in the background and passes the reply body to a
 * listener on the UI thread. openHttpConnection reads the body of a 2xx reply or the error stream
 * of any other reply. It stores the status in resCode and failures in isException and exception.
 * onPostExecute then logs out on a 401, or else calls onException or onFinish.
 */
package com.elrevik.chatapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class CallApiDelete extends AsyncTask<Void, Void, Void> {
    private CallApiListener listener;
    private String url;
    private String response;
    /**
     * The DELETE reply's status, or 0 when no reply was received.
     */
    private int resCode;
    private boolean isException;
    private Exception exception;
    private Context context;

    public CallApiDelete(Context context, String url, CallApiListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.response = null;
        this.isException = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The token is read here, at request time inside openHttpConnection, not when the task is
        // built.
        response = openHttpConnection(url);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // A 401 logs out without any callback.
        if (resCode == 401) {
            AppUtils.logout(context);
        } else {
            // A non-2xx reply with a readable body still counts as success. For example, a 404
            // with a body goes to onFinish with that body.
            if (isException) {
                if (listener != null)
                    listener.onException(resCode, exception);
            } else {
                if (listener != null)
                    listener.onFinish(response);
            }

            url = null;
            response = null;
            listener = null;
            exception = null;
        }
        super.onPostExecute(result);
    }

    /**
     * Returns the reply body with each line ending in a newline, or null if the request or the
     * read failed.
     */
    private String openHttpConnection(String url) {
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
            // Shorter limits than the wall tasks: 10 seconds to read and 15 seconds to connect.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("DELETE");
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // urlConn and conn are the same object, so this header is sent with the request.
            urlConn.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));
            conn.connect();

            resCode = conn.getResponseCode();
            Log.d("CallApiDelete", url + " Response >> " + resCode + " >> " + conn.getHeaderFields() + " >> " + conn.getHeaderField("Auth"));

            // getErrorStream returns null when the server sent no error body. The read below then
            // fails and the call is treated as an exception.
            if (200 <= resCode && resCode <= 299) {
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();
            }

        } catch (MalformedURLException e) {
            isException = true;
            exception = e;
            e.printStackTrace();
        } catch (IOException e) {
            isException = true;
            exception = e;
            e.printStackTrace();
        }

        String result = null;
        try {
            // With is null after an exception or an empty error reply, this throws, and the catch
            // marks the task failed with result left null.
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
            Log.e("CallApiDelete", "Error converting result" + e.toString());
        } finally {
            // Releases the connection whether or not the body could be read.
            if (conn != null) {
                (conn).disconnect();
            }
        }

        Log.d("CallApiDelete", "response " + result);
        return result;
    }

    public interface CallApiListener {
        public void onFinish(String respose);

        public void onException(int code, Exception e);
    }
}
