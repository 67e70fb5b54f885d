/*
 * Stand-in for the video engine SDK's video project com.vecore.VirtualVideo (the engine can't be
 * had here). It keeps what the app puts into a project (scenes, music, template fragments,
 * background media, effects, captions, dewatermark areas, filter, trailer) and does the plain
 * arithmetic on it (durations, output sizes, media info read with Android's
 * MediaMetadataRetriever). Rendering needs the engine, and without a licence key the SDK is never
 * initialised, so: build throws InvalidStateException, getSnapshot returns false, and export ends
 * at once through its listener with VECore.ERROR_NOT_INITIALIZED.
 */
package com.vecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.listener.ExportListener;
import com.vecore.models.AEFragmentInfo;
import com.vecore.models.BlendEffectObject;
import com.vecore.models.DewatermarkObject;
import com.vecore.models.EffectInfo;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.Trailer;
import com.vecore.models.VideoConfig;
import com.vecore.models.VisualFilterConfig;
import com.vecore.models.caption.CaptionObject;

import java.util.ArrayList;
import java.util.List;

public class VirtualVideo {
    /** Results at or above this are a success. */
    public static final int RESULT_SUCCESS = 0;
    /** The result of an export cancelled by the app. */
    public static final int WHAT_EXPORT_CANCEL = -2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A width and height in pixels. */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Receives the preview size found by asyncGetPreviewSize. */
    public interface PreviewSizeListener {
        /** @param size null when the project has no media with a known size */
        void onPreviewSize(Size size);
    }

    private final List<Scene> mScenes = new ArrayList<>();
    private final List<Music> mMusics = new ArrayList<>();
    private final List<AEFragmentInfo> mAEFragments = new ArrayList<>();
    private final List<MediaObject> mBackgroundMedia = new ArrayList<>();
    private final List<BlendEffectObject> mMVEffects = new ArrayList<>();
    private final List<CaptionObject> mCaptions = new ArrayList<>();
    private final List<DewatermarkObject> mDewatermarks = new ArrayList<>();
    private final List<EffectInfo> mEffects = new ArrayList<>();
    private VisualFilterConfig mFilter;
    private Trailer mTrailer;
    private boolean mRemoveMVMusic;
    private boolean mEnableTitlingAndSpEffectOuter;
    private int mOriginalMixFactor = 100;

    public VirtualVideo() {
    }

    public static Scene createScene() {
        return new Scene();
    }

    public static Music createMusic(String musicPath) {
        return new Music(musicPath);
    }

    /** See {@link #getMediaInfo(String, VideoConfig, boolean)}. */
    public static float getMediaInfo(String mediaPath, VideoConfig config) {
        return getMediaInfo(mediaPath, config, false);
    }

    /**
     * Reads a media file's duration and, into {@code config} (may be null), its size (the file's
     * rotation applied), frame rate, bit rate and whether it has audio.
     *
     * @param fullInfo unused here: everything is read
     * @return the duration in seconds, 0 if the file can't be read
     */
    public static float getMediaInfo(String mediaPath, VideoConfig config, boolean fullInfo) {
        if (mediaPath == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (mediaPath.startsWith("content://") || mediaPath.startsWith("file://")) {
                if (VECore.sAppContext == null) {
                    return 0;
                }
                retriever.setDataSource(VECore.sAppContext, Uri.parse(mediaPath));
            } else {
                retriever.setDataSource(mediaPath);
            }
            float duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
            if (config != null) {
                int w = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int h = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                if (rotation == 90 || rotation == 270) {
                    config.setVideoSize(h, w);
                } else {
                    config.setVideoSize(w, h);
                }
                int bitRate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                if (bitRate > 0) {
                    config.setVideoEncodingBitRate(bitRate);
                }
                float frames = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
                if (frames > 0 && duration > 0) {
                    config.setVideoFrameRate(Math.round(frames / duration));
                }
                config.setHasAudio("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)));
            }
            return duration;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The output size of the scenes: {@code size.width} (or height) gives the longest side on
     * entry; on return size holds that side and the other one from the aspect ratio.
     *
     * @param aspectRatio width / height to use; 0 or less takes the first media's own ratio
     *                    (1 when its size is unknown)
     */
    public static void getMediaObjectOutSize(List<Scene> scenes, float aspectRatio, Size size) {
        int maxWH = Math.max(size.width, size.height);
        float asp = aspectRatio;
        if (asp <= 0 && scenes != null) {
            for (Scene scene : scenes) {
                if (scene != null && !scene.getAllMedia().isEmpty()) {
                    MediaObject media = scene.getAllMedia().get(0);
                    if (media.getWidth() > 0 && media.getHeight() > 0) {
                        asp = media.getWidth() / (float) media.getHeight();
                    }
                    break;
                }
            }
        }
        if (asp <= 0) {
            asp = 1;
        }
        if (asp >= 1) {
            size.set(maxWH, Math.max(1, Math.round(maxWH / asp)));
        } else {
            size.set(Math.max(1, Math.round(maxWH * asp)), maxWH);
        }
    }

    public VirtualVideo addScene(Scene scene) {
        if (scene != null) {
            mScenes.add(scene);
        }
        return this;
    }

    /** Replaces the scene (same object) after it was changed. */
    public void updateScene(Scene scene) {
        updateScene(scene, false);
    }

    public void updateScene(Scene scene, boolean refresh) {
        if (scene != null && !mScenes.contains(scene)) {
            mScenes.add(scene);
        }
    }

    public List<Scene> getScenes() {
        return mScenes;
    }

    public void addMusic(Music music) throws InvalidArgumentException {
        if (music == null) {
            throw new InvalidArgumentException("no music");
        }
        mMusics.add(music);
    }

    public void clearMusic() {
        mMusics.clear();
    }

    /** Applies changed music to the player; nothing plays without the engine. */
    public void updateMusic(VirtualVideoView player) {
    }

    /** Mutes (true) or keeps the music of the template's effects. */
    public void removeMVMusic(boolean remove) {
        mRemoveMVMusic = remove;
    }

    public void addAEFragment(AEFragmentInfo fragment) {
        addAEFragment(fragment, 0);
    }

    /** @param start seconds on the timeline where the fragment starts */
    public void addAEFragment(AEFragmentInfo fragment, float start) {
        if (fragment != null) {
            mAEFragments.add(fragment);
        }
    }

    public void addBackgroundMedia(MediaObject mediaObject) {
        if (mediaObject != null) {
            mBackgroundMedia.add(mediaObject);
        }
    }

    public void addMVEffect(BlendEffectObject effect) {
        if (effect != null) {
            mMVEffects.add(effect);
        }
    }

    public void addCaption(CaptionObject caption) {
        if (caption != null) {
            mCaptions.add(caption);
        }
    }

    public void addDewatermark(DewatermarkObject dewatermark) {
        if (dewatermark != null && !mDewatermarks.contains(dewatermark)) {
            mDewatermarks.add(dewatermark);
        }
    }

    public void removeDewatermark(DewatermarkObject dewatermark) {
        mDewatermarks.remove(dewatermark);
    }

    /** A special effect (filter or time effect) over its timeline range. */
    public void addEffect(EffectInfo effect) {
        if (effect != null) {
            mEffects.add(effect);
        }
    }

    /** The filter over the whole video (null removes it). */
    public void changeFilter(VisualFilterConfig filter) throws InvalidArgumentException {
        mFilter = filter;
    }

    public void setTrailer(Trailer trailer) {
        mTrailer = trailer;
    }

    /** Whether titling and special effects also go into the export. */
    public void setEnableTitlingAndSpEffectOuter(boolean enable) {
        mEnableTitlingAndSpEffectOuter = enable;
    }

    /** Volume 0..100 of the scenes' own sound. */
    public void setOriginalMixFactor(int factor) {
        mOriginalMixFactor = factor;
    }

    /** Seconds: the scenes' durations added up. */
    public float getDuration() {
        float duration = 0;
        for (Scene scene : mScenes) {
            duration += scene.getDuration();
        }
        return duration;
    }

    /**
     * Finds the preview size of the project for the player (its longest side
     * {@link VirtualVideoView#getPreviewMaxWH()}) and hands it to the listener on the main thread.
     */
    public void asyncGetPreviewSize(VirtualVideoView player, final PreviewSizeListener listener) throws InvalidArgumentException {
        if (player == null || listener == null) {
            throw new InvalidArgumentException("no player or listener");
        }
        Size found = null;
        for (Scene scene : mScenes) {
            if (!scene.getAllMedia().isEmpty()) {
                MediaObject media = scene.getAllMedia().get(0);
                if (media.getWidth() > 0 && media.getHeight() > 0) {
                    found = new Size(player.getPreviewMaxWH(), 0);
                    getMediaObjectOutSize(mScenes, 0, found);
                }
                break;
            }
        }
        final Size size = found;
        MAIN.post(() -> listener.onPreviewSize(size));
    }

    /**
     * Loads the project into the player. Needs the engine.
     *
     * @throws InvalidStateException always here: the engine is not initialised
     */
    public void build(VirtualVideoView player) throws InvalidStateException {
        if (player != null) {
            player.setVirtualVideo(this);
        }
        throw new InvalidStateException(VECore.NOT_INITIALIZED);
    }

    /**
     * Renders the picture at {@code seconds} into {@code bitmap}. Needs the engine.
     *
     * @return whether the bitmap was drawn: never here, the engine is not initialised
     */
    public boolean getSnapshot(Context context, float seconds, Bitmap bitmap) {
        return getSnapshot(context, seconds, bitmap, false);
    }

    public boolean getSnapshot(Context context, float seconds, Bitmap bitmap, boolean exact) {
        return false;
    }

    /**
     * Renders the project to {@code outputPath}. Needs the engine: the listener's onExportEnd gets
     * VECore.ERROR_NOT_INITIALIZED on the main thread.
     */
    public void export(Context context, String outputPath, VideoConfig config, final ExportListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onExportEnd(VECore.ERROR_NOT_INITIALIZED, VECore.ERROR_NOT_INITIALIZED, VECore.NOT_INITIALIZED));
        }
    }

    /** Nothing runs without the engine, so there is nothing to cancel. */
    public void cancelExport() {
    }

    /** Empties the project. */
    public void reset() {
        mScenes.clear();
        mMusics.clear();
        mAEFragments.clear();
        mBackgroundMedia.clear();
        mMVEffects.clear();
        mCaptions.clear();
        mDewatermarks.clear();
        mEffects.clear();
        mFilter = null;
        mTrailer = null;
    }

    public void release() {
        reset();
    }
}
