/*
 * Holds a template's fixed server data; only the local path changes, and it stays null until set
 * once the template is stored on the device.
 */
package com.dalrivio.publik.model;

/**
 * An MV template from the server.
 */
public class MVWebInfo {
    private final String mName;
    private final String mUrl;
    private final String mCover;
    private String mLocalPath;

    public MVWebInfo(String name, String url, String cover) {
        mName = name;
        mUrl = url;
        mCover = cover;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCover() {
        return mCover;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }
}
