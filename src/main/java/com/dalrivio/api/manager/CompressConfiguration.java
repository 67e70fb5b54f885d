package com.dalrivio.api.manager;

/**
 * Output settings of the video compressor. Built with {@link Builder}.
 */
public class CompressConfiguration {
    /** Video bit rate in Mbps. */
    public final float bitRate;
    /** Output size, 0 keeps the source size. */
    public final int width;
    public final int height;
    /** Frames per second, 0 keeps the source rate. */
    public final int frameRate;
    public final String savePath;

    private CompressConfiguration(Builder b) {
        bitRate = b.bitRate;
        width = b.width;
        height = b.height;
        frameRate = b.frameRate;
        savePath = b.savePath;
    }

    public static class Builder {
        private float bitRate = 4;
        private int width;
        private int height;
        private int frameRate;
        private String savePath;

        /** The engine picks its encoder itself; the choice is not kept. */
        public Builder enableHWCode(boolean enable) {
            return this;
        }

        /** @param mbps video bit rate in Mbps */
        public Builder setBitRate(float mbps) {
            bitRate = mbps;
            return this;
        }

        public Builder setVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /** Folder for the compressed files. */
        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public CompressConfiguration get() {
            return new CompressConfiguration(this);
        }
    }
}
