/*
 * Holds one recorded audio clip's path, duration, name and creation time, and flattens it to and
 * from an Android Parcel. Fields are set only by the constructors and are read through getters.
 */
package com.dalrivio.lite.demo.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc : 音频录制bean
 */
public class RecordAudioInfo implements Parcelable {
    private String path;
    private int duration;
    private String name;
    private long createTime;

    public RecordAudioInfo(String path, int duration, String name, long createTime) {
        this.path = path;
        this.duration = duration;
        this.name = name;
        this.createTime = createTime;
    }


    /**
     * Reads the fields in the same order writeToParcel writes them: string, int, string, long.
     * Changing one side without the other shifts every later field and corrupts the rebuilt
     * object.
     */
    protected RecordAudioInfo(Parcel in) {
        path = in.readString();
        duration = in.readInt();
        name = in.readString();
        createTime = in.readLong();
    }

    /**
     * The platform uses this Creator to rebuild instances and to allocate typed arrays. RecordList
     * also depends on it through createTypedArrayList.
     */
    public static final Creator<RecordAudioInfo> CREATOR = new Creator<RecordAudioInfo>() {
        @Override
        public RecordAudioInfo createFromParcel(Parcel in) {
            return new RecordAudioInfo(in);
        }

        @Override
        public RecordAudioInfo[] newArray(int size) {
            return new RecordAudioInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(duration);
        dest.writeString(name);
        dest.writeLong(createTime);
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        // The label reads AudioInfo, so log searches for these objects should use that prefix.
        return "AudioInfo{" +
                "path='" + path + '\'' +
                ", duration=" + duration +
                ", name='" + name + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
