/*
 * Serializable video record that Gson fills from the server's V_-prefixed keys, plus the uploader
 * name. Every mapped field has a read-only getter except the video count, which also has a setter.
 * typeOfView carries no @SerializedName; callers set it through setTypeOfView.
 */
package com.vs.fennezo.ly.model.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {


    @SerializedName("video_upload_by")
    private String video_upload_by;

    /**
     * V_feature is an int kept under its JSON-style field name.
     */
    @SerializedName("V_feature")
    private int V_feature;
    /**
     * vCreate, vViews and vDownloads are longs, so large timestamps and counts fit. vDuration is
     * kept as the string sent by the server.
     */
    @SerializedName("V_create")
    private long vCreate;
    @SerializedName("V_date")
    private String vDate;
    @SerializedName("V_order")
    private int vOrder;
    @SerializedName("V_thumbnail")
    private String vThumbnail;
    @SerializedName("V_views")
    private long vViews;
    @SerializedName("V_cat")
    private String vCat;
    @SerializedName("V_title")
    private String vTitle;
    @SerializedName("V_duration")
    private String vDuration;
    @SerializedName("V_id")
    private int vId;
    @SerializedName("V_url")
    private String vUrl;
    @SerializedName("V_zip")
    private String vZip;
    @SerializedName("V_type")
    private String vType;
    @SerializedName("V_downloads")
    private long vDownloads;
    @SerializedName("V_video")
    private String vVideo;
    @SerializedName("V_tag")
    private String vTag;
    @SerializedName("V_imageCount")
    private int vImageCount;

    /**
     * A view type chosen by the caller. It stays 0 until setTypeOfView is called.
     */
    int typeOfView;

    @SerializedName("V_videoCount")
    private int vVideoCount;

    public int getV_videoCount() {
        return vVideoCount;
    }

    /**
     * The only mapped field with a setter, so callers can overwrite the count after parsing.
     */
    public void setV_videoCount(int v_videoCount) {
        this.vVideoCount = v_videoCount;
    }

    public int getV_feature() {
        return V_feature;
    }

    public int getTypeOfView() {
        return typeOfView;
    }

    public void setTypeOfView(int typeOfView) {
        this.typeOfView = typeOfView;
    }

    public String getVideo_upload_by() {
        return video_upload_by;
    }

    public int getVOrder() {
        return vOrder;
    }

    public String getVThumbnail() {
        return vThumbnail;
    }

    public long getVViews() {
        return vViews;
    }

    public String getVCat() {
        return vCat;
    }

    public String getVTitle() {
        return vTitle;
    }

    public String getVDuration() {
        return vDuration;
    }

    public int getVId() {
        return vId;
    }

    public String getVUrl() {
        return vUrl;
    }

    public String getVZip() {
        return vZip;
    }

    public String getVType() {
        return vType;
    }

    public long getVDownloads() {
        return vDownloads;
    }

    public String getVVideo() {
        return vVideo;
    }

    public String getVTag() {
        return vTag;
    }

    public String getVDate() {
        return vDate;
    }

    public int getVImageCount() {
        return vImageCount;
    }

    public long getVCreate() {
        return vCreate;
    }


}
