/*
 * Describes one text caption (content, color, bold and italic flags, text size, center and angle)
 * and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must list the fields in the same order, because a Parcel is read back by position.
 * CREATOR calls that constructor when the framework rebuilds an instance.
 */
package com.dalrivio.lite.demo.editpicture.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    private float mCenterX;
    private float mCenterY;
    private float mAngle;

    private String mContent;
    private int mColor;
    private boolean mBold;
    private boolean mItalic;
    private float mSize;

    /**
     * Defaults are white text of size 60, center X 0.5 and a random center Y in [0, 0.5).
     */
    public SubtitleInfo() {
        mContent = "字幕";
        mSize = 60;
        mColor = Color.WHITE;
        mCenterX = 0.5f;
        mCenterY = (float) Math.random() * 0.5f;
        mBold = false;
        mItalic = false;
        mAngle = 0f;
    }

    public SubtitleInfo(String content) {
        mContent = content;
        mSize = 60;
        mColor = Color.WHITE;
        mCenterX = 0.5f;
        mCenterY = (float) Math.random() * 0.5f;
        mBold = false;
        mItalic = false;
        mAngle = 0f;
    }

    /**
     * Copies every field. The content String is shared, which is harmless because Java strings are
     * immutable. The angle is copied as is, without the setAngle reduction.
     */
    public SubtitleInfo(SubtitleInfo info) {
        mContent = info.getContent();
        mSize = info.getSize();
        mColor = info.getColor();
        mCenterX = info.getCenterX();
        mCenterY = info.getCenterY();
        mBold = info.isBold();
        mItalic = info.isItalic();
        mAngle = info.getAngle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mCenterX);
        dest.writeFloat(this.mCenterY);
        dest.writeFloat(this.mAngle);
        dest.writeString(this.mContent);
        dest.writeInt(this.mColor);
        // Each boolean goes out as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.mBold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mItalic ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.mSize);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: three floats, content, color,
     * two flag bytes, then size.
     */
    protected SubtitleInfo(Parcel in) {
        this.mCenterX = in.readFloat();
        this.mCenterY = in.readFloat();
        this.mAngle = in.readFloat();
        this.mContent = in.readString();
        this.mColor = in.readInt();
        this.mBold = in.readByte() != 0;
        this.mItalic = in.readByte() != 0;
        this.mSize = in.readFloat();
    }

    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel source) {
            return new SubtitleInfo(source);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float centerX) {
        mCenterX = centerX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float centerY) {
        mCenterY = centerY;
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Java % keeps the sign of the dividend, so 370 becomes 10 and -370 becomes -10. The stored
     * angle therefore stays strictly between -360 and 360.
     */
    public void setAngle(float angle) {
        mAngle = angle % 360;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isBold() {
        return mBold;
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public void setItalic(boolean italic) {
        mItalic = italic;
    }

    public float getSize() {
        return mSize;
    }

    public void setSize(float size) {
        mSize = size;
    }
}
