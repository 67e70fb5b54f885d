/*
 * Holds a picked music as an unchanging value and passes it between Android components through a
 * Parcel.
 */
package com.dalrivio.publik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music picked in MoreMusicActivity: file, name and the range to use (ms).
 */
public class AudioMusicInfo implements Parcelable {
    private final String mPath;
    private final String mName;
    private final int mStart;
    private final int mEnd;

    public AudioMusicInfo(String path, String name, int start, int end) {
        mPath = path;
        mName = name;
        mStart = start;
        mEnd = end;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (path, name, start, end);
     * changing one order without the other mixes up the fields.
     */
    protected AudioMusicInfo(Parcel in) {
        mPath = in.readString();
        mName = in.readString();
        mStart = in.readInt();
        mEnd = in.readInt();
    }

    public String getPath() {
        return mPath;
    }

    public String getName() {
        return mName;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeString(mName);
        dest.writeInt(mStart);
        dest.writeInt(mEnd);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    /**
     * Parcelable requires this: the framework uses it to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<AudioMusicInfo> CREATOR = new Creator<AudioMusicInfo>() {
        @Override
        public AudioMusicInfo createFromParcel(Parcel in) {
            return new AudioMusicInfo(in);
        }

        @Override
        public AudioMusicInfo[] newArray(int size) {
            return new AudioMusicInfo[size];
        }
    };
}
