package com.dalrivio.api.manager;

import android.text.TextUtils;

/**
 * Where and how the editing screens write their output. Built with {@link Builder}. Watermark
 * placement, the text watermark, duration limits and the export guide are options of the
 * engine's own exporter, which this build doesn't have: they are taken and not kept.
 */
public class ExportConfiguration {
    /** Folder for the exported files. */
    public final String saveDir;
    /** On Android 10 and later, also publish the output to the media store. */
    public final boolean saveToAlbum;
    public final String trailerPath;
    public final float trailerDuration;
    public final float trailerFadeDuration;

    private final String artist;
    private final String relativePathVideo;
    private final String relativePathAudio;
    private final int videoMinSide;
    private final float videoBitRate;
    private final int videoFrameRate;
    private final String watermarkPath;

    private ExportConfiguration(Builder b) {
        saveDir = b.saveDir;
        saveToAlbum = b.saveToAlbum;
        trailerPath = TextUtils.isEmpty(b.trailerPath) ? null : b.trailerPath;
        trailerDuration = b.trailerDuration;
        trailerFadeDuration = b.trailerFadeDuration;
        artist = b.artist;
        relativePathVideo = b.relativePathVideo;
        relativePathAudio = b.relativePathAudio;
        videoMinSide = b.videoMinSide;
        videoBitRate = b.videoBitRate;
        videoFrameRate = b.videoFrameRate;
        watermarkPath = b.watermarkPath;
    }

    public String getArtist() {
        return artist;
    }

    public String getRelative_path_video() {
        return relativePathVideo;
    }

    public String getRelative_path_audio() {
        return relativePathAudio;
    }

    public int getVideoMinSide() {
        return videoMinSide;
    }

    /** Video bit rate in Mbps. */
    public float getVideoBitRate() {
        return videoBitRate;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public static class Builder {
        private String saveDir;
        private boolean saveToAlbum;
        private String trailerPath;
        private float trailerDuration = 2f;
        private final float trailerFadeDuration = 0.5f;
        private String artist;
        private String relativePathVideo;
        private String relativePathAudio;
        private int videoMinSide = 720;
        private float videoBitRate = 4;
        private int videoFrameRate = 30;
        private String watermarkPath;

        public Builder setSavePath(String savePath) {
            saveDir = savePath;
            return this;
        }

        public Builder saveToAlbum(boolean save) {
            saveToAlbum = save;
            return this;
        }

        /**
         * @param artist            artist tag of exported audio
         * @param relativePathVideo media store folder for videos (e.g. "DCIM/App")
         * @param relativePathAudio media store folder for audio (e.g. "Music/App")
         */
        public Builder setRelativePath(String artist, String relativePathVideo, String relativePathAudio) {
            this.artist = artist;
            this.relativePathVideo = relativePathVideo;
            this.relativePathAudio = relativePathAudio;
            return this;
        }

        public Builder setVideoMinSide(int minSide) {
            videoMinSide = minSide;
            return this;
        }

        /** @param mbps video bit rate in Mbps */
        public Builder setVideoBitRate(float mbps) {
            videoBitRate = mbps;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            videoFrameRate = frameRate;
            return this;
        }

        public Builder setTrailerPath(String path) {
            trailerPath = path;
            return this;
        }

        public Builder setTrailerDuration(float duration) {
            trailerDuration = duration;
            return this;
        }

        public Builder setVideoDuration(float duration) {
            return this;
        }

        public Builder setImportVideoDuration(float duration) {
            return this;
        }

        public Builder setWatermarkPath(String path) {
            watermarkPath = path;
            return this;
        }

        public Builder setWatermarkGravity(int gravity) {
            return this;
        }

        /** Watermark margins from the chosen corner, in pixels. */
        public Builder setAdj(int x, int y) {
            return this;
        }

        public Builder setWatermarkShowMode(int mode) {
            return this;
        }

        public Builder enableTextWatermark(boolean enable) {
            return this;
        }

        public Builder setTextWatermarkContent(String content) {
            return this;
        }

        public Builder setTextWatermarkSize(int size) {
            return this;
        }

        public Builder setTextWatermarkColor(int color) {
            return this;
        }

        public Builder setTextWatermarkShadowColor(int color) {
            return this;
        }

        public Builder useCustomExportGuide(boolean use) {
            return this;
        }

        public ExportConfiguration get() {
            return new ExportConfiguration(this);
        }
    }
}
