/*
 * Holds the file path of a template's background picture or video, carries it through a Parcel as
 * one string, and turns it into an engine MediaObject on request. If the engine rejects the path,
 * the error is logged and null is returned.
 */
package com.dalrivio.lite.ae.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.MediaObject;

/**
 * A picture or video of an AE template that plays under its layers.
 */
public class BackgroundMedia implements Parcelable {
    private final String mPath;

    public BackgroundMedia(String path) {
        mPath = path;
    }

    /**
     * Reads the one string that writeToParcel writes. The two must keep the same fields in the
     * same order.
     */
    protected BackgroundMedia(Parcel in) {
        mPath = in.readString();
    }

    public String getPath() {
        return mPath;
    }

    /**
     * @return the media, or null when the file can't be used
     */
    public MediaObject toMediaObject() {
        // Builds a new MediaObject on every call. Nothing is cached.
        try {
            return new MediaObject(mPath);
        } catch (InvalidArgumentException e) {
            Log.e("BackgroundMedia", "toMediaObject: " + mPath, e);
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BackgroundMedia> CREATOR = new Creator<BackgroundMedia>() {
        @Override
        public BackgroundMedia createFromParcel(Parcel in) {
            return new BackgroundMedia(in);
        }

        @Override
        public BackgroundMedia[] newArray(int size) {
            return new BackgroundMedia[size];
        }
    };
}
