/*
 * Keeps one instance each of the UI, export, camera and compress configurations, each starting
 * from its builder's defaults until an init method replaces it, and hands them to the editing
 * screens through getters. The export and UI settings can be replaced together or singly, while
 * the camera settings are changed in place through their public fields. restoreObject is a
 * standalone helper that turns a Base64 string from SharedPreferences back into a Parcelable.
 */
package com.dalrivio.api;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;

/**
 * Holds the configurations the editing screens read.
 */
public class SdkService {
    private UIConfiguration mUIConfig = new UIConfiguration.Builder().get();
    private ExportConfiguration mExportConfig = new ExportConfiguration.Builder().get();
    /**
     * No method replaces this object; callers change its public fields, and every later
     * getCameraConfig caller sees the change.
     */
    private CameraConfiguration mCameraConfig = new CameraConfiguration();
    private CompressConfiguration mCompressConfig = new CompressConfiguration.Builder().get();

    /**
     * A null argument keeps the configuration set before.
     */
    public void initConfiguration(ExportConfiguration exportConfig, UIConfiguration uiConfig) {
        if (exportConfig != null) {
            mExportConfig = exportConfig;
        }
        if (uiConfig != null) {
            mUIConfig = uiConfig;
        }
    }

    public void initCompressConfiguration(CompressConfiguration compressConfig) {
        if (compressConfig != null) {
            mCompressConfig = compressConfig;
        }
    }

    public UIConfiguration getUIConfig() {
        return mUIConfig;
    }

    public ExportConfiguration getExportConfig() {
        return mExportConfig;
    }

    public CameraConfiguration getCameraConfig() {
        return mCameraConfig;
    }

    public CompressConfiguration getCompressConfig() {
        return mCompressConfig;
    }

    /**
     * Reads an object stored as a Base64 parcel (Parcel.marshall) under key; defaultValue when there is none or it
     * can't be read.
     */
    public static <T extends Parcelable> T restoreObject(SharedPreferences sp, String key, T defaultValue,
                                                         Parcelable.Creator<T> creator) {
        String value = sp.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Taken from the pool and recycled in finally, on every path including the returns inside
        // try.
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data; without the rewind the
            // creator would start reading at the end.
            parcel.setDataPosition(0);
            T object = creator.createFromParcel(parcel);
            return object != null ? object : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }
}
