package com.fennezo.wallpaper.Retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennezo.wallpaper.utils.ConfigWall;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the image search client. The base URL is the setting KEY_BASE_URL in the PREFS_NAME
 * preferences, ConfigWall.BASE_URL when it is unset; the client is rebuilt when the setting changes.
 */
public class ApiClient {
    public static final String PREFS_NAME = "fennezo_wallpaper";
    public static final String KEY_BASE_URL = "wall_base_url";

    private static Retrofit retrofit;
    private static String currentUrl;

    public static synchronized Retrofit getClient(Context context) {
        String url = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, ConfigWall.BASE_URL);
        // Retrofit needs a base URL that ends in "/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (retrofit == null || !url.equals(currentUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks on the main thread, as Retrofit gives them on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            currentUrl = url;
        }
        return retrofit;
    }
}
