/*
 * Builds one Retrofit ApiInterface the first time initService runs and hands it out through
 * getService, which returns null until then. Every request passes through authHeaderInterceptor,
 * which adds JSON headers and an auth token read from LocalDB with the Context stored by the most
 * recent initService call. Date fields in responses are read as epoch milliseconds by the Gson
 * from gsonWithDate.
 */
package com.elrevik.chatapp.retrofit;

import com.elrevik.chatapp.utils.AppUtils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.elrevik.chatapp.utils.LocalDB;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ApiClient {

    /**
     * Rewritten on every initService call, even once the service exists, and read by the
     * interceptor each time a request is sent.
     */
    private static Context context;
    private static final long TIMEOUT_SECONDS = 30;

    static RequestInterceptor authHeaderInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Accept", "application/json");
            // The token is looked up on each request, so a newly stored token applies without
            // rebuilding the adapter.
            request.addHeader("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(context));
        }
    };
    private static ApiInterface apiInterface;

    public static ApiInterface getService() {
        return apiInterface;
    }

    public static void initService(Context context) {
        ApiClient.context = context;
        // Only the first call builds the adapter; later calls change only the stored context.
        if (apiInterface == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Both the connect and read timeouts are five minutes.
            okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
            okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);

            // BASIC keeps the auth token header out of the log
            apiInterface = new RestAdapter.Builder()
                    .setConverter(new GsonConverter(gsonWithDate()))
                    .setEndpoint(AppUtils.serverUrl("http://203.0.113.10/rest"))
                    .setRequestInterceptor(authHeaderInterceptor)
                    .setClient(new OkClient(okHttpClient))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("REQUEST_RESPONSE_LOG"))
                    .build()
                    .create(ApiInterface.class);
        }
    }

    /**
     * Turns a JSON value such as "1500000000000" into the Date for that many milliseconds after
     * the epoch; a value that is not a whole number makes Long.valueOf throw
     * NumberFormatException.
     */
    public static Gson gsonWithDate() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                long milisecond = Long.valueOf(json.getAsString());
                Date date = new Date(milisecond);
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
                String currentDate = dateFormat.format(date);
                return date;
            }
        });
        return builder.create();
    }

    /**
     * Returns a new client with the same five-minute timeouts on each call, separate from the one
     * inside the adapter.
     */
    public static OkHttpClient getClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        return okHttpClient;
    }

}
