/*
 * Stand-in for the video engine SDK's media model com.vecore.models.MediaObject (the engine can't
 * be had here). A plain data holder: the path, the media type from the file name, the size and
 * duration read with Android's MediaMetadataRetriever / BitmapFactory (0 when unreadable), and
 * what the editor sets on it (trim, timeline, speed, volume, angles, flip, clip and show
 * rectangles, filters, mask, animations, tag). It round-trips through a Parcel; the tag goes
 * along when it is a value a Parcel can hold.
 */
package com.vecore.models;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vecore.exception.InvalidArgumentException;
import com.vecore.listener.ExtraDrawFrameListener;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaObject implements Parcelable {
    /** Seconds an image shows for until setIntrinsicDuration says otherwise. */
    static final float DEFAULT_IMAGE_DURATION = 3f;

    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic", ".heif"};
    private static final String[] AUDIO_EXT = {".mp3", ".aac", ".m4a", ".wav", ".ogg", ".flac", ".amr", ".wma", ".opus"};
    private static final String[] VIDEO_EXT = {".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi", ".m4v", ".ts", ".flv", ".wmv", ".mpg", ".mpeg"};

    private String mMediaPath;
    private MediaType mMediaType = MediaType.MEDIA_UNKNOWN;
    private int mWidth;
    private int mHeight;
    private int mAngle;
    private float mIntrinsicDuration;
    private float mTrimStart;
    private float mTrimEnd;
    private float mTimelineFrom;
    private float mTimelineTo;
    private float mSpeed = 1f;
    private int mMixFactor = 100;
    private boolean mAudioMute;
    private float mAudioFadeIn;
    private float mAudioFadeOut;
    private MusicFilterType mMusicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private int mShowAngle;
    private FlipType mFlipType = FlipType.FLIP_TYPE_NONE;
    private RectF mClipRectF = new RectF();
    private RectF mShowRectF;
    private AspectRatioFitMode mAspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private boolean mBlendEnabled;
    private boolean mClearImageDefaultAnimation;
    private List<VisualFilterConfig> mFilterList = new ArrayList<>();
    private MaskObject mMaskObject;
    private List<AnimationGroup> mAnimGroupList;
    private Object mTag;
    private transient ExtraDrawFrameListener mExtraDrawListener;

    public MediaObject(String mediaPath) throws InvalidArgumentException {
        this(null, mediaPath);
    }

    public MediaObject(Context context, String mediaPath) throws InvalidArgumentException {
        if (TextUtils.isEmpty(mediaPath)) {
            throw new InvalidArgumentException("media path is empty");
        }
        boolean uri = mediaPath.startsWith("content://") || mediaPath.startsWith("file://");
        if (!uri && !new File(mediaPath).exists()) {
            throw new InvalidArgumentException("media file doesn't exist: " + mediaPath);
        }
        mMediaPath = mediaPath;
        mMediaType = typeOf(context, mediaPath);
        readInfo(context);
    }

    /** A copy of another media object (the tag and listener are shared, not copied). */
    public MediaObject(MediaObject src) {
        mMediaPath = src.mMediaPath;
        mMediaType = src.mMediaType;
        mWidth = src.mWidth;
        mHeight = src.mHeight;
        mAngle = src.mAngle;
        mIntrinsicDuration = src.mIntrinsicDuration;
        mTrimStart = src.mTrimStart;
        mTrimEnd = src.mTrimEnd;
        mTimelineFrom = src.mTimelineFrom;
        mTimelineTo = src.mTimelineTo;
        mSpeed = src.mSpeed;
        mMixFactor = src.mMixFactor;
        mAudioMute = src.mAudioMute;
        mAudioFadeIn = src.mAudioFadeIn;
        mAudioFadeOut = src.mAudioFadeOut;
        mMusicFilterType = src.mMusicFilterType;
        mShowAngle = src.mShowAngle;
        mFlipType = src.mFlipType;
        mClipRectF = new RectF(src.mClipRectF);
        mShowRectF = src.mShowRectF == null ? null : new RectF(src.mShowRectF);
        mAspectRatioFitMode = src.mAspectRatioFitMode;
        mBlendEnabled = src.mBlendEnabled;
        mClearImageDefaultAnimation = src.mClearImageDefaultAnimation;
        mFilterList = new ArrayList<>(src.mFilterList);
        mMaskObject = src.mMaskObject == null ? null : new MaskObject(src.mMaskObject);
        if (src.mAnimGroupList != null) {
            List<AnimationObject> frames = new ArrayList<>();
            for (AnimationObject frame : src.mAnimGroupList.get(0).getAnimationObjectList()) {
                frames.add(frame.copy());
            }
            setAnimationList_2(frames);
        }
        mTag = src.mTag;
        mExtraDrawListener = src.mExtraDrawListener;
    }

    protected MediaObject(Parcel in) {
        readFromParcel(in);
    }

    public MediaObject copy() {
        return new MediaObject(this);
    }

    static MediaType typeOf(Context context, String path) {
        String lower = path.toLowerCase(Locale.US);
        if (endsWith(lower, IMAGE_EXT)) {
            return MediaType.MEDIA_IMAGE_TYPE;
        }
        if (endsWith(lower, AUDIO_EXT)) {
            return MediaType.MEDIA_AUDIO_TYPE;
        }
        if (endsWith(lower, VIDEO_EXT)) {
            return MediaType.MEDIA_VIDEO_TYPE;
        }
        if (context != null && lower.startsWith("content://")) {
            String mime = context.getContentResolver().getType(Uri.parse(path));
            if (mime != null) {
                if (mime.startsWith("image/")) {
                    return MediaType.MEDIA_IMAGE_TYPE;
                }
                if (mime.startsWith("audio/")) {
                    return MediaType.MEDIA_AUDIO_TYPE;
                }
                if (mime.startsWith("video/")) {
                    return MediaType.MEDIA_VIDEO_TYPE;
                }
            }
        }
        return MediaType.MEDIA_UNKNOWN;
    }

    private static boolean endsWith(String lower, String[] exts) {
        for (String ext : exts) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private void readInfo(Context context) {
        boolean uri = mMediaPath.startsWith("content://") || mMediaPath.startsWith("file://");
        if (mMediaType == MediaType.MEDIA_IMAGE_TYPE) {
            mIntrinsicDuration = DEFAULT_IMAGE_DURATION;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try {
                if (!uri) {
                    BitmapFactory.decodeFile(mMediaPath, opts);
                } else if (context != null) {
                    try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(mMediaPath))) {
                        BitmapFactory.decodeStream(in, null, opts);
                    }
                }
            } catch (Exception ignored) {
            }
            mWidth = Math.max(0, opts.outWidth);
            mHeight = Math.max(0, opts.outHeight);
            return;
        }
        if (uri && context == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri) {
                retriever.setDataSource(context, Uri.parse(mMediaPath));
            } else {
                retriever.setDataSource(mMediaPath);
            }
            mIntrinsicDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
            int w = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mAngle = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            mWidth = w;
            mHeight = h;
            if (mMediaType == MediaType.MEDIA_UNKNOWN) {
                mMediaType = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))
                        ? MediaType.MEDIA_VIDEO_TYPE
                        : "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))
                        ? MediaType.MEDIA_AUDIO_TYPE : MediaType.MEDIA_UNKNOWN;
            }
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public MediaType getMediaType() {
        return mMediaType;
    }

    /** Width of the frame as the file stores it. */
    public int getWidthInternal() {
        return mWidth;
    }

    public int getHeightInternal() {
        return mHeight;
    }

    /** Width of the frame with the file's rotation ({@link #getAngle()}) applied. */
    public int getWidth() {
        return isSideways(mAngle) ? mHeight : mWidth;
    }

    public int getHeight() {
        return isSideways(mAngle) ? mWidth : mHeight;
    }

    private static boolean isSideways(int angle) {
        int a = ((angle % 360) + 360) % 360;
        return a == 90 || a == 270;
    }

    /** Whether the show angle turns the media on its side (90 or 270 degrees). */
    public boolean checkIsLandRotate() {
        return isSideways(mShowAngle);
    }

    /** The duration of the file itself, in seconds (images: the time they show for). */
    public float getIntrinsicDuration() {
        return mIntrinsicDuration;
    }

    public void setIntrinsicDuration(float duration) {
        mIntrinsicDuration = Math.max(0, duration);
        if (mTrimEnd > mIntrinsicDuration) {
            mTrimEnd = mIntrinsicDuration;
        }
    }

    /** Seconds on the timeline: the trimmed span divided by the speed. */
    public float getDuration() {
        float span = getTrimEnd() - getTrimStart();
        return Math.max(0, span) / (mSpeed > 0 ? mSpeed : 1f);
    }

    public void setTimeRange(float start, float end) {
        mTrimStart = Math.max(0, start);
        mTrimEnd = Math.max(mTrimStart, end);
    }

    public float getTrimStart() {
        return mTrimStart;
    }

    /** The end of the trim, or of the file when no trim is set. */
    public float getTrimEnd() {
        return mTrimEnd > mTrimStart ? mTrimEnd : mIntrinsicDuration;
    }

    public void setTimelineRange(float from, float to) {
        mTimelineFrom = from;
        mTimelineTo = to;
    }

    public float getTimelineFrom() {
        return mTimelineFrom;
    }

    public float getTimelineTo() {
        return mTimelineTo;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed > 0 ? speed : 1f;
    }

    /** Volume 0..100 (100 = as recorded). */
    public int getMixFactor() {
        return mMixFactor;
    }

    public void setMixFactor(int factor) {
        mMixFactor = factor;
    }

    public boolean isAudioMute() {
        return mAudioMute;
    }

    public void setAudioMute(boolean mute) {
        mAudioMute = mute;
    }

    public float getAudioFadeIn() {
        return mAudioFadeIn;
    }

    public float getAudioFadeOut() {
        return mAudioFadeOut;
    }

    /** Seconds of fading in and out of the media's sound. */
    public void setAudioFadeInOut(float fadeIn, float fadeOut) {
        mAudioFadeIn = Math.max(0, fadeIn);
        mAudioFadeOut = Math.max(0, fadeOut);
    }

    /** The voice effect on the media's sound. */
    public void setMusicFilterType(MusicFilterType type) {
        mMusicFilterType = type == null ? MusicFilterType.MUSIC_FILTER_NORMAL : type;
    }

    /** Rotation of the file (degrees). */
    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    /** Extra rotation the media is shown with (degrees). */
    public int getShowAngle() {
        return mShowAngle;
    }

    public void setShowAngle(int angle) {
        mShowAngle = angle;
    }

    public FlipType getFlipType() {
        return mFlipType;
    }

    public void setFlipType(FlipType flipType) {
        mFlipType = flipType == null ? FlipType.FLIP_TYPE_NONE : flipType;
    }

    /** The clip in frame pixels; empty for the whole frame. */
    public RectF getClipRectF() {
        return mClipRectF;
    }

    public void setClipRectF(RectF rectF) {
        mClipRectF = rectF == null ? new RectF() : new RectF(rectF);
    }

    public void setClipRect(Rect rect) {
        mClipRectF = rect == null ? new RectF() : new RectF(rect);
    }

    /** Where the media shows in the frame, 0..1 of the frame; null for the whole frame. */
    public RectF getShowRectF() {
        return mShowRectF;
    }

    public void setShowRectF(RectF rectF) {
        mShowRectF = rectF == null ? null : new RectF(rectF);
    }

    public void setAspectRatioFitMode(AspectRatioFitMode mode) {
        mAspectRatioFitMode = mode;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return mAspectRatioFitMode;
    }

    public void setBlendEnabled(boolean enabled) {
        mBlendEnabled = enabled;
    }

    public void setClearImageDefaultAnimation(boolean clear) {
        mClearImageDefaultAnimation = clear;
    }

    public List<VisualFilterConfig> getFilterList() {
        return mFilterList;
    }

    /** Sets the media's filter (null removes it). */
    public void changeFilter(VisualFilterConfig config) throws InvalidArgumentException {
        mFilterList = new ArrayList<>();
        if (config != null) {
            mFilterList.add(config);
        }
    }

    /** Sets the built-in filter {@code filterId} at strength {@code value}. */
    public void changeFilter(int filterId, float value) throws InvalidArgumentException {
        VisualFilterConfig config = new VisualFilterConfig(filterId);
        config.setDefaultValue(value);
        changeFilter(config);
    }

    /** Sets the media's filters, applied in list order (null or empty removes them). */
    public void changeFilterList(List<VisualFilterConfig> list) throws InvalidArgumentException {
        mFilterList = list == null ? new ArrayList<VisualFilterConfig>() : new ArrayList<>(list);
    }

    public MaskObject getMaskObject() {
        return mMaskObject;
    }

    public void setMaskObject(MaskObject maskObject) {
        mMaskObject = maskObject;
    }

    public List<AnimationGroup> getAnimGroupList() {
        return mAnimGroupList;
    }

    /** Sets one animation group made of these key frames; null or empty removes the animation. */
    public void setAnimationList_2(List<AnimationObject> list) {
        if (list == null || list.isEmpty()) {
            mAnimGroupList = null;
        } else {
            mAnimGroupList = new ArrayList<>();
            mAnimGroupList.add(new AnimationGroup(list));
        }
    }

    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        mExtraDrawListener = listener;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /** Applies the changed settings to a running preview; nothing renders without the engine. */
    public void refresh() {
    }

    private void readFromParcel(Parcel in) {
        mMediaPath = in.readString();
        mMediaType = MediaType.values()[in.readInt()];
        mWidth = in.readInt();
        mHeight = in.readInt();
        mAngle = in.readInt();
        mIntrinsicDuration = in.readFloat();
        mTrimStart = in.readFloat();
        mTrimEnd = in.readFloat();
        mTimelineFrom = in.readFloat();
        mTimelineTo = in.readFloat();
        mSpeed = in.readFloat();
        mMixFactor = in.readInt();
        mAudioMute = in.readInt() != 0;
        mAudioFadeIn = in.readFloat();
        mAudioFadeOut = in.readFloat();
        mMusicFilterType = MusicFilterType.valueOf(in.readInt());
        mShowAngle = in.readInt();
        mFlipType = FlipType.values()[in.readInt()];
        mClipRectF = in.readParcelable(RectF.class.getClassLoader());
        mShowRectF = in.readParcelable(RectF.class.getClassLoader());
        mAspectRatioFitMode = AspectRatioFitMode.values()[in.readInt()];
        mBlendEnabled = in.readInt() != 0;
        mClearImageDefaultAnimation = in.readInt() != 0;
        mFilterList = new ArrayList<>();
        in.readList(mFilterList, VisualFilterConfig.class.getClassLoader());
        mMaskObject = in.readParcelable(MaskObject.class.getClassLoader());
        if (in.readInt() != 0) {
            List<AnimationObject> frames = new ArrayList<>();
            in.readTypedList(frames, AnimationObject.CREATOR);
            setAnimationList_2(frames);
        } else {
            mAnimGroupList = null;
        }
        mTag = in.readValue(MediaObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMediaPath);
        dest.writeInt(mMediaType.ordinal());
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mAngle);
        dest.writeFloat(mIntrinsicDuration);
        dest.writeFloat(mTrimStart);
        dest.writeFloat(mTrimEnd);
        dest.writeFloat(mTimelineFrom);
        dest.writeFloat(mTimelineTo);
        dest.writeFloat(mSpeed);
        dest.writeInt(mMixFactor);
        dest.writeInt(mAudioMute ? 1 : 0);
        dest.writeFloat(mAudioFadeIn);
        dest.writeFloat(mAudioFadeOut);
        dest.writeInt(mMusicFilterType.ordinal());
        dest.writeInt(mShowAngle);
        dest.writeInt(mFlipType.ordinal());
        dest.writeParcelable(mClipRectF, flags);
        dest.writeParcelable(mShowRectF, flags);
        dest.writeInt(mAspectRatioFitMode.ordinal());
        dest.writeInt(mBlendEnabled ? 1 : 0);
        dest.writeInt(mClearImageDefaultAnimation ? 1 : 0);
        dest.writeList(mFilterList);
        dest.writeParcelable(mMaskObject, flags);
        List<AnimationObject> frames = mAnimGroupList == null || mAnimGroupList.isEmpty()
                ? null : mAnimGroupList.get(0).getAnimationObjectList();
        dest.writeInt(frames != null ? 1 : 0);
        if (frames != null) {
            dest.writeTypedList(frames);
        }
        dest.writeValue(parcelableTag(mTag));
    }

    /** The tag if a Parcel can hold it, else null. */
    static Object parcelableTag(Object tag) {
        return tag == null || tag instanceof Parcelable || tag instanceof Serializable
                || tag instanceof CharSequence ? tag : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };
}
