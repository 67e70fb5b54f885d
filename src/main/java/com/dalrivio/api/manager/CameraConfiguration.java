package com.dalrivio.api.manager;

/**
 * Settings of the recording screen. A time of 0 means no limit.
 */
public class CameraConfiguration {
    /** Longest recording in seconds. */
    public int videoMaxTime = 0;
    /** Shortest recording in seconds. */
    public int videoMinTime = 0;
    public boolean useMultiShoot = false;
    public boolean isSaveToAlbum = false;
    public boolean dafaultRearCamera = false;
    public boolean enableBeauty = true;
    public boolean enableFrontMirror = false;
    public boolean enablePlayMusic = true;
    public boolean enableAlbum = true;
    public boolean audioMute = false;
    /** Seconds between key frames of the recorded video. */
    public int recordVideoKeyFrameTime = 1;
    public String cloudMusicTypeUrl;
    public String cloudMusicUrl;
    public CloudAuthorizationInfo mCloudAuthorizationInfo;
    private int recordVideoFrameRate = 30;

    public int getRecordVideoFrameRate() {
        return recordVideoFrameRate;
    }
}
