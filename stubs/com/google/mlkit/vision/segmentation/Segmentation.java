/*
 * Stand-in for ML Kit's com.google.mlkit.vision.segmentation.Segmentation (ML Kit can't be had
 * here): hands out segmenters.
 */
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public class Segmentation {

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new Segmenter();
    }
}
