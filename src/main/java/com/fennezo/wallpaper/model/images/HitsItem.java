/*
 * Plain data holder for one search hit, filled by Gson from the reply's JSON and then read through
 * its getters. Each @SerializedName gives the JSON key, so a Java name can differ from its key, as
 * userId does for user_id. Gson writes the private fields directly, so the setters serve code that
 * builds or edits an item by hand. A key missing from the reply leaves its field at the Java
 * default: 0 for numbers and null for strings.
 */
package com.fennezo.wallpaper.model.images;

import com.google.gson.annotations.SerializedName;

/**
 * One image of the search reply. Counts and sizes are doubles because DbHandler stores and reads
 * them as DOUBLE columns.
 */
public class HitsItem {

    /**
     * The identifier is an int, so Gson rejects a decimal value for it, while the double fields
     * below accept both integer and decimal JSON numbers.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("pageURL")
    private String pageURL;
    @SerializedName("type")
    private String type;
    @SerializedName("tags")
    private String tags;
    @SerializedName("previewURL")
    private String previewURL;
    @SerializedName("previewWidth")
    private double previewWidth;
    @SerializedName("previewHeight")
    private double previewHeight;
    /**
     * This is the image that WallpapersAdapter loads into each grid cell.
     */
    @SerializedName("webformatURL")
    private String webformatURL;
    @SerializedName("webformatWidth")
    private double webformatWidth;
    @SerializedName("webformatHeight")
    private double webformatHeight;
    @SerializedName("largeImageURL")
    private String largeImageURL;
    @SerializedName("imageWidth")
    private double imageWidth;
    @SerializedName("imageHeight")
    private double imageHeight;
    @SerializedName("imageSize")
    private double imageSize;
    @SerializedName("views")
    private double views;
    @SerializedName("downloads")
    private double downloads;
    @SerializedName("likes")
    private double likes;
    @SerializedName("comments")
    private double comments;
    @SerializedName("favorites")
    private double favorites;
    /**
     * The JSON key differs from the field name here, and this and id are the only int fields.
     */
    @SerializedName("user_id")
    private int userId;
    @SerializedName("user")
    private String user;
    @SerializedName("userImageURL")
    private String userImageURL;

    public int getId() {
        return id;
    }

    /**
     * Like the other setters, this assigns without checks; nothing in the class validates ranges
     * or rejects null strings.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getPageURL() {
        return pageURL;
    }

    public void setPageURL(String pageURL) {
        this.pageURL = pageURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public double getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(double previewWidth) {
        this.previewWidth = previewWidth;
    }

    public double getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(double previewHeight) {
        this.previewHeight = previewHeight;
    }

    /**
     * Returns null if the reply lacked the key, and WallpapersAdapter passes the value to Glide
     * unchanged.
     */
    public String getWebformatURL() {
        return webformatURL;
    }

    public void setWebformatURL(String webformatURL) {
        this.webformatURL = webformatURL;
    }

    public double getWebformatWidth() {
        return webformatWidth;
    }

    public void setWebformatWidth(double webformatWidth) {
        this.webformatWidth = webformatWidth;
    }

    public double getWebformatHeight() {
        return webformatHeight;
    }

    public void setWebformatHeight(double webformatHeight) {
        this.webformatHeight = webformatHeight;
    }

    public String getLargeImageURL() {
        return largeImageURL;
    }

    public void setLargeImageURL(String largeImageURL) {
        this.largeImageURL = largeImageURL;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public double getImageSize() {
        return imageSize;
    }

    public void setImageSize(double imageSize) {
        this.imageSize = imageSize;
    }

    public double getViews() {
        return views;
    }

    public void setViews(double views) {
        this.views = views;
    }

    public double getDownloads() {
        return downloads;
    }

    public void setDownloads(double downloads) {
        this.downloads = downloads;
    }

    public double getLikes() {
        return likes;
    }

    public void setLikes(double likes) {
        this.likes = likes;
    }

    public double getComments() {
        return comments;
    }

    public void setComments(double comments) {
        this.comments = comments;
    }

    public double getFavorites() {
        return favorites;
    }

    public void setFavorites(double favorites) {
        this.favorites = favorites;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserImageURL() {
        return userImageURL;
    }

    public void setUserImageURL(String userImageURL) {
        this.userImageURL = userImageURL;
    }
}
