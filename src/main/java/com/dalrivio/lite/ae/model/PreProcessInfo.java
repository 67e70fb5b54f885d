package com.dalrivio.lite.ae.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A step the recorder runs on the camera picture before the template is laid over it, e.g.
 * "segment" (cut the person out of the background).
 */
public class PreProcessInfo implements Parcelable {
    public static final String TYPE_SEGMENT = "segment";
    private final String mType;

    public PreProcessInfo(String type) {
        mType = type;
    }

    protected PreProcessInfo(Parcel in) {
        mType = in.readString();
    }

    public String getType() {
        return mType;
    }

    public boolean isSegment() {
        return TYPE_SEGMENT.equals(mType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreProcessInfo> CREATOR = new Creator<PreProcessInfo>() {
        @Override
        public PreProcessInfo createFromParcel(Parcel in) {
            return new PreProcessInfo(in);
        }

        @Override
        public PreProcessInfo[] newArray(int size) {
            return new PreProcessInfo[size];
        }
    };
}
