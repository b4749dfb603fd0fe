/*
 * Syncs the local group table with the server's group list and then restarts the chat connection.
 * doInBackground fetches the list, deletes each local group whose id is missing from it along with
 * that group's chat data, and adds every fetched group. onPostExecute logs out on 401. Otherwise
 * it disconnects the chat client, creates a new ChatSocketManager two seconds later, and
 * broadcasts "newmessagerec". The running flag is set in onPreExecute and cleared in both branches
 * of onPostExecute.
 */
package com.elrevik.chatapp.task;

import android.content.Context;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ChatSocketManager;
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

public class FetchAllGroups extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Stays 0 when no response arrives. Since 0 is not 401, a failed fetch still takes the
     * reconnect path.
     */
    private int resCode;
    /**
     * Starts empty and is replaced by the parsed list only when a body was read.
     */
    ArrayList<Groups> groups = new ArrayList<>();

    public FetchAllGroups(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        DataHolder.getInstance().setGroupServiceRunning(true);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The literal URL still passes through AppUtils.serverUrl before use.
        String response = openHttpConnection("http://203.0.113.10:8080/rest/group");
        // Only a 200 produces a body, so on any failure the local groups are left untouched.
        if ( response != null) {
            DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
            groups = JSONParser.parseGroups(context, response);

            //delete groups
            ArrayList<Groups> localGroups = dbHelper.getAllGroups();
            // Every local group is compared by id against every fetched group. For example, with
            // local {A, B, C} and fetched {A, C}, only B is removed.
            for ( int i = 0; i < localGroups.size(); i++){
                Groups group = localGroups.get(i);
                int groupExist = 0;
                for ( int j = 0; j < groups.size(); j++){
                    if ( groups.get(j).getGroupId().equals(group.getGroupId())){
                        groupExist = 1;
                        break;
                    }
                }

                if ( groupExist == 0 ){
                    // Chat data is removed by channel id first, then the group row by group id.
                    dbHelper.delRecChatData(group.getChannelId());
                    dbHelper.deleteGroup(group.getGroupId());
                }
            }

            // Every fetched group is passed to addGroup, including groups that already existed
            // locally.
            for ( int j =0; j < groups.size();j++) {
                Groups group = groups.get(j);
                dbHelper.addGroup(context, group);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // On 401 there is no reconnect and no broadcast.
        if ( resCode== 401 ){
            DataHolder.getInstance().setGroupServiceRunning(false);
            AppUtils.logout(context);
        } else {
            // The old chat client is disconnected first, and the replacement is created two
            // seconds later.
            ChatClientManager.disconnect();
            // The no-argument Handler binds to the current thread's looper, which is the main
            // thread in onPostExecute.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The instance is created only for what its constructor does, and the
                    // reference is discarded.
                    ChatSocketManager socketManager = new ChatSocketManager(context);
                }
            }, 2000);

            DataHolder.getInstance().setGroupServiceRunning(false);
            Intent broadcastIntent = new Intent("newmessagerec");
            context.sendBroadcast(broadcastIntent);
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
            // The read timeout is 10 seconds and the connect timeout is 15 seconds.
            httpConn.setReadTimeout(10 * 1000);
            httpConn.setConnectTimeout(15 * 1000);
            httpConn.connect();
            resCode = httpConn.getResponseCode();

            Log.d("FetchGroupDetail","Response >> " + resCode+ " >> " + httpConn.toString());
            // Only 200 opens a stream. Any other status leaves in null.
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        try {
            // A null in makes the reader constructor throw, so response stays null and
            // doInBackground skips the database work.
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
}
