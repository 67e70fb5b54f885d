/*
 * Holds screen-recording settings by wrapping a single CaptureInfo: every setter and getter
 * forwards straight to that object, so this class keeps no values of its own. It is Parcelable by
 * writing that CaptureInfo as one nested parcelable, which lets RecSdkManager put it into an
 * Intent extra for RecSdkService. The package-private getCaptureInfo hands out the wrapped object
 * itself, so setters called on this config and on that CaptureInfo change the same state.
 */
package com.sr.core;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.srcore.api.CaptureInfo;
import com.srcore.api.MusicFilterType;

/**
 * 录屏sdk 配置参数，参见 {@link CaptureInfo}
 * */
public class RecSdkConfig implements Parcelable {

    /**
     * The only state; created empty by the public constructor or restored from a Parcel, and never
     * replaced afterwards.
     */
    private CaptureInfo m_ciInternal;

    public RecSdkConfig() {
        this.m_ciInternal = new CaptureInfo();
    }

    protected RecSdkConfig(Parcel in) {
        // Reads back the single parcelable that writeToParcel writes, so both must stay in step;
        // passing CaptureInfo's class loader lets the nested object be resolved when unparcelled
        // in another component.
        m_ciInternal = in.readParcelable(CaptureInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero tells the Parcelable framework that the parcel holds no special objects such as
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(m_ciInternal, flags);
    }

    /**
     * 是否禁止录音
     * */
    public boolean isMuted() {
        return m_ciInternal.isMuted();
    }

    /**
     * 设置是否静音
     * */
    public void setMute(boolean mute) {
        this.m_ciInternal.setMute(mute);
    }

    /**
     * 设置录制视频保存路径
     * */
    public void setVideoPath(String videoPath) {
        this.m_ciInternal.setVideoPath(videoPath);
    }

    /**
     * 获取录制视频保存路径
     * */
    public String getVideoPath() {
        return this.m_ciInternal.getVideoPath();
    }

    CaptureInfo getCaptureInfo() {
        // Returns the live wrapped instance, not a copy, so changes made through it also show up
        // through this config's getters.
        return this.m_ciInternal;
    }

    /**
     * 设置录制视频分辨率
     * */
    public void setVideoSize(int nWidth, int nHeight) {
        // Width and height are set by two separate calls on the wrapped object.
        this.m_ciInternal.setWidth(nWidth);
        this.m_ciInternal.setHeight(nHeight);
    }
    //得到设置的宽度
    public int getVideoWidth(){
        return this.m_ciInternal.getWidth();
    }
    //得到设置的高度
    public int getVideoHeight(){
        return this.m_ciInternal.getHeight();
    }
    /**
     * 设置录屏帧率
     * */
    public void setFrameRate(int nFrameRate) {
        this.m_ciInternal.setFrameRate(nFrameRate);
    }

    /**
     * 设置视频编码码率
     * */
    public void setVideoEncodingBitRate(int videoEncodingBitRate) {
        this.m_ciInternal.setVideoEncodingBitRate(videoEncodingBitRate);
    }

    public int getVideoEncodingBitRate (){
        return  this.m_ciInternal.getVideoEncodingBitRate();
    }

    /**
     * 设置录屏音频源
     * @param audioSource 音频源，取值参见 MediaRecorder.AudioSource
     * */
    public void setAudioSource(int audioSource){
        this.m_ciInternal.setAudioSource(audioSource);
    }

    @Override
    public String toString() {
        // The text depends entirely on CaptureInfo's own toString.
        return "RecSdkConfig{" +
                "m_ciInternal=" + m_ciInternal +
                '}';
    }
    /**
     * 设置视频片段大小
     * @param  nSplitSize 视频大小
     * */
    public void setSplitSize(int nSplitSize) {
        // The value goes to CaptureInfo unchanged; its unit and how it splits the output are
        // decided there.
        this.m_ciInternal.setSplitSize(nSplitSize);
    }

    /**
     * 设置边框参数（边框图片路径和边框裁剪区域）
     * @param framePath 边框图片路径
     * @param clipRect 裁剪区域
     * */

    public void setWatermark(String framePath, RectF clipRect) {
        // Sets the image path and the clip area together; setClipRectF changes only the area.
        this.m_ciInternal.setWatermark(framePath, clipRect);
    }

    /**
     * 设置边框图片裁剪区域
     * @param clipRect 裁剪区域
     * */
    public void setClipRectF(RectF clipRect) {
        this.m_ciInternal.setClipRectF(clipRect);
    }

    /**
     * 设置音效，效果参见{@link  MusicFilterType}
     * @param filterType 音效类别
     * */
    public void setFilterType(MusicFilterType filterType) {
        this.m_ciInternal.setFilterType(filterType);
    }

    /**
     * 设置降噪等级，参考{@link  CaptureInfo#setNsLevel(int)}
     * @param nsLevel 降噪参数
     * */
    public void setNsLevel(int nsLevel){
        this.m_ciInternal.setNsLevel(nsLevel);
    }

    /**
     * Required by the Parcelable contract: createFromParcel routes through the protected Parcel
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<RecSdkConfig> CREATOR = new Creator<RecSdkConfig>() {
        @Override
        public RecSdkConfig createFromParcel(Parcel in) {
            return new RecSdkConfig(in);
        }

        @Override
        public RecSdkConfig[] newArray(int size) {
            return new RecSdkConfig[size];
        }
    };
}
