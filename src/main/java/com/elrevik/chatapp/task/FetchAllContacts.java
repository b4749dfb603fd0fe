/*
 * Fetches the contacts changed since the last saved sync time, stores them in the local database,
 * and then broadcasts refresh intents and routes the outcome on the main thread.
 * openHttpConnection adds the sync date to the URL, records the status in resCode, and reads the
 * success body or the error body. doInBackground parses and stores whatever body was read.
 * onPostExecute advances the sync time on 200, calls the listener on any 2xx, logs out on 401, and
 * otherwise inspects the error body to open the OTP or introducer screen. A DataHolder flag marks
 * the sync as running from the start of the background work until onPostExecute.
 */
package com.elrevik.chatapp.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.ui.activities.AddIntroducerActivity;
import com.elrevik.chatapp.ui.activities.EnterOTPActivity;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;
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

import org.json.JSONObject;

public class FetchAllContacts  extends AsyncTask<Void, Void, Void>{
    private Context context;
    /**
     * Stays 0 when no response arrives, and 0 falls into the final else branch of onPostExecute.
     */
    private int resCode;
    private String url;
    private CallApiListener listener;
    private Exception exception;
    private String response;
    private boolean isException;

    public FetchAllContacts(Context context, String url, CallApiListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.response = null;
        this.isException = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Cleared in onPostExecute on every outcome, before any routing.
        DataHolder.getInstance().setContactServiceRunning(true);
        response = openHttpConnection(url);
        if ( response != null) {
            DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
            // This runs for any non-null body, so an error body read from the error stream is also
            // handed to the parser.
            ArrayList contactList = JSONParser.ParseUserContacts(context, response);
            Log.d("FetchAllContacts",contactList.size()+"");
            dbHelper.addContacts(context, contactList);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Save last contact updated time
        if ( resCode == 200 ) {
            // Only exactly 200 moves the sync time forward. Any other status keeps the old date,
            // so the next run asks for the same window again.
            LocalDB.getInstance().saveContactUpdatedTime(context);
        }

        DataHolder.getInstance().setContactServiceRunning(false);
        // These broadcasts go out on every outcome, including 401 and connection failures.
        Intent broadcastIntent = new Intent("userContactUpdated");
        context.sendBroadcast(broadcastIntent);

        Intent broadcastMsgIntent = new Intent("newmessagerec");
        context.sendBroadcast(broadcastMsgIntent);

        if ( (resCode >= 200 && resCode <= 299)){
            if (listener != null)
                listener.onFinish(response);
        } else if ( resCode == 401 ){
            // On 401 the listener is not called.
            AppUtils.logout(context);
        } else {

            // resCode is 0 here when the connection itself failed, with exception holding the
            // cause.
            if (listener != null)
                listener.onException(resCode, exception);

            try {
                // Parse failures, including the case where no body was read, land in the catch
                // below and are only printed.
                JSONObject jsonObj = new JSONObject(response);
                JSONObject data = jsonObj.getJSONObject("data");
                if (data.has("messages")) {
                    JSONObject jdata = data.getJSONObject("messages");
                    if (jdata.has("otp")) {
                        // startActivity runs before the Activity cast. With a non-Activity context
                        // the new screen still opens, and the ClassCastException is caught below.
                        Intent i = new Intent(context, EnterOTPActivity.class);
                        context.startActivity(i);
                        ((Activity) context).finish();
                    } else if (jdata.has("Has-Introducer")) {
                        Intent i = new Intent(context, AddIntroducerActivity.class);
                        context.startActivity(i);
                        ((Activity) context).finish();
                    }
                }
            }catch ( Exception e){
                e.printStackTrace();
            }

        }
        // References are dropped so the finished task no longer holds the context or listener.
        url = null;
        response = null;
        listener = null;
        exception = null;
        context = null;

        super.onPostExecute(result);
    }

    /*Download the url response*/
    private String openHttpConnection(String urlString) {
        InputStream in = null;
        String response = null;

        // Only spaces are escaped as %20. Any other character of the stored time goes into the
        // query as it is.
        String lastContactSyncDate = LocalDB.getInstance().getContactUpdatedTime(context).replaceAll(" ","%20");
        // The date is added before serverUrl is applied, giving "<url>/?date=<time>".
        urlString += "/?date="+lastContactSyncDate;

        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(AppUtils.serverUrl(urlString));
            URLConnection conn = url.openConnection();
            conn.setDefaultUseCaches(false);
            conn.setUseCaches(false);
            conn.addRequestProperty("Cache-Control", "no-cache");
            if (!(conn instanceof HttpURLConnection))
                throw new IOException("URL is not an Http URL");

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));

            httpConn = (HttpURLConnection) conn;
            httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpConn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            // The read timeout is 120 seconds and the connect timeout is 15 seconds.
            httpConn.setReadTimeout(120 * 1000);
            httpConn.setConnectTimeout(15 * 1000);
            httpConn.connect();
            // Any non-200 status reads the error stream, so its body can still drive the OTP or
            // introducer branch in onPostExecute.
            resCode = httpConn.getResponseCode();

            Log.d("FetchAllContacts","Response >> " + resCode+ " >> " + httpConn.toString());
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            } else {
                in = httpConn.getErrorStream();
            }
        } catch (MalformedURLException exception) {
            // The stored exception is what onException receives.
            isException = true;
            this.exception = exception;
            exception.printStackTrace();
        } catch (IOException exception) {
            isException = true;
            this.exception = exception;
            exception.printStackTrace();
        }

        try {
            // If in is still null, because the connection failed or there was no error stream,
            // building the reader throws and response stays null. The reader buffer is 8
            // characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with "\n", so the result always ends with a newline.
                sb.append(line + "\n");
            }
            in.close();
            response = sb.toString();

        } catch (Exception e) {
            isException = true;
            Log.e("FetchAllContacts", "Error converting result" + e.toString());

        } finally {
            // The connection is disconnected whether reading succeeded or not.
            if ( httpConn != null )
                httpConn.disconnect();
        }
        Log.d("FetchAllContacts", "response " + response);

        return response;
    }

    public interface CallApiListener{
        void onFinish(String response);
        void onException(int code, Exception exception);
    }
}
