// Stand-in for the screen-capture engine's recording parameters (the engine is not available here).
package com.srcore.api;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CaptureInfo implements Parcelable {
    private boolean muted;
    private String videoPath;
    private int width;
    private int height;
    private int frameRate;
    private int videoEncodingBitRate;
    private int audioSource;
    private int splitSize;
    private String watermarkPath;
    private RectF watermarkRectF;
    private RectF clipRectF;
    private MusicFilterType filterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private int nsLevel;

    public CaptureInfo() {
    }

    protected CaptureInfo(Parcel in) {
        muted = in.readByte() != 0;
        videoPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        frameRate = in.readInt();
        videoEncodingBitRate = in.readInt();
        audioSource = in.readInt();
        splitSize = in.readInt();
        watermarkPath = in.readString();
        watermarkRectF = in.readParcelable(RectF.class.getClassLoader());
        clipRectF = in.readParcelable(RectF.class.getClassLoader());
        filterType = MusicFilterType.valueOf(in.readInt());
        nsLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeString(videoPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(frameRate);
        dest.writeInt(videoEncodingBitRate);
        dest.writeInt(audioSource);
        dest.writeInt(splitSize);
        dest.writeString(watermarkPath);
        dest.writeParcelable(watermarkRectF, flags);
        dest.writeParcelable(clipRectF, flags);
        dest.writeInt(filterType.ordinal());
        dest.writeInt(nsLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptureInfo> CREATOR = new Creator<CaptureInfo>() {
        @Override
        public CaptureInfo createFromParcel(Parcel in) {
            return new CaptureInfo(in);
        }

        @Override
        public CaptureInfo[] newArray(int size) {
            return new CaptureInfo[size];
        }
    };

    public boolean isMuted() {
        return muted;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getVideoEncodingBitRate() {
        return videoEncodingBitRate;
    }

    public void setVideoEncodingBitRate(int videoEncodingBitRate) {
        this.videoEncodingBitRate = videoEncodingBitRate;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setSplitSize(int splitSize) {
        this.splitSize = splitSize;
    }

    public void setWatermark(String path, RectF showRectF) {
        this.watermarkPath = path;
        this.watermarkRectF = showRectF == null ? null : new RectF(showRectF);
    }

    /**
     * @param clipRectF part of the screen as fractions, or null for the whole screen
     */
    public void setClipRectF(RectF clipRectF) {
        this.clipRectF = clipRectF == null ? null : new RectF(clipRectF);
    }

    public void setFilterType(MusicFilterType filterType) {
        this.filterType = filterType == null ? MusicFilterType.MUSIC_FILTER_NORMAL : filterType;
    }

    public void setNsLevel(int nsLevel) {
        this.nsLevel = nsLevel;
    }

    @Override
    public String toString() {
        return "CaptureInfo{muted=" + muted + ", videoPath='" + videoPath + "', size=" + width + "*" + height
                + ", frameRate=" + frameRate + ", bitRate=" + videoEncodingBitRate + ", audioSource=" + audioSource
                + ", splitSize=" + splitSize + ", watermark='" + watermarkPath + "' " + watermarkRectF
                + ", clipRectF=" + clipRectF + ", filterType=" + filterType + ", nsLevel=" + nsLevel + '}';
    }
}
