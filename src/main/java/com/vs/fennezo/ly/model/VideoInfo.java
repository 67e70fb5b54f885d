/*
 * Parcelable value object for a video file: its path, creation time, duration and an id that is
 * set after construction. Android rebuilds it from a Parcel through CREATOR, which calls the
 * protected constructor. That constructor must read the fields in the same order writeToParcel
 * writes them.
 */
package com.vs.fennezo.ly.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    private int nId;
    private String path;
    private long nCreateTime;
    private float duration;

    /**
     * Reads an int, a string, a long and a float in exactly the order writeToParcel wrote them.
     * Reordering either side corrupts every field after the change.
     */
    protected VideoInfo(Parcel in) {
        nId = in.readInt();
        path = in.readString();
        nCreateTime = in.readLong();
        duration = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nId);
        dest.writeString(path);
        dest.writeLong(nCreateTime);
        dest.writeFloat(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public long getCreateTime() {
        return nCreateTime;
    }

    /**
     * nId stays 0 here until setId is called.
     */
    public VideoInfo(String path, long nCreateTime, float duration) {
        this.path = path;
        this.nCreateTime = nCreateTime;
        this.duration = duration;
    }

    public int getId() {
        return nId;
    }

    public void setId(int nId) {
        this.nId = nId;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Used by Android to rebuild instances, including arrays of them, when unparcelling.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
