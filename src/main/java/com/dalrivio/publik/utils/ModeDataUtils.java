/*
 * Sends view and download counters for a template id to the content server, and stores a language
 * flag set by callers. Both counter methods pass through count, which runs the request on a
 * ThreadPoolUtils worker and returns at once. The outcome is only logged, never handed back.
 */
package com.dalrivio.publik.utils;

import android.content.Context;
import android.util.Log;

import com.dalrivio.publik.statusbox.CommonUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Data requests of the editors: the interface language, and the view / download counts of the
 * content server's templates (GET video/viewAdd/{id}, video/downloadAdd/{id}).
 */
public class ModeDataUtils {

    private static final String TAG = "ModeDataUtils";
    private static boolean sIsEn = false;

    /** Whether the interface is in English (set by the screens). */
    public static void checkLanguageType(boolean isEn) {
        sIsEn = isEn;
    }

    public static void addViewCountApi(Context context, String id) {
        count("video/viewAdd/", id);
    }

    public static void addDownloadCountApi(Context context, String id) {
        count("video/downloadAdd/", id);
    }

    private static void count(final String path, final String id) {
        ThreadPoolUtils.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // The id is URL-encoded so it stays one path segment; for example, a/b becomes
                // a%2Fb.
                URL url = new URL(CommonUtils.URL_STATUSBOX_MAIN + path + URLEncoder.encode(id, "UTF-8"));
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // getResponseCode is what connects and sends the request, a GET by default;
                // without it no request would go out.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, path + id + ": HTTP " + code);
                }
            } catch (IOException e) {
                Log.w(TAG, path + id + ": " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
