/*
 * Carries one template from the server listing through download and parsing. AETemplateUtils fills
 * the data fields from config.json, RecorderAETemplateUtils adds the engine's AEFragmentInfo, and
 * callers set media objects. Every field except those two engine objects goes through a Parcel,
 * written and read in one fixed order. An instance rebuilt from a Parcel therefore has no fragment
 * info and no media, so RecorderAETemplateUtils loads it again from dataPath. The list setters
 * copy their argument, while the list getters other than getBlendEffectObject return the held
 * lists themselves.
 */
package com.dalrivio.lite.ae.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vecore.Music;
import com.vecore.VirtualVideo;
import com.vecore.models.AEFragmentInfo;
import com.vecore.models.BlendEffectObject;
import com.vecore.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An AE template: the listing the server gives (name, cover, zip url, counters) and, once its
 * zip is parsed by AETemplateUtils, the unpacked data (folder, size, timing, music, backgrounds,
 * effects).
 */
public class AETemplateInfo implements Parcelable {
    private int id;
    private String name;
    private String url;
    /**
     * Path handed to parseAE: the zip, or a folder it was unpacked into.
     */
    private String zipFile;
    /**
     * Absolute path of the folder that holds config.json.
     */
    private String dataPath;
    private String iconPath;
    private String coverUrl;
    private String videoUrl;
    private String updatetime;
    private String groupId;
    private String aeCategory;
    private String typeSize;
    private String vid;
    private String v_auther;
    private String v_duration;
    private long v_Views;
    private long v_creations;
    private int v_feature;
    private int favourite;
    private int typeOfView;
    /**
     * Width over height from config.json; it stays 0 when either size was missing or not positive.
     */
    private float coverAsp;
    private int coverWidth;
    private int coverHeight;
    private int picNum;
    private int textNum;
    private int videoNum;
    private int editLayerNum;
    /**
     * Seconds; getDurationMs converts it to rounded milliseconds.
     */
    private float duration;
    private float frameRate;
    private float opening;
    private float ending;
    private boolean swDecode;
    private boolean enableRepeat;
    private boolean startItem;
    private boolean downLoading;
    /**
     * Absolute music file and its range in seconds; the range is applied only when musicEnd is
     * above musicBegin.
     */
    private String musicPath;
    private float musicBegin;
    private float musicEnd;
    /**
     * These lists start empty and the setters replace them with copies, so the parser leaves them
     * non-null.
     */
    private ArrayList<BackgroundMedia> background = new ArrayList<>();
    private ArrayList<String> effectPaths = new ArrayList<>();
    private ArrayList<PreProcessInfo> processInfoList = new ArrayList<>();

    // Engine objects: made while editing, not carried through a Parcel.
    private AEFragmentInfo aeFragmentInfo;
    /**
     * setMediaObjects and clear() change this list in place, so a list taken from getMediaObjects
     * keeps tracking them.
     */
    private List<MediaObject> mediaObjects = new ArrayList<>();

    public AETemplateInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one must be
     * added to the other at the same place, or every later field is read misaligned.
     * aeFragmentInfo stays null and mediaObjects stays empty.
     */
    protected AETemplateInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
        zipFile = in.readString();
        dataPath = in.readString();
        iconPath = in.readString();
        coverUrl = in.readString();
        videoUrl = in.readString();
        updatetime = in.readString();
        groupId = in.readString();
        aeCategory = in.readString();
        typeSize = in.readString();
        vid = in.readString();
        v_auther = in.readString();
        v_duration = in.readString();
        v_Views = in.readLong();
        v_creations = in.readLong();
        v_feature = in.readInt();
        favourite = in.readInt();
        typeOfView = in.readInt();
        coverAsp = in.readFloat();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        picNum = in.readInt();
        textNum = in.readInt();
        videoNum = in.readInt();
        editLayerNum = in.readInt();
        duration = in.readFloat();
        frameRate = in.readFloat();
        opening = in.readFloat();
        ending = in.readFloat();
        // Booleans travel as one byte each, with nonzero meaning true.
        swDecode = in.readByte() != 0;
        enableRepeat = in.readByte() != 0;
        startItem = in.readByte() != 0;
        downLoading = in.readByte() != 0;
        musicPath = in.readString();
        musicBegin = in.readFloat();
        musicEnd = in.readFloat();
        // Lists are rebuilt through their element CREATORs in the order they were written.
        background = in.createTypedArrayList(BackgroundMedia.CREATOR);
        effectPaths = in.createStringArrayList();
        processInfoList = in.createTypedArrayList(PreProcessInfo.CREATOR);
    }

    /**
     * Must mirror the constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(zipFile);
        dest.writeString(dataPath);
        dest.writeString(iconPath);
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
        dest.writeString(updatetime);
        dest.writeString(groupId);
        dest.writeString(aeCategory);
        dest.writeString(typeSize);
        dest.writeString(vid);
        dest.writeString(v_auther);
        dest.writeString(v_duration);
        dest.writeLong(v_Views);
        dest.writeLong(v_creations);
        dest.writeInt(v_feature);
        dest.writeInt(favourite);
        dest.writeInt(typeOfView);
        dest.writeFloat(coverAsp);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeInt(picNum);
        dest.writeInt(textNum);
        dest.writeInt(videoNum);
        dest.writeInt(editLayerNum);
        dest.writeFloat(duration);
        dest.writeFloat(frameRate);
        dest.writeFloat(opening);
        dest.writeFloat(ending);
        dest.writeByte((byte) (swDecode ? 1 : 0));
        dest.writeByte((byte) (enableRepeat ? 1 : 0));
        dest.writeByte((byte) (startItem ? 1 : 0));
        dest.writeByte((byte) (downLoading ? 1 : 0));
        dest.writeString(musicPath);
        dest.writeFloat(musicBegin);
        dest.writeFloat(musicEnd);
        dest.writeTypedList(background);
        dest.writeStringList(effectPaths);
        dest.writeTypedList(processInfoList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Used by Parcel readers to rebuild instances through the protected constructor.
     */
    public static final Creator<AETemplateInfo> CREATOR = new Creator<AETemplateInfo>() {
        @Override
        public AETemplateInfo createFromParcel(Parcel in) {
            return new AETemplateInfo(in);
        }

        @Override
        public AETemplateInfo[] newArray(int size) {
            return new AETemplateInfo[size];
        }
    };

    /** Drops the media handed to the template for the last build. */
    public void clear() {
        // Only the media list is emptied; the fragment info and the parsed data stay.
        mediaObjects.clear();
    }

    public void setMediaObjects(List<MediaObject> list) {
        // Copies the entries into the held list rather than keeping the caller's list; null leaves
        // it empty.
        mediaObjects.clear();
        if (list != null) {
            mediaObjects.addAll(list);
        }
    }

    public List<MediaObject> getMediaObjects() {
        return mediaObjects;
    }

    public AEFragmentInfo getAEFragmentInfo() {
        return aeFragmentInfo;
    }

    /**
     * @param copy keep a copy instead of the given object
     */
    public void setAEFragmentInfo(boolean copy, AEFragmentInfo info) {
        // With copy false, or a null info, the given reference is stored as is;
        // RecorderAETemplateUtils stores the engine result this way.
        aeFragmentInfo = (copy && info != null) ? info.copy() : info;
    }

    /**
     * The template's music over its time range, or null when it has none.
     */
    public Music getMusic() {
        // Builds a new Music on each call. With the parser's default range of 0 to 0, no time
        // range is set; begin 2 and end 10 set the range 2 to 10.
        if (TextUtils.isEmpty(musicPath)) {
            return null;
        }
        Music music = VirtualVideo.createMusic(musicPath);
        if (music != null && musicEnd > musicBegin) {
            music.setTimeRange(musicBegin, musicEnd);
        }
        return music;
    }

    public void setMusic(String path, float begin, float end) {
        musicPath = path;
        musicBegin = begin;
        musicEnd = end;
    }

    public List<BackgroundMedia> getBackground() {
        return background;
    }

    public void setBackground(List<BackgroundMedia> list) {
        // Keeps a copy; a null list throws NullPointerException from the ArrayList constructor.
        background = new ArrayList<>(list);
    }

    /**
     * The template's overlay (MV) effects, one per effect file.
     */
    public List<BlendEffectObject> getBlendEffectObject() {
        // Creates new BlendEffectObjects on every call, in the order of the effects array.
        List<BlendEffectObject> list = new ArrayList<>();
        for (String path : effectPaths) {
            list.add(new BlendEffectObject(path));
        }
        return list;
    }

    public void setEffectPaths(List<String> paths) {
        // Keeps a copy, so later changes to the caller's list are not seen.
        effectPaths = new ArrayList<>(paths);
    }

    public List<PreProcessInfo> getProcessInfoList() {
        return processInfoList;
    }

    public void setProcessInfoList(List<PreProcessInfo> list) {
        processInfoList = new ArrayList<>(list);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Download url of the template zip. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZipFile() {
        return zipFile;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    /** Folder of the unpacked template; empty until it is downloaded and parsed. */
    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** Preview video of the template. */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAeCategory() {
        return aeCategory;
    }

    public void setAeCategory(String aeCategory) {
        this.aeCategory = aeCategory;
    }

    public String getTypeSize() {
        return typeSize;
    }

    public void setTypeSize(String typeSize) {
        this.typeSize = typeSize;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getV_auther() {
        return v_auther;
    }

    public void setV_auther(String v_auther) {
        this.v_auther = v_auther;
    }

    public String getV_duration() {
        return v_duration;
    }

    public void setV_duration(String v_duration) {
        this.v_duration = v_duration;
    }

    public long getV_Views() {
        return v_Views;
    }

    public void setV_Views(long v_Views) {
        this.v_Views = v_Views;
    }

    public long getV_creations() {
        return v_creations;
    }

    public void setV_creations(long v_creations) {
        this.v_creations = v_creations;
    }

    /** 1 for a premium template. */
    public int getV_feature() {
        return v_feature;
    }

    public void setV_feature(int v_feature) {
        this.v_feature = v_feature;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    /** 100 for an ad slot in the list. */
    public int getTypeOfView() {
        return typeOfView;
    }

    public void setTypeOfView(int typeOfView) {
        this.typeOfView = typeOfView;
    }

    public float getCoverAsp() {
        return coverAsp;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    /**
     * asp is stored as given, not derived from the sizes. parseAE passes width / height, e.g. 1280
     * and 720 give about 1.7778.
     */
    public void setCoverAsp(float asp, int coverWidth, int coverHeight) {
        this.coverAsp = asp;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    public int getPicNum() {
        return picNum;
    }

    public int getTextNum() {
        return textNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    /**
     * Argument order is pictures, texts, videos, and parseAE passes them in that order.
     */
    public void setMediaNum(int picNum, int textNum, int videoNum) {
        this.picNum = picNum;
        this.textNum = textNum;
        this.videoNum = videoNum;
    }

    public int getEditLayerNum() {
        return editLayerNum;
    }

    public void setEditLayerNum(int editLayerNum) {
        this.editLayerNum = editLayerNum;
    }

    /**
     * Converts seconds to whole milliseconds, rounded: 12.3456 gives 12346.
     */
    public int getDurationMs() {
        return Math.round(duration * 1000);
    }

    /**
     * Seconds, as read from config.json.
     */
    public void setDuration(float seconds) {
        duration = seconds;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    /** Seconds of the template's head that play once before the repeated part. */
    public float getOpening() {
        return opening;
    }

    /** Seconds of the template's tail that play once after the repeated part. */
    public float getEnding() {
        return ending;
    }

    /**
     * Both are in seconds; parseAE passes 0 for a missing key.
     */
    public void setOpeningEnding(float opening, float ending) {
        this.opening = opening;
        this.ending = ending;
    }

    public boolean isSwDecode() {
        return swDecode;
    }

    public void setSwDecode(boolean swDecode) {
        this.swDecode = swDecode;
    }

    /**
     * Read from the "repeat" key of config.json.
     */
    public boolean isEnableRepeat() {
        return enableRepeat;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }

    public boolean isStartItem() {
        return startItem;
    }

    public void setStartItem(boolean startItem) {
        this.startItem = startItem;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
