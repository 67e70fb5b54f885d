package com.dalrivio.publik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.vecore.VirtualVideo;

/**
 * Saved settings of the editors: the camera recording settings (RecorderConfigActivity) and the
 * cached speech-service token. {@link #init(Context)} is called by the screens (BaseActivity).
 */
public class AppConfiguration {

    private static final String PREFS = "vepub_app_configuration";
    private static final String KEY_BITRATE = "recorder_bitrate";
    private static final String KEY_MIC_FACTOR = "recorder_mic_factor";
    private static final String KEY_SIZE = "recorder_size";
    private static final String KEY_TTS_TOKEN = "tts_token";
    private static final String KEY_TTS_TOKEN_TIME = "tts_token_time";
    /** A speech token is reused for 12 hours. */
    private static final long TOKEN_AGE = 12 * 3600 * 1000L;

    /** Recording bitrates (kbps) and output sizes (shorter side) offered by the settings. */
    public static final int[] BITRATES = {2000, 4000, 6000};
    public static final int[] SIZES = {480, 720, 1080};

    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    private static int getInt(String key, int def) {
        return sPrefs == null ? def : sPrefs.getInt(key, def);
    }

    private static void putInt(String key, int value) {
        if (sPrefs != null) {
            sPrefs.edit().putInt(key, value).apply();
        }
    }

    /** kbps */
    public static int getRecorderBitrate() {
        return getInt(KEY_BITRATE, 4000);
    }

    public static void setRecorderBitrate(int kbps) {
        putInt(KEY_BITRATE, kbps);
    }

    /** Microphone volume, 0-100. */
    public static int getRecordMICFactor() {
        return getInt(KEY_MIC_FACTOR, 100);
    }

    public static void setRecordMICFactor(int factor) {
        putInt(KEY_MIC_FACTOR, factor);
    }

    /** Shorter side of recordings (px). */
    public static int getRecorderOutSize() {
        return getInt(KEY_SIZE, 720);
    }

    public static void setRecorderOutSize(int size) {
        putInt(KEY_SIZE, size);
    }

    /**
     * The recording size for an aspect type of the camera (see AbstractRecordActivity.getAsp),
     * with even sides.
     */
    public static VirtualVideo.Size getRecorderSize(int aspType) {
        int side = getRecorderOutSize();
        double asp = getAsp(aspType);
        int width;
        int height;
        if (asp >= 1) {
            height = side;
            width = (int) Math.round(side * asp);
        } else {
            width = side;
            height = (int) Math.round(side / asp);
        }
        return new VirtualVideo.Size(width & ~1, height & ~1);
    }

    /**
     * Width / height of an aspect type: 0 1:1, 1 3:4, 2 9:16, 3 16:9, 4 the screen's.
     */
    public static double getAsp(int aspType) {
        switch (aspType) {
            case 0:
                return 1.0;
            case 1:
                return 3 / 4.0;
            case 2:
                return 9 / 16.0;
            case 3:
                return 16 / 9.0;
            default:
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                int w = Math.min(dm.widthPixels, dm.heightPixels);
                int h = Math.max(dm.widthPixels, dm.heightPixels);
                return w > 0 && h > 0 ? w / (double) h : 9 / 16.0;
        }
    }

    /** The saved speech token if it is still fresh, else null. */
    public static String getCacheTTSToken() {
        if (sPrefs == null) {
            return null;
        }
        long time = sPrefs.getLong(KEY_TTS_TOKEN_TIME, 0);
        if (System.currentTimeMillis() - time > TOKEN_AGE) {
            return null;
        }
        return sPrefs.getString(KEY_TTS_TOKEN, null);
    }

    public static void saveToken(String token) {
        if (sPrefs != null) {
            sPrefs.edit().putString(KEY_TTS_TOKEN, token)
                    .putLong(KEY_TTS_TOKEN_TIME, System.currentTimeMillis()).apply();
        }
    }
}
