package com.elrevik.chatapp.task;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.elrevik.chatapp.model.PhoneContact;
import com.elrevik.chatapp.ui.activities.AddIntroducerActivity;
import com.elrevik.chatapp.ui.activities.EnterOTPActivity;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneContacts extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String accessToken;
    private CallApiListener callApiListener;
    private int resCode;
    String responseBody = null;

    public interface CallApiListener{
        void onFinish();
    }

    public UpdatePhoneContacts(Context context, CallApiListener callApiListener){
        this.context = context;
        this.accessToken = LocalDB.getInstance().getUserAuth(context);
        this.callApiListener = callApiListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DataHolder.getInstance().setContactServiceRunning(true);

        JSONArray jsonArray = new JSONArray();
        ArrayList<PhoneContact> contactList = getContacts(context);

        for(int i=0;i<contactList.size();i++){
            PhoneContact contact = contactList.get(i);
            JSONObject contactJson = new JSONObject();
            try {
                contactJson.put("name", contact.getName());
                contactJson.put("phoneNumber", contact.getContactNo());
                contactJson.put("tag", contact.getTag());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(contactJson);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("userContact", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("UpdatePhoneContacts", json.toString());

        if (accessToken != null && !accessToken.isEmpty()) {
            openHttpConnection("http://203.0.113.10:8080/rest/contacts/phone", json.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if(200 <= resCode && resCode <= 299){

        } else {
            if(resCode == 401){
                AppUtils.logout(context);
            } else {
                try {
                    JSONObject jsonDataObject = new JSONObject(responseBody).getJSONObject("data");
                    if(jsonDataObject.has("messages")){
                        JSONObject jsonMessage = jsonDataObject.getJSONObject("messages");
                        if(jsonMessage.has("otp")){
                            Intent intent = new Intent(context, EnterOTPActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        } else if(jsonMessage.has("Has-Introducer")){
                            Intent intent = new Intent(context, AddIntroducerActivity.class);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        new FetchAllContacts(context, "http://203.0.113.10:8080/rest/user/contact", new FetchAllContacts.CallApiListener() {
            @Override
            public void onFinish(String responseString) {
                Intent intent = new Intent("tabChanged");
                intent.putExtra("page", String.valueOf(2));
                context.sendBroadcast(intent);
            }

            @Override
            public void onException(int statusCode, Exception exception) {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        if(callApiListener != null){
            callApiListener.onFinish();
        }
    }

    private String openHttpConnection(String urlString, String jsonObjectToPost) {
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(AppUtils.serverUrl(urlString));
            URLConnection urlC = url.openConnection();
            urlC.setDefaultUseCaches(false);
            urlC.setUseCaches(false);
            urlC.addRequestProperty("Cache-Control", "no-cache");
            if (!(urlC instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            urlConnection = (HttpURLConnection) urlC;
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setReadTimeout(45000);
            urlConnection.setConnectTimeout(60000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));
            urlConnection.setUseCaches(false);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            OutputStream outStream = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outStream, "UTF-8"));

            writer.write(jsonObjectToPost);
            writer.flush();
            writer.close();
            outStream.close();

            urlConnection.connect();

            resCode = urlConnection.getResponseCode();
            Log.d("UpdatePhoneContacts", urlString+" Response >> " + resCode + " >> " + urlConnection.getHeaderFields() + " >> "+urlConnection.getHeaderField("Auth"));
            if (200 <= resCode && resCode <= 299) {
                in = urlConnection.getInputStream();
            } else {
                in = urlConnection.getErrorStream();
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
            responseBody = sb.toString();
        } catch (Exception e) {
            Log.e("UpdatePhoneContacts", "Error converting result" + e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        Log.d("UpdatePhoneContacts", "response " + responseBody);
        return responseBody;
    }

    private ArrayList<PhoneContact> getContacts(Context context){

        ArrayList<PhoneContact> localContactList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();

        String selection = ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP +
                " = '" + ("1") + "'" + " AND " +
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER +
                "=1";

        Cursor cur =  context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                selection,
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String tag = "Mobile";
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        try {
                            String contactNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contactNumber = contactNumber.replaceAll("[^0-9+]", "").trim();
                            if(!contactNumber.isEmpty()) {
                                PhoneContact phoneContact = new PhoneContact(name, contactNumber, tag);
                                localContactList.add(phoneContact);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    pCur.close();
                }
            }
        }

        return localContactList;
    }
}
