/*
 * Stand-in for the video engine SDK's com.vecore.models.Transition (the engine can't be had here):
 * a plain, parcelable holder of a transition between scenes, named by its title.
 */
package com.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Transition implements Parcelable {
    private final String mTitle;

    public Transition(String title) {
        mTitle = title;
    }

    protected Transition(Parcel in) {
        mTitle = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override
        public Transition createFromParcel(Parcel in) {
            return new Transition(in);
        }

        @Override
        public Transition[] newArray(int size) {
            return new Transition[size];
        }
    };
}
