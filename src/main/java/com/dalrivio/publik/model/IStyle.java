package com.dalrivio.publik.model;

/**
 * A background style: a built-in drawable, an image file, or an image on the server (cover and
 * download url) once downloaded to a local path.
 */
public class IStyle {
    private String mName;
    private int mDrawableId;
    private String mAssetFile;
    private String mCover;
    private String mGlidePath;
    private String mLocalPath;

    public IStyle() {
    }

    /**
     * @param assetFile the image the style applies
     * @param cover     the image shown for it
     */
    public IStyle(String assetFile, String cover) {
        mAssetFile = assetFile;
        mCover = cover;
        mLocalPath = assetFile;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(int drawableId) {
        mDrawableId = drawableId;
    }

    public String getAssetFile() {
        return mAssetFile;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    /** The server url of the image. */
    public String getGlidePath() {
        return mGlidePath;
    }

    public void setGlidePath(String glidePath) {
        mGlidePath = glidePath;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
        mAssetFile = localPath;
    }
}
