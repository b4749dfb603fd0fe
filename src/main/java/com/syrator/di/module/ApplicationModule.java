/*
 * Builds the app's single REST client and exposes it, together with the application context, to
 * the Dagger graph. The constructor assembles a Retrofit RestAdapter once, with three parts: Gson
 * with an epoch-millisecond Date adapter, the interceptor that adds headers to every request, and
 * an OkHttp client with long timeouts. It keeps the resulting EBizService, which
 * provideITunesService returns on every call.
 */
package com.syrator.di.module;

import com.elrevik.chatapp.utils.AppUtils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elrevik.chatapp.ui.activities.MyApllication;
import com.syrator.rest.EBizService;
import com.syrator.util.StringUtils;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

@Module
public class ApplicationModule {
	private final Application mApplication;
	private EBizService eBizService;

	public ApplicationModule(Application application) {
		mApplication = application;

		// requestHeaderInterceptor is a field initializer, so Java has already set it when this
		// runs. mApplication is assigned first because the interceptor reads it at request time.
		eBizService = new RestAdapter.Builder()
				.setConverter(new GsonConverter(gsonWithDate()))
				.setEndpoint(AppUtils.serverUrl("http://203.0.113.10:8082/api/v1"))
				.setRequestInterceptor(requestHeaderInterceptor)
				.setClient(new OkClient(getClient()))
				.setLogLevel(RestAdapter.LogLevel.BASIC)
				.setLog(new AndroidLog("REQUEST_RESPONSE_LOG"))
				.build()
				.create(EBizService.class);
	}

	@Provides
	@Singleton
	public Context provideApplicationContext() {
		return mApplication;
	}

	/**
	 * Provider methods cannot have parameters.
	 * 
	 * @return EBizService
	 */
	@Provides
	@Singleton
	public EBizService provideITunesService() {
		return eBizService;
	}

	/**
	 * REST adapter requests interceptor. used for adding Http headers before
	 * sending request.
	 */
	RequestInterceptor requestHeaderInterceptor = new RequestInterceptor() {
		@Override
		public void intercept(RequestFacade request) {

			request.addHeader("Content-Type", "application/json");

			request.addHeader("Accept", "application/json");

			PackageInfo packageInfo = null;

			try {
				// A failed lookup only prints the stack trace. The request then goes out without
				// the Version and Code headers.
				packageInfo = mApplication.getPackageManager().getPackageInfo(
						mApplication.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (packageInfo != null) {
				final String version_code = packageInfo.versionName;
				final int version_name = packageInfo.versionCode;
				// Version carries versionName and Code carries versionCode as text. For example,
				// versionName 1.2 and versionCode 7 send Version: 1.2 and Code: 7.
				request.addHeader("Version", version_code);
				request.addHeader("Code", String.valueOf(version_name));
			}

			// The auth header is read on each request, so a value set later applies to the next
			// call without rebuilding the adapter.
			if (StringUtils.isNotBlank(MyApllication
					.getAuthHeader())) {

				request.addHeader("Authorization", MyApllication
						.getAuthHeader());
			}
		}
	};

	/**
	 * gson converter
	 * 
	 * @return Gson
	 */
	public static Gson gsonWithDate() {

		GsonBuilder builder = new GsonBuilder();

		builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {

				// Expects epoch milliseconds as a number or string, so 1500000000000 becomes that
				// instant. A non-numeric value throws NumberFormatException out of this
				// conversion.
				long mill = Long.valueOf(json.getAsString()).longValue();
				Date date = new Date(mill);
				SimpleDateFormat sdf1 = new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss Z");

				String ms = sdf1.format(date);
				return date;
			}
		});

		return builder.create();
	}

	/**
	 * http client
	 * 
	 * @return OkHttpClient
	 */
	public OkHttpClient getClient() {
		OkHttpClient client = new OkHttpClient();
		// Five minutes each for connecting and reading, so a stalled server holds a call that long
		// before it fails.
		client.setConnectTimeout(5, TimeUnit.MINUTES);
		client.setReadTimeout(5, TimeUnit.MINUTES);

		return client;
	}
}
