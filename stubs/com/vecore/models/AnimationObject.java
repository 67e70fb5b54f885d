/*
 * Stand-in for the video engine SDK's key frame com.vecore.models.AnimationObject (the engine
 * can't be had here): a plain, parcelable holder of a time (seconds) and the four corners of the
 * media at that time (left-top, right-top, right-bottom, left-bottom). The getters hand out the
 * points themselves, so they can be moved in place.
 */
package com.vecore.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class AnimationObject implements Parcelable {
    private float mAtTime;
    private PointF mLt = new PointF();
    private PointF mRt = new PointF();
    private PointF mRb = new PointF();
    private PointF mLb = new PointF();

    public AnimationObject() {
    }

    public AnimationObject(float atTime) {
        mAtTime = atTime;
    }

    protected AnimationObject(Parcel in) {
        mAtTime = in.readFloat();
        mLt = new PointF(in.readFloat(), in.readFloat());
        mRt = new PointF(in.readFloat(), in.readFloat());
        mRb = new PointF(in.readFloat(), in.readFloat());
        mLb = new PointF(in.readFloat(), in.readFloat());
    }

    public AnimationObject copy() {
        AnimationObject o = new AnimationObject(mAtTime);
        o.setRectPosition(new PointF(mLt.x, mLt.y), new PointF(mRt.x, mRt.y), new PointF(mRb.x, mRb.y), new PointF(mLb.x, mLb.y));
        return o;
    }

    public float getAtTime() {
        return mAtTime;
    }

    public AnimationObject setAtTime(float atTime) {
        mAtTime = atTime;
        return this;
    }

    /** Sets the four corners (left-top, right-top, right-bottom, left-bottom). */
    public AnimationObject setRectPosition(PointF lt, PointF rt, PointF rb, PointF lb) {
        mLt = lt;
        mRt = rt;
        mRb = rb;
        mLb = lb;
        return this;
    }

    public PointF getLt() {
        return mLt;
    }

    public PointF getRt() {
        return mRt;
    }

    public PointF getRb() {
        return mRb;
    }

    public PointF getLb() {
        return mLb;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mAtTime);
        for (PointF p : new PointF[]{mLt, mRt, mRb, mLb}) {
            dest.writeFloat(p.x);
            dest.writeFloat(p.y);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimationObject> CREATOR = new Creator<AnimationObject>() {
        @Override
        public AnimationObject createFromParcel(Parcel in) {
            return new AnimationObject(in);
        }

        @Override
        public AnimationObject[] newArray(int size) {
            return new AnimationObject[size];
        }
    };
}
