/*
 * A mutable holder of the four face beauty levels chosen while recording, carried back as a
 * Parcelable. A new instance starts every level at 0, unlike the starting values in FaceuConfig,
 * and the setters store any float without checking a range.
 */
package com.dalrivio.api.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The face beauty levels chosen while recording, handed back with the result.
 */
public class FaceuInfo implements Parcelable {
    private float blur_level;
    private float color_level;
    private float eye_enlarging;
    private float cheek_thinning;

    public FaceuInfo() {
    }

    /**
     * Reads the floats in the order writeToParcel writes them: blur, color, eye, cheek. The two
     * lists must stay in step, since a Parcel has no field names.
     */
    protected FaceuInfo(Parcel in) {
        blur_level = in.readFloat();
        color_level = in.readFloat();
        eye_enlarging = in.readFloat();
        cheek_thinning = in.readFloat();
    }

    public float getBlur_level() {
        return blur_level;
    }

    public void setBlur_level(float blur_level) {
        this.blur_level = blur_level;
    }

    public float getColor_level() {
        return color_level;
    }

    public void setColor_level(float color_level) {
        this.color_level = color_level;
    }

    public float getEye_enlarging() {
        return eye_enlarging;
    }

    public void setEye_enlarging(float eye_enlarging) {
        this.eye_enlarging = eye_enlarging;
    }

    public float getCheek_thinning() {
        return cheek_thinning;
    }

    public void setCheek_thinning(float cheek_thinning) {
        this.cheek_thinning = cheek_thinning;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(blur_level);
        dest.writeFloat(color_level);
        dest.writeFloat(eye_enlarging);
        dest.writeFloat(cheek_thinning);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a Parcel reader, such as SdkService.restoreObject, rebuild a FaceuInfo.
     */
    public static final Creator<FaceuInfo> CREATOR = new Creator<FaceuInfo>() {
        @Override
        public FaceuInfo createFromParcel(Parcel in) {
            return new FaceuInfo(in);
        }

        @Override
        public FaceuInfo[] newArray(int size) {
            return new FaceuInfo[size];
        }
    };
}
