/*
 * Fetches one group's details by id and writes the parsed group to the local database. On the main
 * thread it then logs out on 401. On any other outcome it calls the listener and broadcasts
 * "newmessagerec" and "groupupdate". The HTTP helper records the status in resCode and returns a
 * body only for a 200.
 */
package com.elrevik.chatapp.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Groups;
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

public class FetchGroupDetail  extends AsyncTask<Void, Void, Void>{

    private Context context;
    /**
     * Stays 0 when no response arrives, so the listener and broadcasts still fire after a failed
     * fetch.
     */
    private int resCode;
    private FinishListener listener;
    private String groupId;

    public FetchGroupDetail(Context context, String groupId, FinishListener listener){
        this.context = context;
        this.groupId = groupId;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // groupId is appended to the path as it is, without encoding.
        String response = openHttpConnection("http://203.0.113.10:8080/rest/group/" + groupId);

        // A null response means the database is not written.
        if ( response != null) {
            DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
            // Whatever parseGroupData returns is passed to addGroup as it is.
            Groups group = JSONParser.parseGroupData(context, response);
            dbHelper.addGroup(context, group);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // On 401 the listener is not called and nothing is broadcast.
        if ( resCode== 401 ){
            AppUtils.logout(context);
        } else {
            if (listener != null){
                // onFinish takes no arguments. Callers must read the updated group back from the
                // database.
                listener.onFinish();
            }

            Intent broadcastIntent = new Intent("newmessagerec");
            context.sendBroadcast(broadcastIntent);

            Intent update = new Intent("groupupdate");
            context.sendBroadcast(update);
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

            // The type check runs before any header is set.
            if (!(conn instanceof HttpURLConnection))
                throw new IOException("URL is not an Http URL");

            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The auth token is read from LocalDB for each request.
            conn.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));


            httpConn = (HttpURLConnection) conn;
            httpConn.addRequestProperty("Cache-Control", "no-cache");
            httpConn.setRequestProperty("Cache-Control", "no-cache");
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            // The read timeout is 10 seconds and the connect timeout is 15 seconds.
            httpConn.setReadTimeout(10 * 1000);
            httpConn.setConnectTimeout(15 * 1000);
            httpConn.connect();
            resCode = httpConn.getResponseCode();

            Log.d("FetchGroupDetail","Response >> " + resCode+ " >> " + httpConn.toString());
            // Only 200 opens a stream. Other statuses leave in null and response null.
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        try {
            // A null in makes this throw, and the catch leaves response null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
            response = sb.toString();

        } catch (Exception e) {
            Log.e("FetchGroupDetail", "Error converting result" + e.toString());

        } finally {
            if ( httpConn != null )
                httpConn.disconnect();
        }
        Log.d("FetchGroupDetail", "response " + response);

        return response;
    }

    public interface FinishListener{
        void onFinish();
    }
}
