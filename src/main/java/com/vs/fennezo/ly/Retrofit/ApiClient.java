package com.vs.fennezo.ly.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.dalrivio.publik.statusbox.CommonUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the content server. The base URL is CommonUtils.URL_STATUSBOX_MAIN, which
 * CommonUtils.setAllUrl takes from the "server_url" setting; the client is rebuilt when it changes.
 */
public class ApiClient {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getClient() {
        String baseUrl = CommonUtils.URL_STATUSBOX_MAIN;
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks on the main thread, as Retrofit gives them on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
