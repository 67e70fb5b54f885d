package com.dalrivio.publik.model;

/**
 * A special effect from the resource server: package url, cover, default length (ms), category
 * type ("定格" / "Freeze-Frame" for freezes) and, once downloaded and registered, its local path
 * and engine filter id.
 */
public class EffectFilterInfo {
    private String mName;
    private String mUrl;
    private String mFile;
    private String mCover;
    private int mDuration;
    private String mType;
    private int mCoreFilterId;
    private int mColor;
    private long mUpdatetime;
    private String mLocalPath;
    private String mFreeZePath;

    public EffectFilterInfo(String name, String url, String cover, int duration, String type) {
        mName = name;
        mUrl = url;
        mFile = url;
        mCover = cover;
        mDuration = duration;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The package file (its url); the key the effect is registered and stored under. */
    public String getFile() {
        return mFile;
    }

    public void setFile(String file) {
        mFile = file;
    }

    public String getCover() {
        return mCover;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getType() {
        return mType;
    }

    public int getCoreFilterId() {
        return mCoreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        mCoreFilterId = coreFilterId;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public long getUpdatetime() {
        return mUpdatetime;
    }

    public void setUpdatetime(long updatetime) {
        mUpdatetime = updatetime;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public String getFreeZePath() {
        return mFreeZePath;
    }

    public void setFreeZePath(String freeZePath) {
        mFreeZePath = freeZePath;
    }
}
