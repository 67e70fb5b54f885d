/*
 * Stand-in for the video engine SDK's mask model com.vecore.models.MaskObject (the engine can't be
 * had here): a plain, parcelable holder of a media's mask (which mask, its size, center, angle,
 * corner radius, feather, inversion).
 */
package com.vecore.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps a mask's settings in plain fields and copies them in two ways. The copy constructor takes
 * all ten fields and gives the center a fresh PointF, so moving one copy's center leaves the other
 * alone. writeToParcel and the Parcel constructor must list the same fields in the same order,
 * with the inversion flag sent as 1 or 0.
 */
public class MaskObject implements Parcelable {
    private String mName;
    private int mMaskId;
    private float mDisf;
    private float mWidth = 1;
    private float mHeight = 1;
    private PointF mCenter = new PointF(0.5f, 0.5f);
    private float mAngle;
    private float mCornerRadius;
    private float mFeather;
    private boolean mInvert;

    public MaskObject() {
    }

    public MaskObject(MaskObject src) {
        mName = src.mName;
        mMaskId = src.mMaskId;
        mDisf = src.mDisf;
        mWidth = src.mWidth;
        mHeight = src.mHeight;
        mCenter = new PointF(src.mCenter.x, src.mCenter.y);
        mAngle = src.mAngle;
        mCornerRadius = src.mCornerRadius;
        mFeather = src.mFeather;
        mInvert = src.mInvert;
    }

    protected MaskObject(Parcel in) {
        mName = in.readString();
        mMaskId = in.readInt();
        mDisf = in.readFloat();
        mWidth = in.readFloat();
        mHeight = in.readFloat();
        mCenter = new PointF(in.readFloat(), in.readFloat());
        mAngle = in.readFloat();
        mCornerRadius = in.readFloat();
        mFeather = in.readFloat();
        mInvert = in.readInt() != 0;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getMaskId() {
        return mMaskId;
    }

    public void setMaskId(int maskId) {
        mMaskId = maskId;
    }

    public float getDisf() {
        return mDisf;
    }

    public void setDisf(float disf) {
        mDisf = disf;
    }

    public MaskObject setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public MaskObject setCenter(float x, float y) {
        mCenter = new PointF(x, y);
        return this;
    }

    public PointF getCenter() {
        return mCenter;
    }

    public MaskObject setAngle(float angle) {
        mAngle = angle;
        return this;
    }

    public float getAngle() {
        return mAngle;
    }

    public MaskObject setCornerRadius(float radius) {
        mCornerRadius = radius;
        return this;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public MaskObject setFeather(float feather) {
        mFeather = feather;
        return this;
    }

    public float getFeather() {
        return mFeather;
    }

    public MaskObject setInvert(boolean invert) {
        mInvert = invert;
        return this;
    }

    public boolean isInvert() {
        return mInvert;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mMaskId);
        dest.writeFloat(mDisf);
        dest.writeFloat(mWidth);
        dest.writeFloat(mHeight);
        dest.writeFloat(mCenter.x);
        dest.writeFloat(mCenter.y);
        dest.writeFloat(mAngle);
        dest.writeFloat(mCornerRadius);
        dest.writeFloat(mFeather);
        dest.writeInt(mInvert ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaskObject> CREATOR = new Creator<MaskObject>() {
        @Override
        public MaskObject createFromParcel(Parcel in) {
            return new MaskObject(in);
        }

        @Override
        public MaskObject[] newArray(int size) {
            return new MaskObject[size];
        }
    };
}
