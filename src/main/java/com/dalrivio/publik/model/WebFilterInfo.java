package com.dalrivio.publik.model;

/**
 * A lookup filter: from the server (url, cover, group) or built in (local path). The first item
 * of each group is its "start item".
 */
public class WebFilterInfo {
    private final String mUrl;
    private final String mCover;
    private final String mName;
    private final String mGroupId;
    private boolean mStartItem;
    private String mLocalPath;

    public WebFilterInfo(String url, String cover, String name, String groupId) {
        mUrl = url;
        mCover = cover;
        mName = name;
        mGroupId = groupId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCover() {
        return mCover;
    }

    public String getName() {
        return mName;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public boolean isStartItem() {
        return mStartItem;
    }

    public void setStartItem(boolean startItem) {
        mStartItem = startItem;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }
}
