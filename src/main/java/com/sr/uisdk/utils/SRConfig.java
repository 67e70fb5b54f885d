/*
 * Keeps recording preferences in static fields, backed by a private SharedPreferences file. init
 * loads every value and keeps the context, so it must run before any setter, because each setter
 * writes through that context. Setters update the field at once and save with apply, so getters
 * see the new value immediately while the write finishes in the background. Orientation, quality,
 * audio source and watermark are clamped to the ranges of their constants. The filter and noise
 * indices are stored as given, and RecordHelper later uses them as list indices.
 */
package com.sr.uisdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SRConfig {

    public static final int ORIENTATION_AUTO = 0;
    /**
     * 竖屏
     */
    public static final int ORIENTATION_PORTRAIT = 2;
    /**
     * 横屏
     */
    public static final int ORIENTATION_LANDSCAPE = 1;

    /**
     * 分辨率
     */
    public static final int QUALITY_SD = 0;
    public static final int QUALITY_HD = 1;
    public static final int QUALITY_FHD = 2;


    /**
     * Audio source codes. setAudioSource clamps to -1..2, and RecordHelper maps the value through
     * Utils.getCaptureAudioSource.
     */
    public static final int AS_MIC = 0;
    public static final int AS_CAPTURE_AUDIO_ALL = 1;
    public static final int AS_CAPTURE_MIC_AND_ALL = 2;
    public static final int AS_AUDIO_NONE = -1;

    /**
     * RecordHelper adds the watermark only for WATERMARK_DEFAULT.
     */
    public static final int WATERMARK_DEFAULT = 0;
    public static final int WATERMAR_NONE = 1;
    private static final String SP_NAME = "sr_config";
    private static int mOrientationType;
    private static int mQuality;
    /**
     * Means no audio until init reads the stored value, which also defaults to -1.
     */
    private static int mAudioSource = AS_AUDIO_NONE;
    private static int mMark;
    private static int mMusicFilterIndex;
    private static int mNsIndex;
    private static boolean mMuted;
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_AUDIOSOURCE = "audio_Source";
    private static final String KEY_WATERMARK = "osd";
    private static final String KEY_EFFECT = "effect";
    private static final String KEY_NS = "ns";
    private static final String KEY_MUTED = "mMuted";
    private static Context mContext;

    /**
     * Defaults when a key is missing: auto orientation, SD quality, no audio, default watermark,
     * first filter and noise entries, and not muted.
     */
    public static void init(Context context) {
        mContext = context;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mOrientationType = sp.getInt(KEY_ORIENTATION, 0);
        mQuality = sp.getInt(KEY_QUALITY, 0);
        mAudioSource = sp.getInt(KEY_AUDIOSOURCE, -1);
        mMark = sp.getInt(KEY_WATERMARK, 0);
        mMusicFilterIndex = sp.getInt(KEY_EFFECT, 0);
        mNsIndex = sp.getInt(KEY_NS, 0);
        mMuted = sp.getBoolean(KEY_MUTED, false);
    }

    public static void setOrientation(int orientationType) {
        // Clamps input that is out of range: 5 becomes portrait (2) and -3 becomes auto (0).
        mOrientationType = Math.min(ORIENTATION_PORTRAIT, Math.max(ORIENTATION_AUTO, orientationType));
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_ORIENTATION, mOrientationType);
        editor.apply();
    }

    public static void setQuality(int quality) {
        mQuality = Math.min(QUALITY_FHD, Math.max(QUALITY_SD, quality));
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_QUALITY, mQuality);
        editor.apply();
    }

    public static void setAudioSource(int audioSource) {
        // Clamps to -1..2, so -4 becomes -1 (no audio) and 7 becomes 2.
        mAudioSource = Math.min(AS_CAPTURE_MIC_AND_ALL, Math.max(AS_AUDIO_NONE, audioSource));
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_AUDIOSOURCE, mAudioSource);
        editor.apply();
    }

    public static void setWatermark(int watermark) {
        mMark = Math.min(WATERMAR_NONE, Math.max(WATERMARK_DEFAULT, watermark));
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_WATERMARK, mMark);
        editor.apply();
    }

    /**
     * Not clamped; the index must fit the effect list that RecordHelper reads.
     */
    public static void setMusicFilterIndex(int index) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        mMusicFilterIndex = index;
        editor.putInt(KEY_EFFECT, mMusicFilterIndex);
        editor.apply();
    }


    public static void setNsIndex(int index) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        mNsIndex = index;
        editor.putInt(KEY_NS, mNsIndex);
        editor.apply();
    }

    public static void setMuted(boolean muted) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        mMuted = muted;
        editor.putBoolean(KEY_MUTED, mMuted);
        editor.apply();
    }

    public static int getOrientationType() {
        return mOrientationType;
    }

    public static int getQuality() {
        return mQuality;
    }

    public static int getAudioSource() {
        return mAudioSource;
    }

    public static int getMark() {
        return mMark;
    }

    public static int getMusicFilterIndex() {
        return mMusicFilterIndex;
    }

    public static int getNsIndex() {
        return mNsIndex;
    }

    public static boolean isMuted() {
        return mMuted;
    }
}
