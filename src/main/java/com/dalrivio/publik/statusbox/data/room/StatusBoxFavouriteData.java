/*
 * A Room entity: each instance is one row of the "StatusBoxFavouriteData" table, with one column
 * per field. Room reads and writes the private fields through the matching getter and setter pairs
 * and builds instances with the implicit no-argument constructor. Columns take their field names,
 * except that thumbnail and downloads map to "vThumbnail" and "downloadsV".
 */
package com.dalrivio.publik.statusbox.data.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One favourited item (a status video template), stored by AppDatabase in the table that
 * AppDatabase_Impl creates; the columns are those of that schema.
 */
@Entity(tableName = "StatusBoxFavouriteData")
public class StatusBoxFavouriteData {
    /**
     * With autoGenerate, inserting an object whose id is 0 lets SQLite assign the next row id; a
     * nonzero id is stored as given, and inserting an id that already exists conflicts.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * vid is a plain column, not the key, so nothing here stops two rows from having the same vid.
     */
    private String vid;
    private String dataTypeSave;
    private String author;
    /**
     * The column name differs from the field, so queries have to use "vThumbnail"; renaming the
     * field alone keeps the column as it is.
     */
    @ColumnInfo(name = "vThumbnail")
    private String thumbnail;
    /**
     * views and downloads are stored as SQLite integers, while duration and dateV are stored as
     * text just as they are set.
     */
    private long views;
    private String category;
    private String title;
    private String duration;
    private String urlV;
    private String zipV;
    private String typeSize;
    /**
     * Queries have to use "downloadsV" for this field.
     */
    @ColumnInfo(name = "downloadsV")
    private long downloads;
    private String videoUrl;
    private String tag;
    private String dateV;
    /**
     * The three counts stay 0 when never set, and that 0 is what gets stored.
     */
    private int imageCount;
    private int videoCount;
    private int textCount;
    private long create;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        // Room calls this when it reads a row; an insert does not write the generated id back into
        // the object.
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDataTypeSave() {
        return dataTypeSave;
    }

    public void setDataTypeSave(String dataTypeSave) {
        this.dataTypeSave = dataTypeSave;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getViews() {
        return views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrlV() {
        return urlV;
    }

    public void setUrlV(String urlV) {
        this.urlV = urlV;
    }

    public String getZipV() {
        return zipV;
    }

    public void setZipV(String zipV) {
        this.zipV = zipV;
    }

    public String getTypeSize() {
        return typeSize;
    }

    public void setTypeSize(String typeSize) {
        this.typeSize = typeSize;
    }

    public long getDownloads() {
        return downloads;
    }

    public void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDateV() {
        return dateV;
    }

    public void setDateV(String dateV) {
        this.dateV = dateV;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }
}
