/*
 * Wraps a list of RecordAudioInfo so a whole set of recordings can go through a Parcel as one
 * object. Each element is written and read with RecordAudioInfo's own Parcelable methods.
 */
package com.dalrivio.lite.demo.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @desc : 音频集合类
 */
public class RecordList implements Parcelable {
    protected RecordList(Parcel in) {
        // Rebuilds the list through RecordAudioInfo.CREATOR and must mirror the writeTypedList
        // call in writeToParcel.
        mList = in.createTypedArrayList(RecordAudioInfo.CREATOR);
    }

    private List<RecordAudioInfo> mList = null;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordList> CREATOR = new Creator<RecordList>() {
        @Override
        public RecordList createFromParcel(Parcel in) {
            return new RecordList(in);
        }

        @Override
        public RecordList[] newArray(int size) {
            return new RecordList[size];
        }
    };

    /**
     * Keeps the caller's list by reference, so later changes to that list show through getList.
     */
    public RecordList(List<RecordAudioInfo> list) {
        mList = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null, so getList can return null
        // after unparceling.
        dest.writeTypedList(mList);
    }

    public void setList(List<RecordAudioInfo> list) {
        this.mList = list;
    }

    public List<RecordAudioInfo> getList() {
        return mList;
    }

    @Override
    public String toString() {
        return "RecordList{" +
                "mList=" + mList +
                '}';
    }
}
