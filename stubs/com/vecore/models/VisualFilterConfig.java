/*
 * Stand-in for the video engine SDK's filter model com.vecore.models.VisualFilterConfig (the
 * engine can't be had here): a plain, parcelable holder of a filter, either built in (an id) or a
 * lookup image file, with its strength and toning values. SkinBeauty and FaceAdjustment hold the beauty and face
 * settings. Nothing is rendered without the engine.
 */
package com.vecore.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class VisualFilterConfig implements Parcelable {
    /** The id of a lookup-file filter. */
    public static final int FILTER_ID_LOOKUP = -1;

    private int mId;
    private String mFilterFilePath;
    private float mDefaultValue = Float.NaN;
    private float mBrightness = Float.NaN;
    private float mContrast = Float.NaN;
    private float mSaturation = Float.NaN;
    private float mSharpen = Float.NaN;
    private float mWhite = Float.NaN;

    /** A built-in filter (0: none). */
    public VisualFilterConfig(int id) {
        mId = id;
    }

    /** A lookup filter read from the image at {@code filterFilePath}. */
    public VisualFilterConfig(String filterFilePath) {
        mId = FILTER_ID_LOOKUP;
        mFilterFilePath = filterFilePath;
    }

    protected VisualFilterConfig(Parcel in) {
        mId = in.readInt();
        mFilterFilePath = in.readString();
        mDefaultValue = in.readFloat();
        mBrightness = in.readFloat();
        mContrast = in.readFloat();
        mSaturation = in.readFloat();
        mSharpen = in.readFloat();
        mWhite = in.readFloat();
    }

    public int getId() {
        return mId;
    }

    public String getFilterFilePath() {
        return mFilterFilePath;
    }

    /** The strength 0..1; NaN when never set. */
    public float getDefaultValue() {
        return mDefaultValue;
    }

    public VisualFilterConfig setDefaultValue(float value) {
        mDefaultValue = value;
        return this;
    }

    /** Toning: brightness -1..1 (0 unchanged); NaN leaves it unchanged. */
    public VisualFilterConfig setBrightness(float brightness) {
        mBrightness = brightness;
        return this;
    }

    /** Toning: contrast 0..4 (1 unchanged). */
    public VisualFilterConfig setContrast(float contrast) {
        mContrast = contrast;
        return this;
    }

    /** Toning: saturation 0..2 (1 unchanged). */
    public VisualFilterConfig setSaturation(float saturation) {
        mSaturation = saturation;
        return this;
    }

    /** Toning: sharpening 0..1. */
    public VisualFilterConfig setSharpen(float sharpen) {
        mSharpen = sharpen;
        return this;
    }

    /** Toning: white balance 0..1. */
    public VisualFilterConfig setWhite(float white) {
        mWhite = white;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mFilterFilePath);
        dest.writeFloat(mDefaultValue);
        dest.writeFloat(mBrightness);
        dest.writeFloat(mContrast);
        dest.writeFloat(mSaturation);
        dest.writeFloat(mSharpen);
        dest.writeFloat(mWhite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisualFilterConfig> CREATOR = new Creator<VisualFilterConfig>() {
        @Override
        public VisualFilterConfig createFromParcel(Parcel in) {
            return new VisualFilterConfig(in);
        }

        @Override
        public VisualFilterConfig[] newArray(int size) {
            return new VisualFilterConfig[size];
        }
    };

    /** Skin beautifying: smoothing (beauty), whitening, ruddiness, detail and sharpening. */
    public static class SkinBeauty extends VisualFilterConfig {
        /** The filter id of skin beautifying. */
        public static final int FILTER_ID_BEAUTY = 65537;

        private float mBeauty;
        private float mWhitening = Float.NaN;
        private float mRuddy = Float.NaN;
        private float mBeautyDetail = Float.NaN;
        private float mSharpen = Float.NaN;

        public SkinBeauty() {
            super(FILTER_ID_BEAUTY);
        }

        public SkinBeauty(float beauty) {
            super(FILTER_ID_BEAUTY);
            mBeauty = beauty;
            setDefaultValue(beauty);
        }

        protected SkinBeauty(Parcel in) {
            super(in);
            mBeauty = in.readFloat();
            mWhitening = in.readFloat();
            mRuddy = in.readFloat();
            mBeautyDetail = in.readFloat();
            mSharpen = in.readFloat();
        }

        public SkinBeauty setBeauty(float beauty) {
            mBeauty = beauty;
            setDefaultValue(beauty);
            return this;
        }

        public float getBeauty() {
            return mBeauty;
        }

        public SkinBeauty setWhitening(float whitening) {
            mWhitening = whitening;
            return this;
        }

        public float getWhitening() {
            return mWhitening;
        }

        public SkinBeauty setRuddy(float ruddy) {
            mRuddy = ruddy;
            return this;
        }

        public float getRuddy() {
            return mRuddy;
        }

        public SkinBeauty setBeautyDetail(float detail) {
            mBeautyDetail = detail;
            return this;
        }

        public float getBeautyDetail() {
            return mBeautyDetail;
        }

        /** Sharpening; NaN when never set. */
        public float getSharpen() {
            return mSharpen;
        }

        public SkinBeauty copy() {
            SkinBeauty c = new SkinBeauty(mBeauty);
            c.setDefaultValue(getDefaultValue());
            c.mWhitening = mWhitening;
            c.mRuddy = mRuddy;
            c.mBeautyDetail = mBeautyDetail;
            c.mSharpen = mSharpen;
            return c;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(mBeauty);
            dest.writeFloat(mWhitening);
            dest.writeFloat(mRuddy);
            dest.writeFloat(mBeautyDetail);
            dest.writeFloat(mSharpen);
        }

        public static final Creator<SkinBeauty> CREATOR = new Creator<SkinBeauty>() {
            @Override
            public SkinBeauty createFromParcel(Parcel in) {
                return new SkinBeauty(in);
            }

            @Override
            public SkinBeauty[] newArray(int size) {
                return new SkinBeauty[size];
            }
        };
    }

    /** Face reshaping from detected face points: eye enlarging and face thinning. */
    public static class FaceAdjustment {
        private float mBigEyes;
        private float mFaceLift;
        private PointF[] mFacePoints;

        public FaceAdjustment setBigEyes(float bigEyes) {
            mBigEyes = bigEyes;
            return this;
        }

        public float getBigEyes() {
            return mBigEyes;
        }

        public FaceAdjustment setFaceLift(float faceLift) {
            mFaceLift = faceLift;
            return this;
        }

        public float getFaceLift() {
            return mFaceLift;
        }

        public FaceAdjustment setFacePoints(PointF[] points) {
            mFacePoints = points;
            return this;
        }

        public PointF[] getFacePoints() {
            return mFacePoints;
        }
    }
}
