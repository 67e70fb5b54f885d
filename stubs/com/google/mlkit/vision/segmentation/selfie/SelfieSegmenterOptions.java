/*
 * Stand-in for ML Kit's com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions (ML Kit
 * can't be had here): the segmenter settings.
 */
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;

    private final int mDetectorMode;

    private SelfieSegmenterOptions(int detectorMode) {
        mDetectorMode = detectorMode;
    }

    public static class Builder {
        private int mDetectorMode = STREAM_MODE;

        public Builder setDetectorMode(int mode) {
            mDetectorMode = mode;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(mDetectorMode);
        }
    }
}
