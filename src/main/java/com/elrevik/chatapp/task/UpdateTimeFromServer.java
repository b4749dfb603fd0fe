package com.elrevik.chatapp.task;

import com.elrevik.chatapp.utils.AppUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elrevik.chatapp.utils.LocalDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateTimeFromServer extends AsyncTask<Void, Void, Void> {

    private Context context;

    public UpdateTimeFromServer(Context context){
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {

        String responseString = openHttpConnection("http://pubsub.pubnub.com/time/0");
        JSONArray jsonArray = null;

        try {

            if(responseString != null) {

                jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    long serverTime = jsonArray.getLong(0)/10000;

                    long curTime = System.currentTimeMillis();
                    long difference = curTime - serverTime;

                    Log.d("UpdateTimeFromServer", serverTime+" >> "+curTime+" diff >> "+difference);
                    if (difference > 5000 || difference < -5000) {
                        LocalDB.getInstance().saveTImeDifference(context, difference);
                    } else{
                        LocalDB.getInstance().saveTImeDifference(context, 0L);
                    }
                }

            }
        } catch (JSONException e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    private String openHttpConnection(String urlString) {
        InputStream in = null;
        String resultToDisplay = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(AppUtils.serverUrl(urlString));
            URLConnection urlC = url.openConnection();
            urlC.setDefaultUseCaches(false);
            urlC.setUseCaches(false);
            urlC.addRequestProperty("Cache-Control", "no-cache");
            urlC.setRequestProperty("Cache-Control", "no-cache");
            if (!(urlC instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            urlC.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            urlConnection = (HttpURLConnection) urlC;
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");

            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");

            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);

            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();

            Log.d("UpdateTimeFromServer", "Response >> " + responseCode + " >> " + urlConnection.toString());

            switch (responseCode) {
                case 200:
                    in = urlConnection.getInputStream();
                    break;
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
            resultToDisplay = sb.toString();
        } catch (Exception e) {
            Log.e("UpdateTimeFromServer", "Error converting result" + e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        Log.d("UpdateTimeFromServer", "response " + resultToDisplay);
        return resultToDisplay;
    }
}
